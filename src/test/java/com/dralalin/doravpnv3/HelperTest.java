/*
 * Robolectric tests of Helper's static calls. Each test gets a fresh DetalishActivity, used only
 * as a host Context and Activity. They cover the soft keyboard, the settings dialog's two buttons,
 * flag-code lookup, the config and premium round trips through preferences, and string-to-boolean
 * conversion.
 */
package com.dralalin.doravpnv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.activity.DetalishActivity;
import com.dralalin.doravpnv3.model.Config;
import com.dralalin.doravpnv3.until.Helper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Helper's public calls. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    private final Activity activity = Robolectric.buildActivity(DetalishActivity.class).setup().get();

    @Test
    public void keyboardShowsAndHides() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Helper.showKeyboard(activity);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        Helper.hideKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void settingsDialogCancelsOrOpensThisAppsDetailsAndFinishes() {
        Helper.showSettingsDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cancel only dismisses the dialog; the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Helper.showSettingsDialog(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent names this app's own package through a package: URI.
        assertEquals("package:com.com.dora.tunnel.vpn", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flagCodesMapToImagesAndOtherValuesPassThrough() {
        String base = "android.resource://com.com.dora.tunnel.vpn/";
        // Lookup matches exact strings: "flag:uk" becomes a drawable URI, but "FLAG:UK" comes back
        // unchanged. "FLAG:IN" and "flag:se" do map, and any other value, such as a URL, passes
        // through. With a null view, only the returned string is checked.
        assertEquals(base + R.drawable.uk_flag, Helper.getImage(activity, "flag:uk", null));
        assertEquals("FLAG:UK", Helper.getImage(activity, "FLAG:UK", null));
        assertEquals(base + R.drawable.india, Helper.getImage(activity, "FLAG:IN", null));
        assertEquals(base + R.drawable.sweden, Helper.getImage(activity, "flag:se", null));
        assertEquals("https://example.org/x.png", Helper.getImage(activity, "https://example.org/x.png", null));
    }

    @Test
    public void savedConfigReadsBackWhole() {
        String[] values = new String[20];
        values[0] = "";
        for (int i = 1; i < values.length; i++) {
            values[i] = "v" + i;
        }
        Config config = new Config(values[0], values[1], values[2], values[3], values[4], values[5], values[6],
                values[7], values[8], values[9], values[10], values[11], values[12], values[13], values[14],
                values[15], values[16], values[17], values[18], values[19]);
        Helper.saveConfig(config);
        // Config has no equals, so both sides are compared as Gson JSON. That covers every field,
        // including id, which has no getter.
        assertEquals(new Gson().toJson(config), new Gson().toJson(Helper.getConfig()));
    }

    @Test
    public void premiumFlagRoundTrips() {
        // Starts false because each Robolectric test begins with empty preferences.
        assertFalse(Helper.isPremium());
        Helper.setPremium(true);
        assertTrue(Helper.isPremium());
        Helper.setPremium(false);
        assertFalse(Helper.isPremium());
    }

    @Test
    public void onlyTrueOrOneConvertToTrue() {
        // Uppercase "TRUE" counts as true; null must give false rather than throw, and "yes" and
        // "2" are not accepted.
        assertTrue(Helper.convertS2B("TRUE"));
        assertTrue(Helper.convertS2B("1"));
        assertFalse(Helper.convertS2B(null));
        assertFalse(Helper.convertS2B(""));
        assertFalse(Helper.convertS2B("yes"));
        assertFalse(Helper.convertS2B("2"));
    }
}
