/*
 * Builds the about screen in code as one centered TextView. It shows the app name and, when the
 * package manager finds this package, its version name.
 */
package com.dralalin.doravpnv3.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.com.dora.tunnel.vpn.R;

/**
 * The menu screen: the app's name and version.
 */
public class DetalishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        about.setTextSize(20);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            about.setText(getString(R.string.app_name) + "\nVersion " + version);
        } catch (PackageManager.NameNotFoundException e) {
            about.setText(R.string.app_name);
        }
        setContentView(about);
    }
}
