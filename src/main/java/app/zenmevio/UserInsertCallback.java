/*
 * Retrofit callback for the sign-up upload. It only parses a successful body and discards the
 * result; unsuccessful responses and failures are ignored.
 */
package app.zenmevio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiClient;

public final class UserInsertCallback implements Callback<String> {
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (!response.isSuccessful()) {
            return;
        }
        ApiClient.parseResponse(response.body());
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {}
}
