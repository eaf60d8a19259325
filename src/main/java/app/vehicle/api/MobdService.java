/*
 * Builds the storage folder of a downloaded maker data set and sends the request that fetches it.
 * getMOBD posts the user key, the data set name and the chosen car levels through the shared
 * ApiClient, and the caller receives the file as a raw body. getMobdPath gives the folder where
 * that body belongs, keyed by the same user id, so both should be used for the same signed-in
 * user.
 */
package app.vehicle.api;

import android.content.Context;

import app.api.ApiClient;
import app.api.ApiService;
import app.config.CarModelInfo;
import app.core2.CarInfoManager;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/*** Requests the maker data (MOBD.db) download */
public final class MobdService {
    /**
     * Folder of one downloaded data set: filesDir/<userId>/<next>. MOBD.db lies inside it.
     */
    public static String getMobdPath(Context context, String next) {
        // With user id 42 and next "abc" the result is <filesDir>/42/abc, with no trailing '/', so
        // callers add the file name themselves.
        return context.getFilesDir().getAbsolutePath() + "/" + CarInfoManager.getUserId() + "/" + next;
    }

    /**
     * Posts the chosen maker, model, model detail, year and engine for the signed-in user. next is
     * the engine's next_step, which names the data set; the callback gets the database file as the
     * raw body. Missing levels (no model detail) are sent as null and so left out of the form.
     */
    public void getMOBD(String next, CarModelInfo carModelInfo, Callback<ResponseBody> callback) {
        // getMaker is read without a check while every deeper level is null-checked, so
        // carModelInfo itself must not be null; enqueue returns at once and the body or failure
        // arrives only in the callback.
        ApiClient.getInstance().create(ApiService.class).requestMOBDGet(CarInfoManager.getUserKey(), next,
                carModelInfo.getMaker(),
                carModelInfo.getModel() != null ? carModelInfo.getModel().getName_ko() : null,
                carModelInfo.getModel() != null ? carModelInfo.getModel().getName_en() : null,
                carModelInfo.getModelDetail() != null ? carModelInfo.getModelDetail().getName_ko() : null,
                carModelInfo.getModelDetail() != null ? carModelInfo.getModelDetail().getName_en() : null,
                carModelInfo.getModelYear() != null ? carModelInfo.getModelYear().getYear() : null,
                carModelInfo.getEngineCode() != null ? carModelInfo.getEngineCode().getName_ko() : null,
                carModelInfo.getEngineCode() != null ? carModelInfo.getEngineCode().getName_en() : null)
                .enqueue(callback);
    }
}
