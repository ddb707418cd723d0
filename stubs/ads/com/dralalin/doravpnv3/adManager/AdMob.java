package com.dralalin.doravpnv3.adManager;

import android.app.Activity;
import android.util.Log;

import com.dralalin.doravpnv3.until.Const;

/**
 * Stand-in for the AdMob ad network: shows nothing and logs the placement it would show.
 */
public class AdMob {

    public static void showInterstitialAd(Activity activity) {
        Log.d("AdMob", "interstitial " + Const.ADMOB_INTERSTITIAL);
    }
}
