/*
 * Runnable that cancels a still-running Future, logs a warning and then runs an optional fallback
 * action, such as a timeout-reporting runnable.
 */
package billing;

import java.util.concurrent.Future;

import playbilling.BillingHelper;

public final class TimeoutRunnable implements Runnable {
    public final Future task;
    public final Runnable timeoutAction;

    public TimeoutRunnable(Future task, Runnable timeoutAction) {
        this.task = task;
        this.timeoutAction = timeoutAction;
    }

    @Override
    public final void run() {
        Future future = task;
        Runnable runnable = timeoutAction;
        // Does nothing once the task has finished or been cancelled, so a late run never cancels a
        // completed task or fires the fallback.
        if (!future.isDone() && !future.isCancelled()) {
            // true lets the task's thread be interrupted if it is already running.
            future.cancel(true);
            BillingHelper.logWarning("BillingClient", "Async task is taking too long, cancel it!");
            // A null fallback is allowed; then the cancel and log are all that happens.
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
