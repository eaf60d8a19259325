/*
 * Queues one asynchronous request for the detailed models reached through next_step; enqueue
 * returns at once, and the list or the failure arrives only in the caller's callback.
 */
package app.vehicle.api;

import app.api.ApiClient;
import app.api.ApiService;

import retrofit2.Callback;

/*** Requests the detailed model list of a car model (maker data registration) */
public final class ModelDetailService {
    /**
     * The raw JSON answer goes to the callback; callers read it with ApiClient.parseResponseArray.
     */
    public void getModels(String next_step, Callback<String> callback) {
        ApiClient.getInstance().create(ApiService.class).requestModelDetailGet(next_step).enqueue(callback);
    }
}
