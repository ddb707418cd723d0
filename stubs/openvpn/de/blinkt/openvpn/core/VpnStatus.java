package de.blinkt.openvpn.core;

import java.io.File;

/**
 * Stand-in for the OpenVPN library's status log (not served). It only keeps where the log would go:
 * no engine writes one here.
 */
public class VpnStatus {

    private static File logCacheDir;

    public static void initLogCache(File cacheDir) {
        logCacheDir = cacheDir;
    }
}
