/*
 * Receives the result of a subscription query and brings the stored purchase in line with it. Each
 * purchase in the PURCHASED state is either sent to acknowledgePurchase, whose callback stores it
 * later and ends the restore, or stored at once. Pending and other states are ignored. restoreDone
 * and restoreFailed are static so PurchaseAcknowledgeCallback can end the same restore.
 */
package app.config;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.core2.AppContextHolder;
import app.main.listeners.MainActionRunnable;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Handles the subscription query result (the check at app start, restore purchase). A purchased
 * subscription that is not yet acknowledged is acknowledged first (PurchaseAcknowledgeCallback
 * stores it then); an acknowledged one is stored right away. With no subscription the stored
 * purchase is removed. isRestore marks a request from the user, who then gets the loading dialog
 * closed and a message on failure.
 */
public final class PurchaseRestoreCallback implements PurchasesResponseListener {

    public final BillingManager billingManager;
    public final boolean isRestore;

    public PurchaseRestoreCallback(BillingManager billingManager, boolean isRestore) {
        this.billingManager = billingManager;
        this.isRestore = isRestore;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        try {
            // A failed query changes nothing stored, so a purchase saved earlier is kept.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                BillingManager.saveLog("fail queryPurchasesAsync(" + billingManager.responseCodeName(billingResult.getResponseCode()) + ") : " + billingResult);
                if (isRestore) restoreFailed();
                return;
            }

            // Only PURCHASED counts. A list holding only pending purchases therefore leads to the
            // stored purchase being removed below.
            boolean isPurchased = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                    isPurchased = true;
                    if (!purchase.isAcknowledged()) {
                        // For an unacknowledged purchase the restore result arrives later from
                        // PurchaseAcknowledgeCallback, not from this method.
                        billingManager.acknowledgePurchase(purchase, isRestore);
                    } else {
                        // With several acknowledged purchases, each save overwrites the previous
                        // one, and restoreDone runs once for each purchase when isRestore is set.
                        BillingManager.savePurchaseItem(purchase.toString());
                        if (isRestore) {
                            BillingManager.saveLog("Restore Success : " + purchase);
                            restoreDone();
                        }
                    }
                }
            }

            if (!isPurchased) {
                // 구독 없음: 저장된 구매 정보 삭제
                BillingManager.savePurchaseItem(null);
                if (isRestore) {
                    BillingManager.saveLog("Restore : no purchase");
                    restoreFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog and reopens the subscription page, which then reads the stored
     * purchase.
     */
    public static void restoreDone() {
        MainActivity activity = AppContextHolder.getMainActivity();
        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
        // The runnable is called directly on the current thread with action 2. It is not posted to
        // the UI thread.
        new MainActionRunnable(activity, 2).run();
    }

    public static void restoreFailed() {
        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
        // No log is written here; callers log the reason before calling.
        ToastUtils.normal(AppContextHolder.getMainContext(), R.string.popup_restore_fail);
    }
}
