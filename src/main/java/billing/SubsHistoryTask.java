/*
 * Callable that asks the bound billing service for the subscription purchase history, using the
 * holder context's package name and an extra-parameters Bundle. The service's reply is returned
 * unchanged, and a RemoteException propagates.
 */
package billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class SubsHistoryTask implements Callable {
    public final BillingClientHolder client;

    public final String sku;
    public final Bundle extraParams;

    @Override
    public final Object call() throws RemoteException {
        BillingClientHolder client = this.client;
        String sku = this.sku;
        Bundle bundle = this.extraParams;
        // API version 8 and the type "subs" are fixed here.
        return client.service.getSubsHistory(8, client.context.getPackageName(), sku, "subs", bundle);
    }

    public SubsHistoryTask(BillingClientHolder client, String sku, Bundle bundle) {
        this.client = client;
        this.sku = sku;
        this.extraParams = bundle;
    }
}
