/*
 * Handles the server's reply to an insert of custom drive records. A successful body is parsed
 * into a JSON array, and each entry the server accepted becomes an ID-and-key pair. The pairs are
 * then written to the local database in one call, with two current timestamps.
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

public final class CustomJaltetraInsertCallback implements Callback<String> {

    private final Context context;

    public CustomJaltetraInsertCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Only 2xx replies go on; any other status code leaves the local records untouched.
        if (!response.isSuccessful()) return;

        ArrayList<IdKeyData> customKeyList = new ArrayList<>();

        try {
            JSONArray jArray = ApiClient.parseResponseArray(response.body());

            for (int sIndex = 0; sIndex < jArray.length(); sIndex++) {
                JSONObject sObject = jArray.getJSONObject(sIndex);

                // optBoolean gives false when result is missing, so such an entry counts as
                // rejected; missing strings come back empty.
                boolean result = sObject.optBoolean("result");
                String carKey = sObject.optString("carKey");
                String recdrvCustomKey = sObject.optString("recdrvCustomKey");
                String recdrvCustomID = sObject.optString("recdrvCustomID");

                // Pairs the local custom ID with the key the server assigned to it. A rejected
                // record gets no key.
                if (!result) continue;
                IdKeyData idkey = new IdKeyData(recdrvCustomID, recdrvCustomKey);
                customKeyList.add(idkey);
            }
        } catch (Exception e) {
            // A parse error ends the loop but keeps the pairs gathered before it, so those are
            // still stored below.
            e.printStackTrace();
        }

        // Nothing was accepted, so the database is not opened at all.
        if (customKeyList.isEmpty()) return;

        CustomJaltetraDatabase db = CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23);
        // Both timestamps are read once, so every pair in this batch gets the same values.
        db.setCustomDrvKey(customKeyList, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
