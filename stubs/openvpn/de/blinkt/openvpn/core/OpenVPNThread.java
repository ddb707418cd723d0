package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN library's tunnel thread (not served; no tunnel can open here).
 */
public class OpenVPNThread {

    public static void stop() {
        OpenVPNService.updateState("DISCONNECTED");
    }
}
