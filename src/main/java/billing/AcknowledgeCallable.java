/*
 * Sends a purchase acknowledgement through the service held by a BillingClientHolder and reports
 * the outcome to one listener; call() always returns null. On success the listener gets a
 * BillingResult built from the code and debug message in the returned Bundle. If the call throws,
 * the error is logged and the listener gets SERVICE_DISCONNECTED.
 */
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

import util.MaterialFeedbackSettings;

public final class AcknowledgeCallable implements Callable {

    public final BillingClientHolder client;
    public final PurchaseInfo purchase;
    public final AcknowledgePurchaseResponseListener listener;

    public AcknowledgeCallable(
            BillingClientHolder client,
            PurchaseInfo purchase,
            AcknowledgePurchaseResponseListener listener) {
        this.client = client;
        this.purchase = purchase;
        this.listener = listener;
    }

@Override
public final Object call() {
    Bundle bundle;
    try {
        BillingClientHolder client = this.client;
        PurchaseInfo purchase = this.purchase;
        // The package name, the purchase token and the extra params built from the purchase and
        // client version go with the request. An exception while building those arguments is
        // caught just like one from the service.
        bundle = client.service.acknowledgePurchase(9, client.context.getPackageName(), purchase.getPurchaseToken(), MaterialFeedbackSettings.createExtraParams(purchase, client.clientVersion));
    } catch (Exception e) {
        MaterialFeedbackSettings.logException("BillingClient", "Error acknowledge purchase!", e);
        listener.onAcknowledgePurchaseResponse(BillingResponseCode.SERVICE_DISCONNECTED);
        return null;
    }

    // This callback sits outside the try, so an exception thrown while reading the Bundle or
    // inside the listener reaches the caller of call().
    listener.onAcknowledgePurchaseResponse(
            BillingResult.newBuilder()
                    .setResponseCode(MaterialFeedbackSettings.getResponseCode(bundle, "BillingClient"))
                    .setDebugMessage(MaterialFeedbackSettings.getDebugMessage(bundle, "BillingClient"))
                    .build());
    return null;
}
}
