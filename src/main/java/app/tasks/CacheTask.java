package app.tasks;

import android.content.Context;

import com.facebook.FacebookSdk;

import java.util.concurrent.Callable;

import app.core2.CarInfoManager;
import app.vin.CommandSequencer;
import comm.ObdLogger;
import nortatia.obdproject.Main.MainActivity;

import nc.Intrinsics;

/**
 * Runs one of three fixed jobs chosen by taskId; the shared instances below cover ids 0 to 2.
 */
public final class CacheTask implements Callable {
    public final int taskId;
    public static final CacheTask CACHE_DIR_TASK;
    public static final CacheTask REGISTER_CAR_TASK;
    public static final CacheTask RECHECK_TASK;

    static {
        CACHE_DIR_TASK = new CacheTask(0);
        REGISTER_CAR_TASK = new CacheTask(1);
        RECHECK_TASK = new CacheTask(2);
    }

    public CacheTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final Object call() {
        switch (this.taskId) {
            case 0: {
                Context context = FacebookSdk.applicationContext;
                if (context == null) {
                    // Fails fast when the SDK application context has not been set.
                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                }

                return context.getCacheDir();
            }
            case 1: {
                boolean DEFAULT_STATE = false;

                try {
                    MainActivity.updateMainTitle(CarInfoManager.getCarModel(), CarInfoManager.getCarMakerCode(), CarInfoManager.getCarModelCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Always false, even when the title update throws.
                return DEFAULT_STATE;
            }
            // Any id other than 0 or 1 runs the recheck.
            default: {
                (new ObdLogger()).saveLog("recheckTask do in background start");

                try {
                    // Waits 300 ms first; if the sleep is interrupted, the stack trace is printed
                    // and the recheck still runs.
                    Thread.sleep(300L);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                (new CommandSequencer()).reCheckSupportData();
                return false;
            }
        }
    }
}
