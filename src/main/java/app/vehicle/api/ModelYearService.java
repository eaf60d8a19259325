/*
 * Queues one asynchronous request for the model years reached through next_step; enqueue returns
 * at once, and the list or the failure arrives only in the caller's callback.
 */
package app.vehicle.api;

import app.api.ApiClient;
import app.api.ApiService;

import retrofit2.Callback;

/*** Requests the model year list of a model (maker data registration) */
public final class ModelYearService {
    /**
     * The raw JSON answer goes to the callback; callers read it with ApiClient.parseResponseArray.
     */
    public void getModelYears(String next_step, Callback<String> callback) {
        ApiClient.getInstance().create(ApiService.class).requestYearGet(next_step).enqueue(callback);
    }
}
