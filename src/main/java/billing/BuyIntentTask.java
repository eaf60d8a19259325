/*
 * Callable that asks the bound billing service for a buy intent for one SKU and type, sending the
 * holder context's package name as the caller and an extra-parameters Bundle. call() returns
 * whatever object the service gives back, and any RemoteException from the service propagates to
 * whoever runs the task.
 */
package billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class BuyIntentTask implements Callable {
    public final BillingClientHolder client;

    public final int apiVersion;

    public final String sku;

    public final String type;

    public final SensorData callback;

    public final Bundle extraParams;

    /**
     * Reads client.service and client.context when the task runs, not at construction, so the
     * holder must have a non-null service by then.
     */
    @Override
    public final Object call() throws RemoteException {
        BillingClientHolder client = this.client;
        int apiVersion = this.apiVersion;
        String sku = this.sku;
        String type = this.type;
        Bundle bundle = this.extraParams;
        // The API version comes from the constructor rather than being fixed.
        return client.service.getBuyIntentExtraParams(apiVersion, client.context.getPackageName(), sku, type, null, bundle);
    }

    public BuyIntentTask(BillingClientHolder client, int apiVersion, String sku, String type, SensorData callback, Bundle bundle) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.type = type;
        this.callback = callback;
        this.extraParams = bundle;
    }
}
