/*
 * On tap, sends the direct-input dialog's input field to the dialog's handler on an io thread.
 * Once that work finishes, it dismisses the dialog on the main thread.
 */
package app.dialog;

import android.view.View;

import android.os.Handler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class DataLoadClickListener implements View.OnClickListener {
    public final DialogManager.DirectInputDialog dialog;

    public DataLoadClickListener(DialogManager.DirectInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Replaces RxJava's global error handler with one that only prints, so undeliverable
            // errors from any Rx chain in the process are logged instead of rethrown.
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
            // The new subscription overwrites dialog.subscription, so only the latest one is kept
            // there.
            dialog.subscription = Single.fromCallable(() -> {
                        Handler handler = dialog.handler;
                        if (handler != null) {
                            // Message code 0 carries the input field; nothing is sent when no
                            // handler is set.
                            handler.obtainMessage(0, dialog.inputText).sendToTarget();
                        }
                        // The value returned here is ignored and only lets the Single emit, which
                        // triggers the dismiss on the main thread.
                        return false;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> dialog.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
