/*
 * Handles the reply to a drive-record insert upload. On a successful HTTP reply it parses the body
 * into an array, turns each accepted item into an id and key pair, and, when at least one pair was
 * gathered, hands the whole list to the local drive-record DAO with the current real-time text and
 * the global time. Parse errors are printed, not thrown.
 */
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

public final class DriveRecordInsertCallback implements Callback<String> {
    public final Context context;

    public DriveRecordInsertCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            ArrayList<IdKeyData> arrayList = new ArrayList();
            try {
                JSONArray array = ApiClient.parseResponseArray(response.body());
                // Items are skipped when result is false. optString gives "" for a missing id or
                // key, and that value is stored as is.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    boolean result = item.optBoolean("result");
                    String carKey = item.optString("carKey");
                    if (!result) {
                        String message = item.optString("message");
                        continue;
                    }

                    String id = item.optString("recdrvID");
                    String key = item.optString("recdrvKey");
                    arrayList.add(new IdKeyData(id, key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A parse error partway through still keeps the pairs gathered before it, so those
            // records still get their keys written.
            if (!arrayList.isEmpty()) {
                JalteTraDao dao = JalteTraDao.getInstance(this.context, "InfoCar.db", null, 23);
                dao.setDrvKey(arrayList, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
            }
        }
    }

    /**
     * A failed request writes nothing to the database.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
