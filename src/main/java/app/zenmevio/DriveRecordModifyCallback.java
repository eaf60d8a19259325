package app.zenmevio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import app.core2.DateUtil;
import ge.JalteTraDao;
import app.model.IdKeyData;
import app.text.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * After a modify upload, refreshes the stored upload time of each record the reply accepts.
 */
public final class DriveRecordModifyCallback implements Callback<String> {
    public final Context context;

    public DriveRecordModifyCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            ArrayList<IdKeyData> arrayList = new ArrayList();
            try {
                JSONArray arr = ApiClient.parseResponseArray(response.body());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.getJSONObject(i);
                    String result = json.optString("result");
                    String key = json.optString("recdrvKey");
                    // The id slot holds the recdrvKey and the key slot holds the result text. Only
                    // records whose result is true are kept, so rejected ones stay unsynced.
                    if (json.optBoolean("result")) {
                        arrayList.add(new IdKeyData(key, result));
                    }
                }

            } catch (Exception e) {
                // Items parsed before a failure are still refreshed.
                e.printStackTrace();
            }

            if (!arrayList.isEmpty()) {
                JalteTraDao dao = JalteTraDao.getInstance(this.context, "InfoCar.db", null, 23);
                for (IdKeyData data : arrayList) {
                    dao.refreshJaltetraUploadTime(data.id, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
