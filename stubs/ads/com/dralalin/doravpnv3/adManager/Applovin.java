package com.dralalin.doravpnv3.adManager;

import android.app.Activity;
import android.util.Log;

import com.dralalin.doravpnv3.until.Const;

/**
 * Stand-in for the AppLovin MAX ad network: shows nothing and logs the placement it would show.
 */
public class Applovin {

    public static void showInterstitialAd(Activity activity) {
        Log.d("Applovin", "interstitial " + Const.MAX_INTERSTITIAL);
    }
}
