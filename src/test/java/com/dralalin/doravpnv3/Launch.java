package com.dralalin.doravpnv3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalin.doravpnv3.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (not one of the tests): runs the launcher in Robolectric with the backend
 * stand-in up and prints what the VPN screen shows. mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        // Prints the fragment's log lines before the view tree; the fragment logs under the tag
        // VpnFragment.
        ShadowLog.getLogsForTag("VpnFragment").forEach(log -> System.out.println(log.msg));
        print(home.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view with no id prints no name, because asking the resources for the name of NO_ID
        // would throw.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting indents by two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
