package com.jalbemex.lnl.tools.billing;

import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalbemex.babylog.ActivityMain;

import java.util.Collections;
import java.util.List;

/**
 * In-app purchases of the main screen: removing the ads and multiple babies. Only purchases the
 * store reports as bought unlock anything; without a store connection both stay unpaid.
 */
public class BillingManager {
    static final String SKU_ADS_FREE = "ads_free";
    static final String SKU_MULTIPLE_BABIES = "multiple_babies";

    private static ActivityMain activity;
    private static BillingClient client;

    /**
     * Receives the purchases the store reports, from a purchase flow and from the query of owned
     * products.
     */
    static final PurchaseListener purchaseListener = new PurchaseListener();

    public static void init(ActivityMain act) {
        if (client != null) client.endConnection();
        activity = act;
        client = BillingClient.newBuilder(act).setListener(purchaseListener).enablePendingPurchases().build();
    }

    public static void start() {
        if (client != null && !client.isReady()) client.startConnection(new ConnectionListener());
    }

    public static void resume() {
        queryPurchases();
    }

    public static void pause() {
    }

    /**
     * A main screen that restarts itself is destroyed after its successor called init; the
     * successor, not finishing, keeps the connection.
     */
    public static void destroy() {
        if (activity != null && !activity.isFinishing()) return;
        if (client != null) client.endConnection();
        client = null;
        activity = null;
    }

    /**
     * The billing library returns its results through the listeners, not through activity
     * results, so the main screen always handles its own results.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void buyAdsFree() {
        buy(SKU_ADS_FREE);
    }

    public static void buyMultipleBabies() {
        buy(SKU_MULTIPLE_BABIES);
    }

    private static void buy(String sku) {
        if (client == null || !client.isReady()) return;
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        client.querySkuDetailsAsync(params, new SkuDetailsListener());
    }

    static void queryPurchases() {
        if (client != null && client.isReady())
            client.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchaseListener);
    }

    /**
     * Unlocks what a bought purchase holds; pending or other purchases unlock nothing.
     */
    static void handlePurchases(List<Purchase> purchases) {
        if (activity == null || purchases == null) return;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (String sku : purchase.getSkus()) {
                if (SKU_ADS_FREE.equals(sku)) {
                    activity.setSyncEnabled(true);
                    activity.refreshSensorState();
                    activity.onScreenOff();
                } else if (SKU_MULTIPLE_BABIES.equals(sku)) {
                    activity.setTrialStart(2);
                    activity.refreshSensorState();
                }
            }
            if (!purchase.isAcknowledged() && client != null) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), purchaseListener);
            }
        }
    }

    static class PurchaseListener implements PurchasesUpdatedListener, PurchasesResponseListener,
            AcknowledgePurchaseResponseListener {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) handlePurchases(purchases);
        }

        @Override
        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) handlePurchases(purchases);
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
        }
    }

    static class ConnectionListener implements BillingClientStateListener {
        @Override
        public void onBillingSetupFinished(BillingResult result) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) queryPurchases();
        }

        @Override
        public void onBillingServiceDisconnected() {
        }
    }

    /**
     * Starts the store's purchase flow once the product is known to the store.
     */
    static class SkuDetailsListener implements SkuDetailsResponseListener {
        @Override
        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null
                    || details.isEmpty() || activity == null || client == null) return;
            client.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
        }
    }
}
