/*
 * Runnable that reports SERVICE_TIMEOUT with an empty list to a purchases listener, giving it an
 * answer when no real query result is produced.
 */
package billing;

import playbilling.ListUtil;

public final class PurchasesResponseRunnable implements Runnable {
    public final PurchaseQueryListener listener;

    @Override
    public final void run() {
        listener.onQueryPurchasesResponse(BillingResponseCode.SERVICE_TIMEOUT, ListUtil.emptyList());
    }

    public PurchasesResponseRunnable(PurchaseQueryListener listener) {
        this.listener = listener;
    }
}
