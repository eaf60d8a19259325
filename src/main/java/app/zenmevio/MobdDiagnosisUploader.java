/*
 * Uploads MOBD diagnosis records, each carrying DTC, its status and an ECU system, to the server,
 * and records the outcome in the local MOBD table. insertDiagnosisMOBDData and
 * putDiagnosisMOBDData both serialize with buildMobdDiagnosisJson and send the request through
 * Retrofit's enqueue. In the callback, parseResponse picks out the accepted id/key pairs. An
 * insert stores each returned key; a put only refreshes the upload time of each accepted id.
 */
package app.zenmevio;

import android.content.Context;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ApiService;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.log.DebugLog;
import app.model.IdKeyData;
import data.diagnosis.DiagnosisMobdDao;
import data.diagnosis.DiagnosisMobdRecord;

public final class MobdDiagnosisUploader {

    // Reads the MOBD id/key pairs returned by the server
    public static ArrayList parseResponse(MobdDiagnosisUploader uploader, Response response) {
        // The uploader only has to be non-null; it is not read otherwise.
        Objects.requireNonNull(uploader);
        if (response != null) {
            try {
                ArrayList idKeyList = new ArrayList();

                JSONArray items = ApiClient.parseResponseArray((String) response.body());
                for (int index = 0; index < items.length(); index++) {
                    JSONObject item = items.getJSONObject(index);
                    boolean result = item.optBoolean("result");
                    String diagnosisMOBDKey = item.optString("diagnosisMOBDKey");
                    String diagnosisMOBDID = item.optString("diagnosisMOBDID");
                    // Example: items with result true, true, false give a list of two IdKeyData,
                    // each built from diagnosisMOBDID and then diagnosisMOBDKey. Missing fields
                    // become empty strings.
                    if (result) {
                        idKeyList.add(new IdKeyData(diagnosisMOBDID, diagnosisMOBDKey));
                    }
                }
                return idKeyList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Every record becomes one object in a {"items": [...]} wrapper, the same shape for insert and
     * put, and records that lack a key are not filtered out. Each text field goes through
     * String.valueOf, so null fields are sent as "null". A JSONException returns "{}", while a
     * null list throws NullPointerException to the caller.
     */
    public final String buildMobdDiagnosisJson(String carKey, ArrayList<DiagnosisMobdRecord> mobdRecordList) {
        JSONObject param = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (DiagnosisMobdRecord item : mobdRecordList) {
                JSONObject object = new JSONObject();
                object.put("carKey", String.valueOf(carKey));

                object.put("diagnosisMOBDID", String.valueOf(item.diagnosisMOBDID));
                object.put("diagnosisID", String.valueOf(item.diagnosisID));
                object.put("diagnosisMOBDKey", String.valueOf(item.diagnosisMOBDKey));
                object.put("DTC", String.valueOf(item.DTC));
                object.put("statusOfDTC", String.valueOf(item.statusOfDTC));
                object.put("ecuSystem", String.valueOf(item.ecuSystem));
                object.put("diagnosisRegTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosisRegTime)));
                object.put("diagnosisUpdateTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosisUpdateTime)));
                object.put("diagnosisUploadTime", new DateUtil().getServerRealTime());
                object.put("diagnosisGlobalTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosisGlobalTime)));

                items.put(object);
            }
            param.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param.toString();
    }


    /**
     * There is no surrounding try here, unlike in DiagnosisUploader, so an exception while
     * building the JSON or creating the call reaches the caller; only errors in the callback are
     * caught.
     */
    public void insertDiagnosisMOBDData(String carKey, ArrayList<DiagnosisMobdRecord> dList, Context appContext) {

        DebugLog.error("insertDiagnosisMOBDData init");

        String strJson = buildMobdDiagnosisJson(carKey, dList);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<String> call = apiService.requestDiagnosisMOBDInsertPost(strJson);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        ArrayList idKeyList = parseResponse(MobdDiagnosisUploader.this, response);
                        // A null appContext skips the database step, but the reply is still logged
                        // as success.
                        if (idKeyList != null && !idKeyList.isEmpty() && appContext != null) {
                            DiagnosisMobdDao dataBase = DiagnosisMobdDao.getInstance(appContext, "InfoCar.db", null, 1);
                            for (int index = 0; index < idKeyList.size(); index++) {
                                IdKeyData idKeyData = (IdKeyData) idKeyList.get(index);
                                dataBase.setDiagnosisMOBDKey(idKeyData.id, idKeyData.key, new DateUtil().getRealTime(), new DateUtil().getGlobalTime());
                            }
                        }

                        DebugLog.error("insertDiagnosisMOBDData success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.error("insertDiagnosisMOBDData onFailure");
                t.printStackTrace();
            }
        });

    }

    public void putDiagnosisMOBDData(ArrayList<DiagnosisMobdRecord> dList, Context appContext) {

        DebugLog.error("putDiagnosisMOBDData init");

        // The car key comes from CarInfoManager rather than from a parameter.
        String strJson = buildMobdDiagnosisJson(CarInfoManager.getCarKey(), dList);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<String> call = apiService.requestDiagnosisMOBDModifyPut(strJson);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        ArrayList idKeyList = parseResponse(MobdDiagnosisUploader.this, response);
                        // Only null is ruled out here, so an empty list opens the DAO and loops
                        // zero times. Only each pair's id is used.
                        if (idKeyList != null && appContext != null) {
                            DiagnosisMobdDao dataBase = DiagnosisMobdDao.getInstance(appContext, "InfoCar.db", null, 1);
                            for (int index = 0; index < idKeyList.size(); index++) {
                                IdKeyData idKeyData = (IdKeyData) idKeyList.get(index);
                                dataBase.refreshDiagnosisMOBDUploadTime(idKeyData.id, new DateUtil().getRealTime(), new DateUtil().getGlobalTime());
                            }
                        }

                        DebugLog.error("putDiagnosisMOBDData success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.error("putDiagnosisMOBDData onFailure");
                t.printStackTrace();
            }
        });
    }
}
