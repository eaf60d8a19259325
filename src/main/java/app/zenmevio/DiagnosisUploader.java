/*
 * Sends locally stored vehicle diagnosis records to the server and writes the server's answer back
 * into the local diagnosis database. insertDiagnosisData serializes records with
 * buildDiagnosisJson and posts them. When the reply arrives, parseResponse turns its accepted
 * items into id/key pairs, and each key is stored against its record id. putDiagnosisData
 * serializes only records that already carry a key, using buildPendingDiagnosisJson, sends them as
 * a PUT, and on reply refreshes the upload time of each accepted id. Both network calls run
 * through Retrofit's enqueue, so the database updates happen in a callback after the method has
 * returned, and any error is only printed.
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
import app.core2.DateUtil;
import app.diagnosis.DiagnosisDatabase;
import app.diagnosis.DiagnosisRecord;
import app.model.IdKeyData;

/**
 * Holds no fields, so one instance can serve any number of uploads. An instance is needed only
 * because parseResponse requires a non-null uploader, which the callbacks supply as this.
 */
public final class DiagnosisUploader {

    // Reads the diagnosis id/key pairs returned by the server
    public static ArrayList parseResponse(DiagnosisUploader uploader, Response response) {
        // The uploader argument only has to be non-null; a null one throws NullPointerException
        // here, before the response is looked at, and it is not read otherwise.
        Objects.requireNonNull(uploader);
        // A null response yields null rather than an empty list, and callers handle that the same
        // way as a parse failure.
        if (response != null) {
            try {
                ArrayList idKeyList = new ArrayList();

                // The body is cast to String; a body of another type throws ClassCastException,
                // which the JSONException handler below does not catch.
                JSONArray items = ApiClient.parseResponseArray((String) response.body());
                // Example: a reply of three items whose result values are true, false, true gives
                // a two-element list holding the first and third items' id/key pairs, in that
                // order.
                for (int index = 0; index < items.length(); index++) {
                    JSONObject item = items.getJSONObject(index);
                    // optBoolean gives false when result is missing or cannot be read as a
                    // boolean, so such items are dropped just like rejected ones.
                    boolean result = item.optBoolean("result");
                    String carKey = item.optString("carKey");
                    String msg = "";
                    if (!result) {
                        msg = item.optString("message");
                    }
                    // optString returns an empty string for a missing field, so an accepted item
                    // without diagnosisID or diagnosisKey still yields a pair, with empty values.
                    String diagnosisID = item.optString("diagnosisID");
                    String diagnosisKey = item.optString("diagnosisKey");
                    // One entry per accepted reply item, in reply order. IdKeyData takes the id
                    // first, then the key.
                    if (result) {
                        idKeyList.add(new IdKeyData(diagnosisID, diagnosisKey));
                    }
                }
                // An empty list means the reply parsed but no item was accepted, which callers can
                // tell apart from the null returned on failure.
                return idKeyList;
            } catch (JSONException e) {
                // One malformed item or array ends the whole parse: pairs already collected are
                // discarded and null is returned.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Serializes each record into one object inside a top-level {"items": [...]} wrapper, every
     * object carrying the same carKey. rdList must hold only DiagnosisRecord elements, because the
     * unchecked cast lets any other element throw ClassCastException inside the loop. A null list
     * throws NullPointerException; neither exception is caught here.
     */
    public final String buildDiagnosisJson(String carKey, ArrayList rdList) {
        JSONObject param = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (DiagnosisRecord item : (ArrayList<DiagnosisRecord>) rdList) {
                JSONObject object = new JSONObject();
                // String.valueOf turns a null carKey into the text "null" instead of leaving the
                // field out.
                object.put("carKey", String.valueOf(carKey));
                object.put("drvValue", String.valueOf(item.drvValue));
                object.put("diagnosisID", String.valueOf(item.diagnosisID));
                // In org.json, putting a null value removes the key, so diagnosisSpeed does not
                // appear in the output.
                object.put("diagnosisSpeed", null);
                object.put("diagnosisRPM", item.checkData(item.diagnosisRPM));
                object.put("diagnosisAPS", item.checkData(item.diagnosisAPS));
                object.put("diagnosisTPS", item.checkData(item.diagnosisTPS));
                object.put("diagnosisRPS", item.checkData(item.diagnosisRPS));
                object.put("diagnosisMAF", item.checkData(item.diagnosisMAF));
                object.put("diagnosisFuelLevel", item.checkData(item.diagnosisFuelLevel));
                object.put("diagnosisTorque", item.checkData(item.diagnosisTorque));
                object.put("diagnosisEngineLoad", item.checkData(item.diagnosisEngineLoad));
                object.put("diagnosisFuelTrimB1S", item.checkData(item.diagnosisFuelTrimB1S));
                object.put("diagnosisFuelTrimB2S", item.checkData(item.diagnosisFuelTrimB2S));
                object.put("diagnosisIntakePress", item.checkData(item.diagnosisIntakePress));
                object.put("diagnosisEngineCoolantTemp", item.checkData(item.diagnosisEngineCoolantTemp));
                object.put("diagnosisEngineOilTemp", item.checkData(item.diagnosisEngineOilTemp));
                object.put("diagnosisFuelTrimB1L", item.checkData(item.diagnosisFuelTrimB1L));
                object.put("diagnosisFuelTrimB2L", item.checkData(item.diagnosisFuelTrimB2L));
                object.put("diagnosisAmbientAirTemp", item.checkData(item.diagnosisAmbientAirTemp));
                object.put("diagnosisAbsolutePress", item.checkData(item.diagnosisAbsolutePress));
                object.put("diagnosisBatteryVoltage", item.checkData(item.diagnosisBatteryVoltage));
                object.put("diagnosisDPF", item.checkData(item.diagnosisDPF));
                object.put("diagnosisDPFTemp", item.checkData(item.diagnosisDPFTemp));
                object.put("diagnosisIntakeAirTemp", item.checkData(item.diagnosisIntakeAirTemp));
                object.put("diagnosisEGT1", item.checkData(item.diagnosisEGT1));
                object.put("diagnosisEGT2", item.checkData(item.diagnosisEGT2));
                object.put("diagnosisDTCCode", ApiClient.isNullType(item.diagnosisDTCCode));
                object.put("diagnosisIsHidden", String.valueOf(item.diagnosisIsHidden));
                // Each timestamp uses a fresh DateUtil. Stored record times go through
                // isNullTypeToTime and then getServerTimeFormat, while diagnosisUploadTime below
                // takes no record value and is read when the JSON is built.
                object.put("diagnosisRegTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosisTime)));
                object.put("diagnosisUpdateTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosis_UpdateTime)));
                object.put("diagnosisUploadTime", new DateUtil().getServerRealTime());
                object.put("diagnosisGlobalTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosisGlobalTime)));

                object.put("diagnosisO2Bank1Sensor1Volt", item.checkData(item.diagnosisO2Bank1Sensor1Volt));
                object.put("diagnosisO2Bank1Sensor2Volt", item.checkData(item.diagnosisO2Bank1Sensor2Volt));
                object.put("diagnosisO2Bank1Sensor3Volt", item.checkData(item.diagnosisO2Bank1Sensor3Volt));
                object.put("diagnosisO2Bank1Sensor4Volt", item.checkData(item.diagnosisO2Bank1Sensor4Volt));
                object.put("diagnosisO2Bank2Sensor1Volt", item.checkData(item.diagnosisO2Bank2Sensor1Volt));
                object.put("diagnosisO2Bank2Sensor2Volt", item.checkData(item.diagnosisO2Bank2Sensor2Volt));
                object.put("diagnosisO2Bank2Sensor3Volt", item.checkData(item.diagnosisO2Bank2Sensor3Volt));
                object.put("diagnosisO2Bank2Sensor4Volt", item.checkData(item.diagnosisO2Bank2Sensor4Volt));
                object.put("diagnosisO2Bank1Sensor1Trim", item.checkData(item.diagnosisO2Bank1Sensor1Trim));
                object.put("diagnosisO2Bank1Sensor2Trim", item.checkData(item.diagnosisO2Bank1Sensor2Trim));
                object.put("diagnosisO2Bank1Sensor3Trim", item.checkData(item.diagnosisO2Bank1Sensor3Trim));
                object.put("diagnosisO2Bank1Sensor4Trim", item.checkData(item.diagnosisO2Bank1Sensor4Trim));
                object.put("diagnosisO2Bank2Sensor1Trim", item.checkData(item.diagnosisO2Bank2Sensor1Trim));
                object.put("diagnosisO2Bank2Sensor2Trim", item.checkData(item.diagnosisO2Bank2Sensor2Trim));
                object.put("diagnosisO2Bank2Sensor3Trim", item.checkData(item.diagnosisO2Bank2Sensor3Trim));
                object.put("diagnosisO2Bank2Sensor4Trim", item.checkData(item.diagnosisO2Bank2Sensor4Trim));
                object.put("diagnosisHybridBattery", item.checkData(item.diagnosisHybridBattery));
                object.put("diagnosisTimeAdvance", item.checkData(item.diagnosisTimeAdvance));
                object.put("diagnosisMafRatio", item.checkData(item.diagnosisMafRatio));
                object.put("diagnosisEvaporativePurge", item.checkData(item.diagnosisEvaporativePurge));
                object.put("diagnosisSystemVaporPressure", item.checkData(item.diagnosisSystemVaporPressure));
                object.put("diagnosisIsAnomaly", String.valueOf(item.diagnosisIsAnomaly));
                object.put("diagnosisPendingDTCCode", ApiClient.isNullType(item.diagnosisPendingDTCCode));
                object.put("diagnosisPermanentDTCCode", ApiClient.isNullType(item.diagnosisPermanentDTCCode));
                // diagnosisType is put as the field's own value, not through String.valueOf, so
                // its JSON type follows the field's Java type.
                object.put("diagnosisType", item.diagnosisType);
                items.put(object);
            }
            // The wrapper is attached only after every record has serialized. If any put throws
            // JSONException, the loop stops and the method returns "{}", with no items key at all.
            param.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With an empty rdList the result is {"items":[]}, and callers still send it.
        return param.toString();
    }

    /**
     * Builds the same per-record objects as buildDiagnosisJson, but keyed by each record's own
     * diagnosisKey instead of a shared carKey. Records without a usable key are left out, so the
     * items array can be shorter than rdList, or empty.
     */
    public final String buildPendingDiagnosisJson(ArrayList<DiagnosisRecord> rdList) {
        JSONObject param = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (DiagnosisRecord item : rdList) {
                // A key counts as missing when it is null, empty, or the literal text "null",
                // which is the form String.valueOf gives a null. Example: keys "a1", null and
                // "null" produce one item, for "a1".
                if (item.diagnosisKey == null || item.diagnosisKey.equals("") || item.diagnosisKey.equals("null")) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("diagnosisKey", String.valueOf(item.diagnosisKey));
                object.put("drvValue", String.valueOf(item.drvValue));
                object.put("diagnosisID", String.valueOf(item.diagnosisID));
                object.put("diagnosisSpeed", null);
                object.put("diagnosisRPM", item.checkData(item.diagnosisRPM));
                object.put("diagnosisAPS", item.checkData(item.diagnosisAPS));
                object.put("diagnosisTPS", item.checkData(item.diagnosisTPS));
                object.put("diagnosisRPS", item.checkData(item.diagnosisRPS));
                object.put("diagnosisMAF", item.checkData(item.diagnosisMAF));
                object.put("diagnosisFuelLevel", item.checkData(item.diagnosisFuelLevel));
                object.put("diagnosisTorque", item.checkData(item.diagnosisTorque));
                object.put("diagnosisEngineLoad", item.checkData(item.diagnosisEngineLoad));
                object.put("diagnosisFuelTrimB1S", item.checkData(item.diagnosisFuelTrimB1S));
                object.put("diagnosisFuelTrimB2S", item.checkData(item.diagnosisFuelTrimB2S));
                object.put("diagnosisIntakePress", item.checkData(item.diagnosisIntakePress));
                object.put("diagnosisEngineCoolantTemp", item.checkData(item.diagnosisEngineCoolantTemp));
                object.put("diagnosisEngineOilTemp", item.checkData(item.diagnosisEngineOilTemp));
                object.put("diagnosisFuelTrimB1L", item.checkData(item.diagnosisFuelTrimB1L));
                object.put("diagnosisFuelTrimB2L", item.checkData(item.diagnosisFuelTrimB2L));
                object.put("diagnosisAmbientAirTemp", item.checkData(item.diagnosisAmbientAirTemp));
                object.put("diagnosisAbsolutePress", item.checkData(item.diagnosisAbsolutePress));
                object.put("diagnosisBatteryVoltage", item.checkData(item.diagnosisBatteryVoltage));
                object.put("diagnosisDPF", item.checkData(item.diagnosisDPF));
                object.put("diagnosisDPFTemp", item.checkData(item.diagnosisDPFTemp));
                object.put("diagnosisIntakeAirTemp", item.checkData(item.diagnosisIntakeAirTemp));
                object.put("diagnosisEGT1", item.checkData(item.diagnosisEGT1));
                object.put("diagnosisEGT2", item.checkData(item.diagnosisEGT2));
                object.put("diagnosisDTCCode", ApiClient.isNullType(item.diagnosisDTCCode));
                object.put("diagnosisIsHidden", String.valueOf(item.diagnosisIsHidden));
                object.put("diagnosisRegTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosisTime)));
                object.put("diagnosisUpdateTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosis_UpdateTime)));
                object.put("diagnosisUploadTime", new DateUtil().getServerRealTime());
                object.put("diagnosisGlobalTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(item.diagnosisGlobalTime)));

                object.put("diagnosisO2Bank1Sensor1Volt", item.checkData(item.diagnosisO2Bank1Sensor1Volt));
                object.put("diagnosisO2Bank1Sensor2Volt", item.checkData(item.diagnosisO2Bank1Sensor2Volt));
                object.put("diagnosisO2Bank1Sensor3Volt", item.checkData(item.diagnosisO2Bank1Sensor3Volt));
                object.put("diagnosisO2Bank1Sensor4Volt", item.checkData(item.diagnosisO2Bank1Sensor4Volt));
                object.put("diagnosisO2Bank2Sensor1Volt", item.checkData(item.diagnosisO2Bank2Sensor1Volt));
                object.put("diagnosisO2Bank2Sensor2Volt", item.checkData(item.diagnosisO2Bank2Sensor2Volt));
                object.put("diagnosisO2Bank2Sensor3Volt", item.checkData(item.diagnosisO2Bank2Sensor3Volt));
                object.put("diagnosisO2Bank2Sensor4Volt", item.checkData(item.diagnosisO2Bank2Sensor4Volt));
                object.put("diagnosisO2Bank1Sensor1Trim", item.checkData(item.diagnosisO2Bank1Sensor1Trim));
                object.put("diagnosisO2Bank1Sensor2Trim", item.checkData(item.diagnosisO2Bank1Sensor2Trim));
                object.put("diagnosisO2Bank1Sensor3Trim", item.checkData(item.diagnosisO2Bank1Sensor3Trim));
                object.put("diagnosisO2Bank1Sensor4Trim", item.checkData(item.diagnosisO2Bank1Sensor4Trim));
                object.put("diagnosisO2Bank2Sensor1Trim", item.checkData(item.diagnosisO2Bank2Sensor1Trim));
                object.put("diagnosisO2Bank2Sensor2Trim", item.checkData(item.diagnosisO2Bank2Sensor2Trim));
                object.put("diagnosisO2Bank2Sensor3Trim", item.checkData(item.diagnosisO2Bank2Sensor3Trim));
                object.put("diagnosisO2Bank2Sensor4Trim", item.checkData(item.diagnosisO2Bank2Sensor4Trim));
                object.put("diagnosisHybridBattery", item.checkData(item.diagnosisHybridBattery));
                object.put("diagnosisTimeAdvance", item.checkData(item.diagnosisTimeAdvance));
                object.put("diagnosisMafRatio", item.checkData(item.diagnosisMafRatio));
                object.put("diagnosisEvaporativePurge", item.checkData(item.diagnosisEvaporativePurge));
                object.put("diagnosisSystemVaporPressure", item.checkData(item.diagnosisSystemVaporPressure));
                object.put("diagnosisIsAnomaly", String.valueOf(item.diagnosisIsAnomaly));
                object.put("diagnosisPendingDTCCode", ApiClient.isNullType(item.diagnosisPendingDTCCode));
                object.put("diagnosisPermanentDTCCode", ApiClient.isNullType(item.diagnosisPermanentDTCCode));
                object.put("diagnosisType", item.diagnosisType);
                items.put(object);
            }
            // As in buildDiagnosisJson, a JSONException on any record makes the result "{}".
            param.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param.toString();
    }

    /**
     * Posts rdList as new records under carKey and, once the server answers, stores each returned
     * key against its record id. The method returns as soon as the request is queued, so the
     * caller gets no result and no error. The records stay without keys if the call fails or the
     * reply accepts none of them.
     */
    public void insertDiagnosisData(Context appContext, String carKey, ArrayList<DiagnosisRecord> rdList) {


        // The outer catch covers building the JSON and creating the call, for example a null
        // rdList. Errors inside the callback are caught separately because it runs later.
        try {
            String strJson = buildDiagnosisJson(carKey, rdList);

            ApiService apiService = ApiClient.getInstance().create(ApiService.class);
            Call<String> call = apiService.requestDiagnosisPost(strJson);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // Non-2xx replies are ignored: no record is updated and nothing is
                        // printed.
                        if (response.isSuccessful()) {
                            ArrayList idKeyList = parseResponse(DiagnosisUploader.this, response);
                            // A null list (parse failure) and an empty one (nothing accepted) both
                            // skip opening the database.
                            if (idKeyList != null && !idKeyList.isEmpty()) {
                                // Uses the same database name and version arguments as
                                // putDiagnosisData.
                                DiagnosisDatabase dataBase = DiagnosisDatabase.getInstance(appContext, "InfoCar.db", null, 1);
                                for (int index = 0; index < idKeyList.size(); index++) {
                                    IdKeyData idKeyData = (IdKeyData) idKeyList.get(index);
                                    // Passes each accepted id and key to setDiagnosisKey, together
                                    // with the current local and global times, taken per pair from
                                    // new DateUtil instances.
                                    dataBase.setDiagnosisKey(idKeyData.id, idKeyData.key, new DateUtil().getRealTime(), new DateUtil().getGlobalTime());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception while parsing or writing stops the remaining pairs; pairs
                        // handled before it are not undone here.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Network or conversion failures end here with only a stack trace, and no
                    // record is changed.
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends records that already have server keys as a PUT and, for each id the server accepts,
     * refreshes that record's upload time locally. buildPendingDiagnosisJson filters out records
     * without a key, so a mixed list is allowed. If none qualify, the request still goes out with
     * an empty items array.
     */
    public void putDiagnosisData(Context appContext, ArrayList<DiagnosisRecord> rdList) {


        try {
            String strJson = buildPendingDiagnosisJson(rdList);

            ApiService apiService = ApiClient.getInstance().create(ApiService.class);
            Call<String> call = apiService.requestDiagnosisPut(strJson);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (response.isSuccessful()) {
                            ArrayList idKeyList = parseResponse(DiagnosisUploader.this, response);
                            // Only null is ruled out here, so an empty list still opens the
                            // database but the loop does nothing. Only each pair's id is used; its
                            // key is ignored.
                            if (idKeyList != null) {
                                DiagnosisDatabase dataBase = DiagnosisDatabase.getInstance(appContext, "InfoCar.db", null, 1);
                                for (int index = 0; index < idKeyList.size(); index++) {
                                    IdKeyData idKeyData = (IdKeyData) idKeyList.get(index);
                                    dataBase.refreshDiagnosisUploadTime(idKeyData.id, new DateUtil().getRealTime(), new DateUtil().getGlobalTime());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Failures leave the upload times unchanged.
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
