/*
 * Starts the given thread once a car-modify request gets a 2xx reply; other replies and network
 * failures leave it unstarted. nextThread must be non-null, since it is started without a check.
 */
package app.zenmevio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*** Car 변경 요청 Retrofit 콜백 */
public final class CarModifyCallback implements Callback<String> {

    public final Thread nextThread;

    public CarModifyCallback(final Thread nextThread) {
        this.nextThread = nextThread;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
                nextThread.start();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
