/*
 * Robolectric tests for the VPN screen's rate, menu and unlock premium buttons and for the in-app
 * review request, each starting the launcher through Screens.vpnScreen with the Backend up. They
 * check the intents and services the screen starts, the screen a button opens, the billing toast,
 * and the premium flag after a purchase callback is delivered by hand. Stored preferences such as
 * appOpen and isReview are set before a start to choose which case the code takes.
 */
package com.dralalin.doravpnv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.activity.DetalishActivity;
import com.dralalin.doravpnv3.activity.HomeActivity;
import com.dralalin.doravpnv3.activity.SubscriptionActivity;
import com.dralalin.doravpnv3.until.Helper;
import com.dralalin.doravpnv3.until.MyPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Rate, menu, unlock premium, in-app review. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Shared suffix of the market URI and the web URI, so both assertions check the same app id.
     */
    private static final String STORE = "details?id=com.com.dora.tunnel.vpn";

    @Test
    public void rateOpensTheStoreElseTheWebPage() throws Exception {
        HomeActivity home = Screens.vpnScreen();
        Screens.click(home, R.id.txt_rating);
        // Robolectric does not check intent resolution by default, so the market intent is
        // recorded as started even though nothing handles it.
        assertEquals("market://" + STORE, shadowOf(home).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for the web URI only, and checkActivities makes starting an intent
        // with no handler fail, so the second tap must take the https fallback to pass.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(home.getApplication()).checkActivities(true);
        Screens.click(home, R.id.txt_rating);
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void menuOpensTheAppDetails() throws Exception {
        // open consumes the intent the menu tap started and builds the details screen from it, so
        // that screen gets the same extras.
        DetalishActivity details = Screens.open(Screens.vpnScreen(), R.id.btn_menu, DetalishActivity.class);
        assertNotNull(Screens.withText(details, "Dora VPN\nVersion 1.0"));
    }

    @Test
    public void planTapWithoutStoreSaysSoAndOnlyACompletedPurchaseMakesPremium() throws Exception {
        SubscriptionActivity subscription = Screens.open(Screens.vpnScreen(), R.id.btn_unlock_premium, SubscriptionActivity.class);
        // The billing client cannot connect under Robolectric, so a plan tap ends in the toast,
        // which appears only after asynchronous work and is therefore polled for.
        Screens.withText(subscription, "1 month").performClick();
        Screens.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Billing is not available, please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(Helper.isPremium());

        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Calls the purchase listener directly with an OK result and one purchase, as the billing
        // library would after a completed purchase; only then does the premium flag turn on and
        // the screen finish.
        subscription.onPurchasesUpdated(ok, List.of(new Purchase("{\"purchaseState\":1,\"purchaseToken\":\"t\"}", "")));
        assertTrue(Helper.isPremium());
        assertTrue(subscription.isFinishing());
    }

    @Test
    public void reviewIsAskedFromTheFourthOpeningUntilDone() throws Exception {
        // With the count at 2 the next start is the third opening and asks for nothing, and the
        // one after is the fourth and binds the review service.
        MyPref.putInt("appOpen", 2);
        HomeActivity third = Screens.vpnScreen();
        assertNull(shadowOf(third).peekNextStartedService());
        HomeActivity fourth = Screens.vpnScreen();
        // The in-app review request shows up as a started service with this action.
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", shadowOf(fourth).getNextStartedService().getAction());

        // Once isReview is stored, a fifth opening binds nothing even though the count is past
        // four.
        MyPref.putBoolean("isReview", true);
        assertNull(shadowOf(Screens.vpnScreen()).peekNextStartedService());
    }
}
