package com.dralalin.doravpnv3.adManager;

import android.app.Activity;
import android.util.Log;

import com.dralalin.doravpnv3.until.Const;

/**
 * Stand-in for Facebook's ad network (Fan): shows nothing and logs the placement it would show.
 */
public class Fan {

    public static void showInterstitialAd(Activity activity) {
        Log.d("Fan", "interstitial " + Const.FAN_INTERSTITIAL);
    }
}
