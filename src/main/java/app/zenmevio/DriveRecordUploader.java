/*
 * Turns drive records into a JSON body of the form {"items":[...]} and sends it to the server. It
 * is sent either as an insert tagged with a car key or as a modify tagged with each record's own
 * key. Both send methods stop at once when no access token is held, then enqueue the request. The
 * reply arrives later on DriveRecordInsertCallback or DriveRecordModifyCallback, which write the
 * outcome back to the local database. Every field is sent as text, and DateUtil first rewrites
 * times and durations into server formats.
 */
package app.zenmevio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ApiService;
import app.auth.TokenStore;
import app.core2.DateUtil;
import app.model.DriveRecordData;
import retrofit2.Call;

/**
 * Holds no fields, so one instance can build and send any number of batches.
 */
public final class DriveRecordUploader {
    // With a car key the records are sent under that car, otherwise under their own record keys.
    public final String buildJalteTraJson(ArrayList<DriveRecordData> records, String... carKeys) {
        // Gets its items only after the loop finishes, so a JSONException inside the loop makes
        // the method return "{}" rather than a partial list.
        JSONObject root = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (DriveRecordData record : records) {
                JSONObject item = new JSONObject();
                // Only the first car key is read, and extra ones are ignored. Insert items thus
                // carry carKey but no recdrvKey, and modify items carry the reverse.
                if (carKeys.length != 0) {
                    item.put("carKey", carKeys[0]);
                } else {
                    item.put("recdrvKey", record.recdrvKey);
                }
                // String.valueOf sends every value as text; for an object field holding null, that
                // text is "null".
                item.put("recdrvID", String.valueOf(record.recdrvID));
                item.put("recdrvValue", String.valueOf(record.recdrvValue));
                // parseBoolean is true only for "true" in any letter case, so "TRUE" sends "1"
                // while "yes", "" or null send "0".
                boolean isHidden = Boolean.parseBoolean(record.recdrvIsHidden);
                item.put("recdrvIsHidden", String.valueOf(isHidden ? 1 : 0));
                // Start and finish times are formatted directly, while the registration, update
                // and global times below first pass through ApiClient.isNullTypeToTime.
                item.put("recdrvStartTime", String.valueOf(new DateUtil().getServerTimeFormat(record.recdrvStartTime)));
                item.put("recdrvFinishTime", String.valueOf(new DateUtil().getServerTimeFormat(record.recdrvFinishTime)));
                item.put("recdrvLatitude", String.valueOf(record.recdrvLatitude));
                item.put("recdrvLongitude", String.valueOf(record.recdrvLongitude));
                item.put("recdrvAddress", String.valueOf(record.recdrvAddress));
                item.put("recdrvAvrFuelRatio", String.valueOf(record.recdrvAvrFuelRatio));
                item.put("recdrvAvrSpeed", String.valueOf(record.recdrvAvrSpeed));
                item.put("recdrvAvrRpm", String.valueOf(record.recdrvAvrRpm));
                item.put("recdrvAvrEngineCoolantTemp", String.valueOf(record.recdrvAvrEngineCoolantTemp));
                item.put("recdrvAvrEngineOilTemp", String.valueOf(record.recdrvAvrEngineOilTemp));
                // Idling, fuel-cut and total drive time are counts that getServerCountToTime turns
                // into time text, as are the night, non-zero, speeding and high-rpm times further
                // down.
                item.put("recdrvIdlingTime", String.valueOf(new DateUtil().getServerCountToTime(record.recdrvIdlingTime)));
                item.put("recdrvFuelCutTime", String.valueOf(new DateUtil().getServerCountToTime(record.recdrvFuelCutTime)));
                item.put("recdrvIdlingFuelUse", String.valueOf(record.recdrvIdlingFuelUse));
                item.put("recdrvDistance", String.valueOf(record.recdrvDistance));
                item.put("recdrvTime", String.valueOf(new DateUtil().getServerCountToTime(record.recdrvTime)));
                item.put("recdrvFuelUse", String.valueOf(record.recdrvFuelUse));
                item.put("recdrvFuelCost", String.valueOf(record.recdrvFuelCost));
                item.put("recdrvSafeInScore", String.valueOf(record.recdrvSafeInScore));
                item.put("recdrvEcoScore", String.valueOf(record.recdrvEcoScore));
                item.put("recdrvFuelRatioScore", String.valueOf(record.recdrvFuelRatioScore));
                item.put("recdrvAvrAPS", String.valueOf(record.recdrvAvrAPS));
                item.put("recdrvAvrTPS", String.valueOf(record.recdrvAvrTPS));
                item.put("recdrvAvrRPS", String.valueOf(record.recdrvAvrRPS));
                item.put("recdrvAvrMAF", String.valueOf(record.recdrvAvrMAF));
                item.put("recdrvAvrFuelLevel", String.valueOf(record.recdrvAvrFuelLevel));
                item.put("recdrvAvrTorque", String.valueOf(record.recdrvAvrTorque));
                item.put("recdrvAvrFuelTrimB1S", String.valueOf(record.recdrvAvrFuelTrimB1S));
                item.put("recdrvAvrFuelTrimB2S", String.valueOf(record.recdrvAvrFuelTrimB2S));
                item.put("recdrvAvrFuelTrimB1L", String.valueOf(record.recdrvAvrFuelTrimB1L));
                item.put("recdrvAvrFuelTrimB2L", String.valueOf(record.recdrvAvrFuelTrimB2L));
                item.put("recdrvAvrEngineLoad", String.valueOf(record.recdrvAvrEngineLoad));
                item.put("recdrvAvrIntakePress", String.valueOf(record.recdrvAvrIntakePress));
                item.put("recdrvAvrAmbientAirTemp", String.valueOf(record.recdrvAvrAmbientAirTemp));
                item.put("recdrvAvrAbsolutePress", String.valueOf(record.recdrvAvrAbsolutePress));
                item.put("recdrvAvrHybridBatterT", String.valueOf(record.recdrvAvrHybridBatterT));
                item.put("recdrvAvrDPF", String.valueOf(record.recdrvAvrDPF));
                item.put("recdrvAvrDPFTemp", String.valueOf(record.recdrvAvrDPFTemp));
                item.put("recdrvAvrIntakeAirTemp", String.valueOf(record.recdrvAvrIntakeAirTemp));
                item.put("recdrvAvrEGT1", String.valueOf(record.recdrvAvrEGT1));
                item.put("recdrvAvrEGT2", String.valueOf(record.recdrvAvrEGT2));
                item.put("obdVoltage", String.valueOf(record.obdVoltage));
                item.put("recdrvRegTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(record.drvRegTime)));
                item.put("recdrvUpdateTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(record.drvUpdateTime)));
                // The upload time is the moment the JSON is built, not a stored value, so a resend
                // carries a newer stamp.
                item.put("recdrvUploadTime", new DateUtil().getServerRealTime());
                item.put("recdrvGlobalTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(record.recdrvGlobalTime)));
                // These fields keep the recdrv prefix in the JSON, though the record names them
                // with drv.
                item.put("recdrvAvrSpeedWithoutZero", String.valueOf(record.drvAvrSpeedWithoutZero));
                item.put("recdrvAvrChangeSpeed", String.valueOf(record.drvAvrChangeSpeed));
                item.put("recdrvNightDistance", String.valueOf(record.drvNightDistance));
                item.put("recdrvNightTime", String.valueOf(new DateUtil().getServerCountToTime(record.drvNightTime)));
                item.put("recdrvTimeWithoutZero", String.valueOf(new DateUtil().getServerCountToTime(record.drvTimeWithoutZero)));
                item.put("recdrvSpeedingTime", String.valueOf(new DateUtil().getServerCountToTime(record.drvSpeedingTime)));
                item.put("recdrvHighRpmTime", String.valueOf(new DateUtil().getServerCountToTime(record.drvHighRpmTime)));
                item.put("recdrvCustomID", String.valueOf(record.drvCustomID));
                item.put("recdrvStartAddress", String.valueOf(record.drvStartAddress));
                item.put("recdrvStartOdometer", String.valueOf(record.drvStartOdometer));
                item.put("recdrvFinishOdometer", String.valueOf(record.drvFinishOdometer));
                item.put("recdrvStartLatitude", String.valueOf(record.drvStartLatitude));
                item.put("recdrvStartLongitude", String.valueOf(record.drvStartLongitude));
                items.put(item);
            }
            root.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Yields object text in every case: either the full batch, or "{}" after a failed put.
        return root.toString();
    }

    /**
     * Sends the records as new rows under carKey; DriveRecordInsertCallback then stores the
     * reply's accepted ids and keys using ctx.
     */
    public void insertAvrJaltetraData(Context ctx, String carKey, ArrayList<DriveRecordData> drvrecs) {
        if(TokenStore.getAccessToken()==null) {
            return ;
        }

        String json = buildJalteTraJson(drvrecs, carKey);
        // An empty drvrecs list still passes this check as {"items":[]}, so a request is made with
        // no items.
        if (json != null && !json.equals("null")) {
            ApiService service = ApiClient.getInstance().create(ApiService.class);
            Call<String> call = service.requestJaltetraInsert(json);
            // enqueue returns at once; the callback runs when the reply or a network failure comes
            // in.
            call.enqueue(new DriveRecordInsertCallback(ctx));
        }
    }

    /**
     * Sends the records as updates keyed by their recdrvKey; accepted keys then get a fresh upload
     * time through DriveRecordModifyCallback.
     */
    public void putAvrJaltetraData(Context ctx, ArrayList<DriveRecordData> drvRecs) {
        if(TokenStore.getAccessToken()==null) {
            return ;
        }

        // No car key is passed, which makes each item carry recdrvKey.
        String json = buildJalteTraJson(drvRecs);
        if (json != null && !json.equals("null")) {
            ApiService service = ApiClient.getInstance().create(ApiService.class);
            Call<String> call = service.requestJaltetraModify(json);
            call.enqueue(new DriveRecordModifyCallback(ctx));
        }
    }
}
