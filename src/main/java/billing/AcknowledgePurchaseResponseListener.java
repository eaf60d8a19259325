/*
 * Callback that receives the BillingResult of an acknowledge-purchase request.
 */
package billing;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult BillingResultJava);
}
