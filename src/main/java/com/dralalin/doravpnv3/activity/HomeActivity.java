/*
 * Fetches the backend config and server list on a worker thread. It stores the config through
 * Helper and replaces the Room server table. Only then does it swap VpnFragment into the content
 * area, so the VPN screen always opens with fresh servers stored.
 */
package com.dralalin.doravpnv3.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.activity.fragment.VpnFragment;
import com.dralalin.doravpnv3.model.Config;
import com.dralalin.doravpnv3.model.Server;
import com.dralalin.doravpnv3.room.AppDatabase;
import com.dralalin.doravpnv3.room.DatabaseClient;
import com.dralalin.doravpnv3.server.api.ConfigApi;
import com.dralalin.doravpnv3.until.Helper;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher: fetches the app config and the server list, keeps both, then shows the VPN screen.
 */
public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigApi api = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ConfigApi.class);
        // Retrofit's execute() is synchronous and Room refuses main-thread queries, so all of this
        // work stays off the UI thread.
        new Thread(() -> {
            try {
                Config config = api.getAppConfig().execute().body();
                List<Server> servers = api.getServer().execute().body();
                // The config is saved before the server list, so a database failure after this
                // line leaves the new config next to the old list.
                Helper.saveConfig(config);
                AppDatabase database = DatabaseClient.getInstance(this).getAppDatabase();
                // Delete and insert run in one transaction, so no reader sees an empty table
                // between them.
                database.runInTransaction(() -> {
                    database.serverDao().deleteAll();
                    database.serverDao().insertAll(servers);
                });
                // The thread can finish after the activity saved its state, which would make a
                // plain commit throw.
                runOnUiThread(() -> getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new VpnFragment())
                        .commitAllowingStateLoss());
            } catch (Exception e) {
                // Any failure on the network, in parsing or in the database lands here. The user
                // gets a toast, the VPN screen is not shown, and nothing retries.
                Log.e(TAG, "backend not reachable", e);
                runOnUiThread(() -> Toast.makeText(this, "Server not reachable, please try again later", Toast.LENGTH_LONG).show());
            }
        }).start();
    }
}
