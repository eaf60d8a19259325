/*
 * A ResultReceiver that hands each result to an InAppMessageListener. Delivery goes through the
 * Handler given to the superclass.
 */
package billing;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import util.MaterialFeedbackSettings;

public final class InAppMessageResultReceiver extends ResultReceiver {
    public final InAppMessageListener listener;

    public InAppMessageResultReceiver(Handler handler, InAppMessageListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public final void onReceiveResult(int resultCode, @Nullable Bundle resultData) {
        // The result code is ignored. The listener's value comes only from the Bundle, which may
        // be null, through getInAppMessageResult with the BillingClient tag.
        listener.onInAppMessageResponse(MaterialFeedbackSettings.getInAppMessageResult(resultData, "BillingClient"));
    }
}
