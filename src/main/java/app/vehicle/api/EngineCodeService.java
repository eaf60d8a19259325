/*
 * Sends the engine list request for a model year's next_step asynchronously and passes the
 * caller's Retrofit callback straight through, so the caller handles success, HTTP errors and
 * network failures alike.
 */
package app.vehicle.api;

import app.api.ApiClient;
import app.api.ApiService;

import retrofit2.Callback;

/*** Requests the engine list of a model year (maker data registration) */
public final class EngineCodeService {
    /**
     * The raw JSON answer goes to the callback; callers read it with ApiClient.parseResponseArray.
     */
    public void getEngineCodes(String next_step, Callback<String> callback) {
        ApiClient.getInstance().create(ApiService.class).requestEngineGet(next_step).enqueue(callback);
    }
}
