/*
 * When run, this reports SERVICE_TIMEOUT to a purchase-history listener with null as the second
 * argument, so that listener must accept null there.
 */
package billing;

public final class PurchaseHistoryRunnable implements Runnable {
    public final PurchaseHistoryListener listener;

    public PurchaseHistoryRunnable(PurchaseHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onPurchaseHistoryResponse(BillingResponseCode.SERVICE_TIMEOUT, null);
    }
}
