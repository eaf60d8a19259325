/*
 * Callback that receives the result of a consume request together with the purchase token it
 * concerns. Its BillingResult type is the one from com.android.billingclient.api.
 */
package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

public interface ConsumeResponseListener {

    void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
