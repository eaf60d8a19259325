/*
 * Retrofit callback that starts a waiting thread after a successful string response and only
 * prints failures.
 */
package app.zenmevio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UploadCallback implements Callback<String> {
    public final Thread thread;

    public UploadCallback(Thread thread) {
        this.thread = thread;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            // A Thread can be started only once, so a second successful response on this callback
            // would throw IllegalThreadStateException; non-successful responses start nothing.
            this.thread.start();
        }

    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        t.printStackTrace();
    }
}
