/*
 * Callable that asks the bound billing service to consume one purchase, identified by its token,
 * for the given SKU type. The service's reply is returned as is, and a RemoteException from the
 * service propagates to the caller.
 */
package billing;

import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class ConsumePurchaseTask implements Callable {
    public final BillingClientHolder client;

    public final String skuType;
    public final String purchaseToken;

    @Override
    public final Object call() throws RemoteException {
        BillingClientHolder client = this.client;
        String skuType = this.skuType;
        String purchaseToken = this.purchaseToken;
        // API version 3 is hard-coded here.
        return client.service.consumePurchase(3, client.context.getPackageName(), skuType, purchaseToken, null);
    }

    public ConsumePurchaseTask(BillingClientHolder client, String skuType, String purchaseToken) {
        this.client = client;

        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
    }
}
