package app.vehicle.api;

import app.api.ApiClient;
import app.api.ApiService;

import retrofit2.Callback;

/*** 제조사별 차종 목록 요청 (제조사 데이터 등록) */
public final class ModelService {
    /**
     * The raw JSON answer goes to the callback; callers read it with ApiClient.parseResponseArray.
     */
    public void getModels(String maker, Callback<String> callback) {
        ApiClient.getInstance().create(ApiService.class).requestModelGet(maker).enqueue(callback);
    }
}
