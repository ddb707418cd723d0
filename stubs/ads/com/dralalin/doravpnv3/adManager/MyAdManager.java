package com.dralalin.doravpnv3.adManager;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.dralalin.doravpnv3.until.Const;
import com.dralalin.doravpnv3.until.Helper;

/**
 * Stand-in for the native ads of the ad networks: shows nothing and logs the placement it would
 * show, chosen by the config as the interstitials are ("2" Fan, "3" Applovin, else AdMob).
 */
public class MyAdManager {

    public static void loadNativeAd(View view, Activity activity) {
        if (!Helper.convertS2B(Helper.getConfig().getIsShowHomePageNativeAd())) {
            return;
        }
        String type = Helper.getConfig().getHomePageNativeAdType();
        String placement = type.equals("2") ? Const.FAN_NATIVE : type.equals("3") ? Const.MAX_NATIVE : Const.ADMOB_NATIVE;
        Log.d("MyAdManager", "native " + placement);
    }
}
