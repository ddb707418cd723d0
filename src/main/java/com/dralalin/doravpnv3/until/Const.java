/*
 * Holds process-wide static values: mutable flags, a shared WebView reference, premium product
 * keys, and ad unit and placement identifiers for AdMob, MAX and Facebook.
 */
package com.dralalin.doravpnv3.until;

import android.webkit.WebView;

public class Const {

    public static boolean isPublishApp = true;
    /**
     * A single static reference that any code can read or replace; nothing in this class sets or
     * clears it.
     */
    public static WebView webView;
    public static boolean isBrowsing = false;


    /**
     * These keys name the four premium durations; the fields are not final, so any code can
     * reassign them.
     */
    public static String PREMIUM_1_MONTH  = "1_month_premium";
    public static String PREMIUM_3_MONTHS = "3_month_premium";
    public static String PREMIUM_6_MONTHS = "6_month_premium";
    public static String PREMIUM_12_MONTHS = "12_month_premium";

    public static String FAN_REWARDED = "YOUR_FAN_REWARDED_PLACEMENT_ID";


    public static String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String ADMOB_NATIVE = "YOUR_ADMOB_NATIVE_UNIT_ID";
    public static String ADMOB_APP_OPEN = "YOUR_ADMOB_APP_OPEN_UNIT_ID";

    public static String MAX_INTERSTITIAL = "YOUR_MAX_INTERSTITIAL_UNIT_ID";
    public static String MAX_NATIVE = "YOUR_MAX_NATIVE_UNIT_ID";

    // Facebook
    public static String FAN_INTERSTITIAL = "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID";
    public static String FAN_NATIVE = "YOUR_FAN_NATIVE_PLACEMENT_ID";
}
