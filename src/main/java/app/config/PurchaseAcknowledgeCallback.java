/*
 * Receives the billing library's answer to an acknowledge request. On OK it saves the purchase
 * text and logs success; otherwise it logs the response name. When isRestore is set, it also ends
 * the restore through the static methods of PurchaseRestoreCallback.
 */
package app.config;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Handles the result of acknowledging a purchase. Only an acknowledged purchase is stored;
 * isRestore marks a request from the user (a new purchase or a restore), who is then shown the
 * outcome.
 */
public final class PurchaseAcknowledgeCallback implements AcknowledgePurchaseResponseListener {

    public final BillingManager billingManager;
    public final Purchase purchase;
    public final boolean isRestore;

    public PurchaseAcknowledgeCallback(BillingManager billingManager, Purchase purchase, boolean isRestore) {
        this.billingManager = billingManager;
        this.purchase = purchase;
        this.isRestore = isRestore;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The purchase is saved as its toString text, the same form
                // PurchaseRestoreCallback saves for a purchase that is already acknowledged.
                BillingManager.savePurchaseItem(purchase.toString());
                BillingManager.saveLog("Acknowledge Success : " + purchase);
                if (isRestore) PurchaseRestoreCallback.restoreDone();
            } else {
                BillingManager.saveLog("Acknowledge Fail(" + billingManager.responseCodeName(billingResult.getResponseCode()) + ") : " + purchase);
                // On failure nothing stored is changed, so a purchase saved earlier stays in
                // place.
                if (isRestore) PurchaseRestoreCallback.restoreFailed();
            }
        } catch (Exception e) {
            // Any exception while saving or updating the screen is only printed and does not reach
            // the billing library.
            e.printStackTrace();
        }
    }
}
