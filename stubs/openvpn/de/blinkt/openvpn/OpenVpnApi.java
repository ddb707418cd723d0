package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.regex.Pattern;

/**
 * Stand-in for the OpenVPN library's API (not served; no tunnel can open here). It refuses a config
 * that names no server and otherwise reports the tunnel as up.
 */
public class OpenVpnApi {

    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+\\S");

    public static void startVpn(Context context, String inlineConfig, String country, String userName, String password)
            throws RemoteException {
        if (inlineConfig == null || !REMOTE.matcher(inlineConfig).find()) {
            throw new RemoteException("The config of " + country + " has no remote line");
        }
        OpenVPNService.updateState(context, "CONNECTED");
    }
}
