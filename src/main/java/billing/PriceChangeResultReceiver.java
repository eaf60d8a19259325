/*
 * A ResultReceiver that turns a price-change confirmation into a BillingResult and hands it to a
 * PriceChangeListener.
 */
package billing;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import util.MaterialFeedbackSettings;

public final class PriceChangeResultReceiver extends ResultReceiver {
    public final PriceChangeListener listener;

    public PriceChangeResultReceiver(Handler handler, PriceChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // The response code is the resultCode passed to this receiver, not a value read from the
        // Bundle. Only the debug message is taken from the Bundle, using the BillingClient tag.
        BillingResult result = BillingResult.newBuilder()
                .setResponseCode(resultCode)
                .setDebugMessage(MaterialFeedbackSettings.getDebugMessage(resultData, "BillingClient"))
                .build();
        listener.onPriceChangeConfirmationResult(result);
    }
}
