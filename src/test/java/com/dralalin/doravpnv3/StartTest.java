/*
 * Tests the start sequence. With the Backend up, the config and servers are kept and the VPN
 * screen shows. With it down, a toast appears and no screen opens. The screen also restores a
 * saved server, hides the premium offer for premium users, and Auto Select picks only allowed
 * countries. Several checks match lines that VpnFragment writes to the log, as captured by
 * ShadowLog.
 */
package com.dralalin.doravpnv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;


import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.activity.HomeActivity;
import com.dralalin.doravpnv3.model.Server;
import com.dralalin.doravpnv3.room.DatabaseClient;
import com.dralalin.doravpnv3.until.Helper;
import com.dralalin.doravpnv3.until.MyPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The start, the VPN screen opening, Auto Select. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Used as the context for the database and for SharedPreference.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startWithBackendUpKeepsConfigAndServersAndShowsVpnScreen() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        assertEquals("3", Helper.getConfig().getVPNConnectInterstitialAd());
        // Room rejects queries on the main thread by default, so the read runs on BACKGROUND and
        // the test waits for its result.
        List<Server> servers = Screens.BACKGROUND.submit(
                () -> DatabaseClient.getInstance(app).getAppDatabase().serverDao().getAll()).get();
        assertEquals(4, servers.size());
        // The fourth line of the fourth server's config is its remote line, showing that the
        // config was stored as it was served.
        assertEquals("remote 127.0.0.3 443", servers.get(3).getOvpn().split("\n")[3]);
        assertTrue(home.findViewById(R.id.btn_connect).isShown());
    }

    @Test
    public void startWithBackendDownSaysSoAndOpensNoScreen() throws Exception {
        HomeActivity home = Screens.start(false);
        Screens.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Server not reachable, please try again later", ShadowToast.getTextOfLatestToast());
        // No fragment in the content view means the VPN screen never opened.
        assertNull(Screens.fragment(home));
    }

    @Test
    public void vpnScreenOpensWithSavedServerAndOffersPremiumOnlyToFreeUsers() throws Exception {
        // Saves the server record and its name as the selected server, which doStarted reports as
        // the previous server.
        new SharedPreference(app).saveServer(new Server(0, "Japan", "flag:jp", "premium", "remote x", "u", "p"));
        MyPref.putString("getSelectedServer", "Japan");
        HomeActivity home = Screens.vpnScreen();
        assertTrue(logged("VpnFragment", "doStarted: prev Japan"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_unlock_premium).getVisibility());

        // The premium flag is stored, so a freshly started screen reads it and hides the button.
        Helper.setPremium(true);
        assertEquals(View.GONE, Screens.vpnScreen().findViewById(R.id.btn_unlock_premium).getVisibility());
    }

    @Test
    public void autoSelectTakesFreeServersOutsideIndia() throws Exception {
        // Repeats the start so that a choice varying between starts would show a wrong country;
        // logs are cleared each round so one round's line cannot satisfy the next.
        for (int i = 0; i < 12; i++) {
            ShadowLog.clear();
            Screens.vpnScreen();
            assertTrue(logged("VpnFragment", "doStarted: Auto Select United States")
                    || logged("VpnFragment", "doStarted: Auto Select Germany"));
        }
    }

    /**
     * Exact match against every message logged under the tag since the last clear.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
