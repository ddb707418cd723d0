package com.dralalin.doravpnv3;

import android.content.Context;
import android.content.SharedPreferences;

import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.model.Server;
import com.dralalin.doravpnv3.until.Helper;
import com.google.gson.Gson;

/**
 * Keeps the server the user chose; before any choice it gives the "Auto Select" server.
 */
public class SharedPreference {

    private static final String SERVER = "server";
    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        // A file of its own, named "connection_data" and apart from MyPref's file, so the "server"
        // key lives only here.
        preferences = context.getSharedPreferences("connection_data", Context.MODE_PRIVATE);
    }

    public void saveServer(Server server) {
        preferences.edit().putString(SERVER, new Gson().toJson(server)).apply();
    }

    public Server getServer() {
        String json = preferences.getString(SERVER, null);
        // Before any choice, each call builds a fresh Auto Select server. A saved choice is
        // rebuilt from its Gson JSON.
        return json == null ? autoSelectServer() : new Gson().fromJson(json, Server.class);
    }

    /** Stands for "any free server": VpnFragment picks one when it connects. */
    public static Server autoSelectServer() {
        // Id 0 and empty ovpn fields. Its status "free" lets ServerActivity accept it without
        // premium.
        return new Server(0, "Auto Select", Helper.getImgURL(R.drawable.global), "free", "", "", "");
    }
}
