/*
 * Robolectric tests that drive the VPN screen through its buttons. They read back the status text,
 * OpenVPNService's status and toasts. connected() is the shared starting point: consent is
 * pre-granted, connect is tapped and both readings are checked. pick() opens ServerActivity the
 * way the screen does and taps a country's row. When the list finishes, it hands the result back
 * to HomeActivity and lets two seconds of main-looper time pass. The stored server data matters:
 * Germany is free and second in the table, and Japan is not free.
 */
package com.dralalin.doravpnv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.activity.HomeActivity;
import com.dralalin.doravpnv3.activity.ServerActivity;
import com.dralalin.doravpnv3.activity.SubscriptionActivity;
import com.dralalin.doravpnv3.activity.fragment.VpnFragment;
import com.dralalin.doravpnv3.room.DatabaseClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;

import de.blinkt.openvpn.core.OpenVPNService;

/** Connect, connection states, disconnect, choosing a server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private HomeActivity connected() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        // A null prepare result means VpnService already has the user's consent, so no consent
        // screen is started.
        ShadowVpnService.setPrepareResult(null);
        Screens.click(home, R.id.btn_connect);
        assertEquals("Connected", Screens.status(home));
        assertEquals("CONNECTED", OpenVPNService.getStatus());
        return home;
    }

    @Test
    public void connectWithConsentReachesConnected() throws Exception {
        connected();
    }

    @Test
    public void refusedConsentOrNoNetworkLeavesTheTunnelOff() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        Screens.click(home, R.id.btn_connect);
        // With no preset prepare result, the tap starts the system consent screen for a result,
        // and cancelling it must leave the tunnel off.
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        Screens.idle();
        assertEquals("Permission Deny !! ", ShadowToast.getTextOfLatestToast());
        assertEquals("Disconnect", Screens.status(home));
        assertNull(OpenVPNService.getStatus());

        // With no active network, the next tap stops at the network check: a toast and no consent
        // screen. So that check runs before consent.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.click(home, R.id.btn_connect);
        assertEquals("you have no internet connection !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void autoSelectWithNoServerLeavesTheTunnelOff() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        // Room refuses main-thread queries, so the table is emptied on the background executor and
        // the test waits for it.
        Screens.BACKGROUND.submit(() -> DatabaseClient.getInstance(home).getAppDatabase().serverDao().deleteAll()).get();
        // A fresh VpnFragment is committed so it loads the now empty list; commitNow applies it
        // before the next step.
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new VpnFragment()).commitNow();
        Screens.BACKGROUND.submit(() -> { }).get();
        Screens.idle();
        ShadowVpnService.setPrepareResult(null);
        // With consent granted and no server to choose from, Auto Select must not start the
        // service.
        Screens.click(home, R.id.btn_connect);
        assertEquals("Disconnect", Screens.status(home));
        assertNull(OpenVPNService.getStatus());
    }

    @Test
    public void eachBroadcastStateShows() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        // Each pair is a state sent on the local "connectionState" broadcast and the status text
        // it must show. DISCONNECTED comes last, so the loop ends in the off state.
        String[][] shown = {
                {"CONNECTED", "Connected"}, {"RECONNECTING", "Reconnecting..."},
                {"WAIT", "Waiting For Server Connection!!"}, {"AUTH", "Server Authenticating!!"},
                {"NONETWORK", "No Network Connection"}, {"DISCONNECTED", "Disconnect"}};
        for (String[] state : shown) {
            LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("connectionState").putExtra("state", state[0]));
            Screens.idle();
            assertEquals(state[1], Screens.status(home));
        }
    }

    @Test
    public void disconnectAsksAndOnlyYesStops() throws Exception {
        HomeActivity home = connected();
        // Tapping connect while connected asks first, and the negative button must leave the
        // tunnel up.
        Screens.click(home, R.id.btn_connect);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals("Connected", Screens.status(home));
        assertEquals("CONNECTED", OpenVPNService.getStatus());

        // Only the positive button stops the service, which clears its status.
        Screens.click(home, R.id.btn_connect);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("Disconnect", Screens.status(home));
        assertNull(OpenVPNService.getStatus());
    }

    /** Opens the server list from the VPN screen and taps the row of this country. */
    private ServerActivity pick(HomeActivity home, String country) throws Exception {
        Screens.click(home, R.id.btn_server);
        Intent list = shadowOf(home).getNextStartedActivityForResult().intent;
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class, list).setup().get();
        // The list is filled from a worker thread, so the test waits for the country's text to
        // appear.
        Screens.waitUntil(() -> Screens.withText(servers, country) != null);
        ((View) Screens.withText(servers, country).getParent()).performClick();
        Screens.idle();
        // Only an allowed pick finishes the list. A premium server without premium keeps it open
        // and skips the hand-back.
        if (servers.isFinishing()) {
            shadowOf(home).receiveResult(list, shadowOf(servers).getResultCode(), shadowOf(servers).getResultIntent());
            Screens.idle();
            assertEquals("Connecting", Screens.status(home));
            // Connecting starts after a delay, so two seconds of main-looper time run before
            // returning.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        return servers;
    }

    @Test
    public void pickedServerConnectsAfterTwoSecondsAndIsKeptForTheNextStart() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        ShadowVpnService.setPrepareResult(null);
        ServerActivity servers = pick(home, "Germany");
        // Index 0 is Auto Select, so 2 means Germany is the second stored server.
        assertEquals(2, shadowOf(servers).getResultIntent().getIntExtra("server_index", 0));
        assertEquals("Connected", Screens.status(home));
        assertEquals("Germany", new SharedPreference(home).getServer().getCountry());

        // A second VPN screen stands for the next start, and its log line shows it read back
        // Germany.
        Screens.vpnScreen();
        assertTrue(StartTest.logged("VpnFragment", "doStarted: prev Germany"));
    }

    @Test
    public void pickedAutoSelectConnectsToAFreeServer() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        ShadowVpnService.setPrepareResult(null);
        // Auto Select has status free, so the list finishes and the screen must still reach
        // Connected.
        pick(home, "Auto Select");
        assertEquals("Connected", Screens.status(home));
    }

    @Test
    public void premiumServerWithoutPremiumOpensPlans() throws Exception {
        // Japan is not free and premium is off, so the list stays open and starts the plans screen
        // instead.
        ServerActivity servers = pick(Screens.vpnScreen(), "Japan");
        assertFalse(servers.isFinishing());
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(servers).getNextStartedActivity().getComponent().getClassName());
    }
}
