/*
 * Callable that starts a billing flow through the bound service using API version 12, the holder
 * context's package name and an extra-parameters Bundle. Its result reaches the app through a
 * LaunchFlowCallback built from the activity and ResultReceiver, not through the value call()
 * returns.
 */
package billing;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public final class LaunchTask implements Callable {
    public final BillingClientHolder client;

    public final Bundle extraParams;
    public final Activity activity;
    public final ResultReceiver resultReceiver;

    @Override
    public final Object call() throws RemoteException {
        BillingClientHolder client = this.client;
        Bundle bundle = this.extraParams;
        Activity activity = this.activity;
        ResultReceiver resultReceiver = this.resultReceiver;
        // Holding the activity only through a WeakReference lets it be garbage-collected if it is
        // destroyed while the service still holds the callback.
        client.service.launchFlow(12, client.context.getPackageName(), bundle, new LaunchFlowCallback(new WeakReference<>(activity), resultReceiver));
        // Always null; the launch result arrives asynchronously through the callback.
        return null;
    }

    public LaunchTask(BillingClientHolder client, Bundle bundle, Activity activity, ResultReceiver resultReceiver) {
        this.client = client;

        this.extraParams = bundle;
        this.activity = activity;
        this.resultReceiver = resultReceiver;
    }
}
