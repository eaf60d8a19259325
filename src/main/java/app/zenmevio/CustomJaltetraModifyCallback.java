/*
 * Parses the reply to a modify request the same way the insert callback does. Instead of storing
 * keys, it makes one database call per accepted record.
 */
package app.zenmevio;

import android.content.Context;

import java.util.ArrayList;

import app.api.ApiClient;
import app.core2.DateUtil;
import app.model.IdKeyData;
import app.storage.CustomJaltetraDatabase;
import app.text.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the modify response by refreshing the upload time of each record the server accepts.
 */
public final class CustomJaltetraModifyCallback implements Callback<String> {

    private final Context context;

    public CustomJaltetraModifyCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Non-2xx replies are dropped, so every record keeps its previous upload time.
        if (!response.isSuccessful()) return;

        ArrayList<IdKeyData> customKeyList = new ArrayList<>();

        try {
            JSONArray jArray = ApiClient.parseResponseArray(response.body());

            for (int sIndex = 0; sIndex < jArray.length(); sIndex++) {
                JSONObject sObject = jArray.getJSONObject(sIndex);

                // A missing result flag reads as false and the entry is skipped.
                boolean result = sObject.optBoolean("result");
                String carKey = sObject.optString("carKey");
                String recdrvCustomKey = sObject.optString("recdrvCustomKey");
                String recdrvCustomID = sObject.optString("recdrvCustomID");

                // A rejected record keeps its upload time, so it stays unsynced.
                if (!result) continue;
                IdKeyData idkey = new IdKeyData(recdrvCustomID, recdrvCustomKey);
                customKeyList.add(idkey);
            }
        } catch (Exception e) {
            // An error partway through still lets the entries collected so far be refreshed below.
            e.printStackTrace();
        }

        if (customKeyList.isEmpty()) return;

        // Opened with the same name, factory and version arguments as in the insert callback.
        CustomJaltetraDatabase db = CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23);
        for (IdKeyData key : customKeyList) {
            // The timestamps are read again on each pass, so records from one reply may get
            // slightly different values; each lookup uses the pair's key field.
            db.refreshCustomJaltetraUploadTime(key.key, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
