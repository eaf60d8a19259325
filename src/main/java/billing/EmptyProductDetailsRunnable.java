/*
 * Runnable that reports SERVICE_TIMEOUT with a new empty list to a product-details listener, so
 * the listener still gets an answer when no real result is produced.
 */
package billing;

import java.util.ArrayList;

public final class EmptyProductDetailsRunnable implements Runnable {
    public final PieData listener;

    public EmptyProductDetailsRunnable(PieData listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onProductDetailsResponse(BillingResponseCode.SERVICE_TIMEOUT, new ArrayList<>());
    }
}
