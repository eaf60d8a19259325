// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing is not served here).
// It answers from StandInStore and always unpaid: a purchase flow never buys anything; it ends
// with USER_CANCELED (or an error when the product is unknown or already owned). Listeners are
// called on the main thread, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Connects at once and always reports OK, and onBillingServiceDisconnected is never
        // called, unlike Play Billing, whose service connection can drop.
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onProductDetailsResponse(disconnected(), new java.util.ArrayList<>()));
            return;
        }
        final List<ProductDetails> found = StandInStore.findProducts(params.productList);
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onQueryPurchasesResponse(disconnected(), new java.util.ArrayList<>()));
            return;
        }
        final List<Purchase> owned = StandInStore.ownedPurchases(params.productType);
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult billingResult;
        if (!ready) billingResult = disconnected();
        else if (StandInStore.acknowledge(params.purchaseToken)) billingResult = result(BillingResponseCode.OK, "");
        else billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token.");
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(billingResult));
    }

    /**
     * Starts a purchase flow. There is no store to pay in, so the flow never buys: the listener
     * gets USER_CANCELED, or ITEM_UNAVAILABLE / ITEM_ALREADY_OWNED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        // Only the first product is looked at, and neither the activity nor the offer token is
        // used, so no purchase screen is ever shown.
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        final BillingResult outcome;
        if (!StandInStore.products.containsKey(details.getProductId())) {
            outcome = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
        } else if (StandInStore.owns(details.getProductId())) {
            outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
        } else {
            outcome = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow.");
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(outcome, null));
        return outcome.getResponseCode() == BillingResponseCode.USER_CANCELED ? result(BillingResponseCode.OK, "") : outcome;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service is disconnected.");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build never checks it, unlike Play Billing, whose build throws
         * when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }
}
