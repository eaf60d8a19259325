/*
 * A WorkManager worker that asks the BillingManager singleton to check purchases and restore them,
 * passing false, and reports the outcome back to WorkManager.
 */
package nortatia.obdproject.Tools.Billing;

import Wd.BillingManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import m6.Logger;

public class BillingService$CheckPurchaseWorker extends Worker {

    public BillingService$CheckPurchaseWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Any exception is logged and turned into Result.failure, which WorkManager does not
        // retry.
        try {
            BillingManager billingManager = BillingManager.getInstance(getApplicationContext());
            billingManager.checkPurchaseAndRestore(false);

            return Result.success();
        } catch (Exception e) {
            Logger.e(e.toString());
            return Result.failure();
        }
    }
}
