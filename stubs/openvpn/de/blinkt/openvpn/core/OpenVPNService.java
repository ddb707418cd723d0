package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stand-in for the OpenVPN library's service (not served; no tunnel can open here). It keeps the
 * last state of the tunnel and sends each change as the local broadcast "connectionState".
 */
public class OpenVPNService {

    private static String status;
    private static Context context;

    public static String getStatus() {
        return status;
    }

    public static void setDefaultStatus() {
        status = null;
    }

    static void updateState(String state) {
        status = state;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connectionState").putExtra("state", state));
        }
    }

    public static void updateState(Context appContext, String state) {
        context = appContext.getApplicationContext();
        updateState(state);
    }
}
