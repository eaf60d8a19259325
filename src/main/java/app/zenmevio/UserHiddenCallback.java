/*
 * Retrofit callback for the account withdrawal request. A successful response starts the given
 * thread. An unsuccessful response or a network failure posts work to the main looper, which sends
 * message 2 to MainActivity.loadingHandler and shows the withdrawal-failed toast.
 */
package app.zenmevio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config.ToastUtils;

public final class UserHiddenCallback implements Callback<String> {
    private final Thread thread;
    private final Context context;

    public UserHiddenCallback(Thread thread, Context context) {
        this.thread = thread;
        this.context = context;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            if (!response.isSuccessful()) {
                // Posting to the main looper keeps the handler message and the toast on the main
                // thread, whichever thread runs this callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                        ToastUtils.normal(context, context.getResources().getString(R.string.popup_withdrawal_fail));
                    }
                });
                return;
            }
            // Starting an already-started Thread throws IllegalThreadStateException, which the
            // catch below logs.
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                ToastUtils.normal(context, context.getResources().getString(R.string.popup_withdrawal_fail));
            }
        });
    }
}
