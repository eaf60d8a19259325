/*
 * Runs BackgroundTask 6 on an io thread and delivers its result on the main thread to the handler
 * of the information screen. The Disposable is kept in subscription so that a caller can cancel
 * the lookup. Exceptions from the callable only reach printStackTrace, so in that case the handler
 * receives no message.
 */
package version;

import android.os.Handler;

import app.common.BackgroundTask;
import app.settings.AppInformationFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Looks up the store's latest app version. BackgroundTask 6 reads the store page off the main
 * thread; its result (the version text, null, or Boolean.FALSE on failure) goes to
 * AppInformationFragment.appVersionHandler as message.obj.
 */
public final class AppVersionTask {
    public Disposable subscription;

    public void appVersionTask() {
        // Single 은 null 결과를 받지 않으므로, 빈 결과는 핸들러가 읽는 것과 같은 "null" 로 바꾼다.
        subscription = Single.fromCallable(() -> {
                    Object latestVersion = new BackgroundTask(this, 6).call();
                    return latestVersion == null ? "null" : latestVersion;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendResult, error -> error.printStackTrace());
    }

    public void sendResult(Object latestVersion) {
        Handler handler = AppInformationFragment.appVersionHandler;
        // When appVersionHandler is null the result is simply dropped.
        if (handler != null) {
            // The message is sent with what 0, and the result goes in message.obj.
            handler.obtainMessage(0, latestVersion).sendToTarget();
        }
    }
}
