package app.vehicle.api;

import app.api.ApiClient;
import app.api.ApiService;

import retrofit2.Callback;

/*** 차종별 세부 모델 목록 요청 (제조사 데이터 등록) */
public final class ModelDetailService {
    /**
     * The raw JSON answer goes to the callback; callers read it with ApiClient.parseResponseArray.
     */
    public void getModels(String next_step, Callback<String> callback) {
        ApiClient.getInstance().create(ApiService.class).requestModelDetailGet(next_step).enqueue(callback);
    }
}
