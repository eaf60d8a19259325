/*
 * Starts a task in the background. Building the object schedules the task on the RxJava io
 * scheduler and keeps the subscription in disposable.
 */
package app.config;

import java.util.concurrent.Callable;

import app.log.DebugLog;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Runs a background task: the task runs once on the io scheduler as soon as this is made. The
 * result is not used; a failure is logged with taskName.
 */
public final class AsyncTaskManager {

    public final String taskName;
    public final Disposable disposable;

    public AsyncTaskManager(Callable<?> task, String taskName) {
        this.taskName = taskName;
        // Subscribing here starts the work at once. The error consumer keeps a failure away from
        // RxJava's global error handler. A null result from the task also arrives there as an
        // error.
        this.disposable = Single.fromCallable(task)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, throwable -> DebugLog.error(taskName + " : " + throwable));
    }
}
