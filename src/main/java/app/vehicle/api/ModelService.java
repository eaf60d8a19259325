/*
 * Queues one asynchronous request for the car models of a maker; enqueue returns at once, and the
 * list or the failure arrives only through the caller's callback.
 */
package app.vehicle.api;

import app.api.ApiClient;
import app.api.ApiService;

import retrofit2.Callback;

/*** Requests the car model list of a maker (maker data registration) */
public final class ModelService {
    /**
     * The raw JSON answer goes to the callback; callers read it with ApiClient.parseResponseArray.
     */
    public void getModels(String maker, Callback<String> callback) {
        ApiClient.getInstance().create(ApiService.class).requestModelGet(maker).enqueue(callback);
    }
}
