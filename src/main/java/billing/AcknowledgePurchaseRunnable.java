/*
 * When run, this reports SERVICE_TIMEOUT to the stored acknowledge listener; it calls no service
 * and holds no purchase.
 */
package billing;

public final class AcknowledgePurchaseRunnable implements Runnable {
    public final AcknowledgePurchaseResponseListener listener;

    public AcknowledgePurchaseRunnable(AcknowledgePurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onAcknowledgePurchaseResponse(BillingResponseCode.SERVICE_TIMEOUT);
    }
}
