/*
 * Callbacks for billing setup: one receives the setup BillingResult and the other signals that the
 * service connection was lost.
 */
package billing;

import androidx.annotation.NonNull;

public interface BillingSetupListener {

    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
