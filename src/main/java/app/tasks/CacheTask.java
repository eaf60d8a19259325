/*
 * Runs one of two jobs chosen by taskId and always returns false. Id 1 refreshes the main title
 * from the stored car model and maker data. Every other id logs a start message, waits briefly and
 * then rechecks supported data.
 */
package app.tasks;

import java.util.concurrent.Callable;

import app.core2.CarInfoManager;
import app.vin.CommandSequencer;
import comm.ObdLogger;
import nortatia.obdproject.Main.MainActivity;

/**
 * Runs one of two fixed jobs chosen by taskId; the shared instances below cover ids 1 and 2.
 */
public final class CacheTask implements Callable {
    public final int taskId;
    public static final CacheTask REGISTER_CAR_TASK;
    public static final CacheTask RECHECK_TASK;

    static {
        REGISTER_CAR_TASK = new CacheTask(1);
        RECHECK_TASK = new CacheTask(2);
    }

    public CacheTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final Object call() {
        switch (this.taskId) {
            case 1: {
                try {
                    // An exception from the title update is printed and swallowed, so the result
                    // is still false.
                    MainActivity.updateMainTitle(CarInfoManager.getCarModel(), CarInfoManager.getCarMakerCode(), CarInfoManager.getCarModelCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
            // Any id other than 1 runs the recheck.
            default: {
                (new ObdLogger()).saveLog("recheckTask do in background start");

                try {
                    // Pauses the worker thread for 300 milliseconds before the recheck; an
                    // interrupt is printed and the recheck still runs.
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
