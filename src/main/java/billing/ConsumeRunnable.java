/*
 * When run, this reports SERVICE_TIMEOUT to a consume listener and passes along the purchase token
 * from its ConsumeParams.
 */
package billing;

public final class ConsumeRunnable implements Runnable {

    public final ConsumeResponseListener mListener;
    public final ConsumeParams mParams;

    public ConsumeRunnable(ConsumeResponseListener listener, ConsumeParams params) {
        this.mListener = listener;
        this.mParams = params;
    }

    @Override
    public final void run() {
        // When the params came from ConsumeParams.Builder.build(), the token here is non-null,
        // because build() rejects a missing token.
        mListener.onConsumeResponse(BillingResponseCode.SERVICE_TIMEOUT, mParams.getPurchaseToken());
    }
}
