package app.vehicle.api;

import app.api.ApiClient;
import app.api.ApiService;

import retrofit2.Callback;

/*** 모델별 연식 목록 요청 (제조사 데이터 등록) */
public final class ModelYearService {
    /**
     * The raw JSON answer goes to the callback; callers read it with ApiClient.parseResponseArray.
     */
    public void getModelYears(String next_step, Callback<String> callback) {
        ApiClient.getInstance().create(ApiService.class).requestYearGet(next_step).enqueue(callback);
    }
}
