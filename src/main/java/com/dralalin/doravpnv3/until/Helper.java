/*
 * Static helpers used across the app for several jobs: showing and hiding the soft keyboard,
 * sending the user to this app's system settings page after a permission prompt, and keeping
 * config and premium state in MyPref. saveConfig and getConfig form a pair: the first writes each
 * Config field as a string under its own key, and the second rebuilds a Config from those keys,
 * with defaults for values that were never saved. getImage turns short flag codes into URIs for
 * bundled drawables before Glide loads the result.
 */
package com.dralalin.doravpnv3.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.model.Config;

public class Helper {

    /**
     * Hides the input method for the focused view's window, and needs an Activity to reach the
     * system service. When nothing has focus, a new View is created only so that some window token
     * can be passed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token
        // from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline. Like
     * hideKeyboard, it falls back to a new View when nothing has focus.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view to show the keyboard for.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one
        if (view == null) {
            view = new View(activity);
        }
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Offers two choices: going to settings or cancelling. The title is a literal string and the
     * message comes from app resources, while the cancel label comes from the de.blinkt.openvpn
     * library's resources.
     */
    public static void showSettingsDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage(R.string.permissaion_message);

        // The dialog is dismissed before the settings screen opens, so it is not left showing on
        // the activity that openSettings finishes.
        builder.setPositiveButton(R.string.goto_settings, (dialog, which) -> {
            dialog.cancel();
            openSettings(activity);
        });
        builder.setNegativeButton(de.blinkt.openvpn.R.string.cancel,  (dialog, which) -> dialog.cancel());
        builder.show();

    }

    // navigating user to app settings
    private static void openSettings(Activity activity) {
        // The package URI makes the intent open the details page of this app rather than a list of
        // apps.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 101);
        // Finishing right after the launch removes the calling activity from the back stack.
        activity.finish();
    }

    /**
     * Returns true only for "true" in any letter case or for "1". Null, empty and any other text,
     * such as "yes" or "2", give false.
     */
    public static boolean convertS2B(String value) {
        if(value == null || value.isEmpty() ) return false;
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
    }

    /**
     * Each key here must match the one getConfig reads. If a key is renamed on one side only, the
     * saved value is ignored and the default is read instead.
     */
    public static void saveConfig(Config config) {
        MyPref.putString("appVersion", config.getAppVersion() );
        MyPref.putString("serverVersion",  config.getServerVersion());
        MyPref.putString("isShowAd",  config.getIsShowAd());
        MyPref.putString("showAd",  config.getShowAd());
        MyPref.putString("isSwitchAdNetwork",  config.getIsSwitchAdNetwork());
        MyPref.putString("switchAdNetwork",  config.getSwitchAdNetwork());
        MyPref.putString("isShowAppOpenAd",  config.getIsShowAppOpenAd());
        MyPref.putString("isShowHomePageInterstitialAd",  config.getIsShowHomePageInterstitialAd());
        MyPref.putString("homePageInterstitialAd",  config.getHomePageInterstitialAd());
        MyPref.putString("isShowHomePageNativeAd",  config.getIsShowHomePageNativeAd());
        MyPref.putString("homePageNativeAdType",  config.getHomePageNativeAdType());
        MyPref.putString("isShowVPNConnectInterstitialAd",  config.getIsShowVPNConnectInterstitialAd());
        MyPref.putString("VPNConnectInterstitialAd",  config.getVPNConnectInterstitialAd());
        MyPref.putString("isShowVPNConnectAfterUseInterstitialAd",  config.getIsShowVPNDisconnectAfterUseInterstitialAd());
        MyPref.putString("isShowVPNDisconnectInterstitialAd",  config.getIsShowVPNDisconnectInterstitialAd());
        MyPref.putString("VPNDisconnectInterstitialAd",  config.getVPNDisconnectInterstitialAd());
        MyPref.putString("isAppUpdateRequired",  config.getIsAppUpdateRequired());

        MyPref.putString("browserPageViewInterstitialAd", config.getBrowserPageViewInterstitialAd());
        MyPref.putString("browserDownloadInterstitialAd", config.getBrowserDownloadInterstitialAd());


    }
    /**
     * Values are passed by position, so their order must follow the Config constructor, with an
     * empty string first. Keys never saved default to "1", except appVersion, which defaults to
     * "1.0.0", and browserPageViewInterstitialAd, which defaults to "0".
     */
    public static Config getConfig() {
        return new Config("",
                MyPref.getString("appVersion", "1.0.0"),
                MyPref.getString("serverVersion", "1"),
                MyPref.getString("isShowAd", "1"),
                MyPref.getString("showAd", "1"),
                MyPref.getString("isSwitchAdNetwork", "1"),
                MyPref.getString("switchAdNetwork", "1"),
                MyPref.getString("isShowAppOpenAd", "1"),
                MyPref.getString("isShowHomePageInterstitialAd", "1"),
                MyPref.getString("homePageInterstitialAd", "1"),
                MyPref.getString("isShowHomePageNativeAd", "1"),
                MyPref.getString("homePageNativeAdType", "1"),
                MyPref.getString("isShowVPNConnectInterstitialAd", "1"),
                MyPref.getString("VPNConnectInterstitialAd", "1"),
                MyPref.getString("isShowVPNDisconnectInterstitialAd", "1"),
                MyPref.getString("isShowVPNConnectAfterUseInterstitialAd", "1"),
                MyPref.getString("VPNDisconnectInterstitialAd", "1"),
                MyPref.getString("isAppUpdateRequired", "1"),

                MyPref.getString("browserPageViewInterstitialAd", "0"),
                MyPref.getString("browserDownloadInterstitialAd", "1"));

    }
    /**
     * Premium is true only when the stored string is exactly "init". A missing key reads as
     * "not_init" and gives false.
     */
    static public boolean isPremium() {
        var key = "vpn_connect_activity";
        return MyPref.getString(key, "not_init").equals("init");
    }
    // stores the premium state
    static public void setPremium(boolean premium) {
        // Uses the same key that isPremium reads, so a value written here decides its next result.
        var key = "vpn_connect_activity";
        MyPref.putString(key, premium ? "init" : "not_init");
    }


    public static String getImgURL(int id) {
        return Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + id).toString();
    }
    /**
     * Maps a "flag:xx" code to the URI of a bundled drawable. Any other string, including null,
     * passes through unchanged as the URL. Only "flag:uk" is matched case-sensitively while every
     * other code ignores case, so "FLAG:UK" is left as it is and "FLAG:US" still maps.
     */
    public static String getImage(Context context, String flagUrl, ImageView imageView) {
        String imageURL = flagUrl;

        if ("flag:uk".equals(flagUrl))
            imageURL = getImgURL(R.drawable.uk_flag);
        else if ("flag:us".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.usa_flag);
        else if ("flag:ca".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.ca_flag);
        else if ("flag:fr".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.fr_flag);
        else if ("flag:de".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.germany);
        else if ("flag:HK".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.hongkong);
        else if ("flag:in".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.india);
        else if ("flag:jp".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.japan);
        else if ("flag:kr".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.korea);
        else if ("flag:gb".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.london_flag);
        else if ("flag:nl".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.natherlands_flag);
        else if ("flag:sg".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.singapure);
        else if ("flag:se".equalsIgnoreCase(flagUrl))
            imageURL = getImgURL(R.drawable.sweden);

        // With a null ImageView no loading takes place, so callers can use the method just to
        // resolve the URL. Otherwise the global drawable shows while Glide loads.
        if(imageView != null) {
            Glide.with(context)
                    .load(imageURL)
                    .placeholder(R.drawable.global)
                    .into(imageView);
        }
        // Returns the resolved URL whether or not an image was loaded.
        return imageURL;
    }
}
