/*
 * Builds the server picker in code from a scrolling vertical list. It loads servers on a worker
 * thread and adds one tappable row per server on the UI thread. A tap either returns the pick to
 * the caller and closes, or opens the plans screen when the server needs premium.
 */
package com.dralalin.doravpnv3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralalin.doravpnv3.SharedPreference;
import com.dralalin.doravpnv3.model.Server;
import com.dralalin.doravpnv3.room.DatabaseClient;
import com.dralalin.doravpnv3.until.Helper;
import com.dralalin.doravpnv3.until.MyPref;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists "Auto Select" and the stored servers. A pick goes back to the VPN screen as the extras
 * "server" and "server_index"; a server that isn't free needs premium.
 */
public class ServerActivity extends AppCompatActivity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        // Room refuses main-thread queries, so the list is read here and handed to the UI thread
        // to build rows.
        new Thread(() -> {
            List<Server> servers = new ArrayList<>();
            // Auto Select goes first, so it has index 0 and stored server i gets index i + 1.
            servers.add(SharedPreference.autoSelectServer());
            servers.addAll(DatabaseClient.getInstance(this).getAppDatabase().serverDao().getAll());
            runOnUiThread(() -> {
                for (int i = 0; i < servers.size(); i++) {
                    addRow(servers.get(i), i);
                }
            });
        }).start();
    }

    private void addRow(Server server, int index) {
        // Sizes are given in dp and turned into pixels. For example, at density 2.0, 16dp becomes
        // 32px of padding and the flag becomes 96 by 32...
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (16 * density), (int) (12 * density), 0, (int) (12 * density));
        ImageView flag = new ImageView(this);
        row.addView(flag, new LinearLayout.LayoutParams((int) (48 * density), (int) (32 * density)));
        Helper.getImage(this, server.getFlagUrl(), flag);
        TextView country = new TextView(this);
        country.setText(server.getCountry());
        country.setPadding((int) (16 * density), 0, 0, 0);
        row.addView(country);
        // The listener sits on the whole row, not on the text view inside it.
        row.setOnClickListener(v -> choose(server, index));
        list.addView(row);
    }

    private void choose(Server server, int index) {
        // Status is compared to "free" ignoring case. Any other status without premium opens the
        // plans screen and returns with no result, so the list stays open.
        if (!server.getStatus().equalsIgnoreCase("free") && !Helper.isPremium()) {
            startActivity(new Intent(this, SubscriptionActivity.class));
            return;
        }
        // The chosen country name is stored under this key in MyPref's file as well as in the
        // result.
        MyPref.putString("getSelectedServer", server.getCountry());
        setResult(RESULT_OK, new Intent().putExtra("server", server).putExtra("server_index", index));
        finish();
    }
}
