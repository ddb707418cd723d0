package de.blinkt.openvpn.core;

import java.io.File;

/**
 * Stand-in for the OpenVPN library's status log (not served): no engine runs here, so there is no
 * log to keep.
 */
public class VpnStatus {

    public static void initLogCache(File cacheDir) {
    }
}
