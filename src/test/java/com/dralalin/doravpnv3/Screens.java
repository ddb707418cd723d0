/*
 * Helpers shared by the tests and Launch that start HomeActivity under Robolectric with the
 * Backend up or down and then wait for the work the app hands off. AsyncTasks are routed to the
 * single BACKGROUND thread, so an empty task submitted after them finishes only once they have.
 * Idling the main looper then delivers their results. start sets the tunnel status, the executor
 * and the backend before building the activity, because onCreate already starts loading.
 */
package com.dralalin.doravpnv3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import backend.Backend;
import de.blinkt.openvpn.core.OpenVPNService;

/** Starts the app as a user does and waits for the work it hands to other threads. */
final class Screens {

    /**
     * One thread runs tasks in submit order, which is what lets an empty task act as a barrier;
     * tests also use it for database reads.
     */
    static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    static HomeActivity start(boolean backendUp) throws Exception {
        // Clears the tunnel state kept statically in OpenVPNService, so a test does not start with
        // the state an earlier test left.
        OpenVPNService.setDefaultStatus();
        // Must come before the activity is built so that the AsyncTasks started in onCreate run on
        // BACKGROUND.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        // start returns at once if the server is already running, and stop frees the port so the
        // app's requests fail.
        if (backendUp) {
            Backend.start();
        } else {
            Backend.stop();
        }
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The launcher, once the VPN screen is shown and has loaded its servers. */
    static HomeActivity vpnScreen() throws Exception {
        HomeActivity home = start(true);
        // The fragment is added only after the loading results are posted back, so its presence is
        // polled for.
        waitUntil(() -> fragment(home) != null);
        // Blocks until every AsyncTask queued before this empty task has run, and idle then
        // delivers their results.
        BACKGROUND.submit(() -> { }).get();
        idle();
        return home;
    }

    static Fragment fragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a button of the VPN screen and runs the screen it starts. */
    static <T extends Activity> T open(HomeActivity home, int button, Class<T> screen) {
        click(home, button);
        // Taking the next started intent removes it, so later checks in the test no longer see it.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The view showing this text, searched from the activity's content. */
    static View withText(Activity activity, String text) {
        return withText(activity.findViewById(android.R.id.content), text);
    }

    /**
     * Depth-first search that returns the first view, in child order, whose whole text equals the
     * string, line breaks included; returns null if none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks before each sleep, so a condition that already holds returns at once; otherwise
        // up to 500 rounds of 10 ms (about 5 s), each idling the main looper so posted work lands.
        // The final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
