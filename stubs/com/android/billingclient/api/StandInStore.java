// Stand-in for the Play Store side of Play Billing (no store here): the catalogue and the
// purchases that the stand-in BillingClient answers from. Both start empty, so the app runs
// unpaid. Only a test's own call puts a product or a purchase here; the app never does.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInStore {
    static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    static final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    private StandInStore() {
    }

    /** Adds a subscription with one base plan: billingPeriod ISO 8601 (P3M, P6M, P1Y). */
    public static synchronized ProductDetails addSubscription(String productId, String title, String billingPeriod,
                                                              long priceAmountMicros, String priceCurrencyCode) {
        ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(billingPeriod, priceAmountMicros, priceCurrencyCode);
        ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                "offer-" + productId, new ProductDetails.PricingPhases(Collections.singletonList(phase)));
        ProductDetails details = new ProductDetails(productId, BillingClient.ProductType.SUBS, title,
                Collections.singletonList(offer));
        products.put(productId, details);
        return details;
    }

    /**
     * Test only: records that the user owns productId (a subscription) since purchaseTime. The app
     * reads purchaseTime and autoRenewing from the purchase's text (Purchase.toString).
     */
    public static synchronized Purchase addPurchase(String productId, long purchaseTime, boolean autoRenewing) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", 0);
            // The token is built from the id and the time, for example "token-premium-1000", so a
            // second call with the same product and time replaces the first purchase in the map.
            json.put("purchaseToken", "token-" + productId + "-" + purchaseTime);
            json.put("autoRenewing", autoRenewing);
            json.put("acknowledged", false);
            purchases.put(json.getString("purchaseToken"), json);
            return new Purchase(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties the catalogue and the purchases. */
    public static synchronized void clear() {
        products.clear();
        purchases.clear();
    }

    static synchronized List<ProductDetails> findProducts(List<QueryProductDetailsParams.Product> query) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : query) {
            ProductDetails details = products.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) found.add(details);
        }
        return found;
    }

    static synchronized List<Purchase> ownedPurchases(String productType) {
        List<Purchase> owned = new ArrayList<>();
        for (JSONObject json : purchases.values()) {
            ProductDetails details = products.get(json.optString("productId"));
            // A purchase whose product is not in the catalogue counts as a subscription, so
            // addPurchase works without a matching addSubscription.
            String type = details != null ? details.getProductType() : BillingClient.ProductType.SUBS;
            if (!type.equals(productType)) continue;
            try {
                owned.add(new Purchase(json.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return owned;
    }

    static synchronized boolean owns(String productId) {
        for (JSONObject json : purchases.values()) {
            if (productId.equals(json.optString("productId"))) return true;
        }
        return false;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        JSONObject json = purchases.get(purchaseToken);
        if (json == null) return false;
        try {
            json.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
