/*
 * Shows one button per subscription plan and sells the tapped plan through Play Billing. A tap
 * connects the billing client, queries that product's details and launches the purchase flow with
 * its first offer. The result comes back through onPurchasesUpdated, which acknowledges new
 * purchases, marks the user premium and closes the screen.
 */
package com.dralalin.doravpnv3.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dralalin.doravpnv3.until.Const;
import com.dralalin.doravpnv3.until.Helper;

import java.util.List;

/**
 * The premium plans, bought as subscriptions through Play Billing. Only a completed purchase makes
 * the user premium.
 */
public class SubscriptionActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Built once in onCreate with this activity as purchase listener, and released in onDestroy.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pending purchases are enabled, but onPurchasesUpdated grants premium only for the
        // PURCHASED state.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        LinearLayout plans = new LinearLayout(this);
        plans.setOrientation(LinearLayout.VERTICAL);
        addPlan(plans, Const.PREMIUM_1_MONTH, "1 month");
        addPlan(plans, Const.PREMIUM_3_MONTHS, "3 months");
        addPlan(plans, Const.PREMIUM_6_MONTHS, "6 months");
        addPlan(plans, Const.PREMIUM_12_MONTHS, "12 months");
        setContentView(plans);
    }

    private void addPlan(LinearLayout plans, String productId, String label) {
        Button plan = new Button(this);
        plan.setText(label);
        plan.setOnClickListener(v -> buy(productId));
        plans.addView(plan);
    }

    private void buy(String productId) {
        // Each tap starts a connection, and the query and launch run inside its setup callback, so
        // they only happen once billing answers OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    showToast("Billing is not available, please try again later");
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(List.of(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (detailsResult, details) -> {
                    // An unknown product, or one with no subscription offers, ends with a toast
                    // and no purchase flow.
                    if (details.isEmpty() || details.get(0).getSubscriptionOfferDetails() == null) {
                        showToast("This plan is not available");
                        return;
                    }
                    ProductDetails product = details.get(0);
                    BillingFlowParams flow = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(product)
                                    .setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()))
                            .build();
                    billingClient.launchBillingFlow(SubscriptionActivity.this, flow);
                });
            }

            // Nothing is retried here; the next tap starts a new connection.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancelled or failed flows and null lists return without changing premium.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Play refunds purchases that stay unacknowledged, so new ones are acknowledged
                // here.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), ack -> { });
                }
                // Premium is set right away, without waiting for the acknowledgement callback.
                Helper.setPremium(true);
                finish();
            }
        }
    }

    private void showToast(String message) {
        // Billing callbacks may run off the UI thread, so toasts are posted to it.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        // Releases the billing connection before the activity goes away.
        billingClient.endConnection();
        super.onDestroy();
    }
}
