/*
 * Uploads locally recorded drives to the server. Both public entry points require an access token
 * and build one JSON body from the car key and the record list through buildJaltetraJson. They
 * then enqueue an asynchronous request through the shared API client. The insert reply goes to
 * CustomJaltetraInsertCallback, which stores server keys, and the modify reply goes to
 * CustomJaltetraModifyCallback, which refreshes upload times. Without a token no request is made
 * and no callback ever runs.
 */
package app.zenmevio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ApiService;
import app.auth.TokenStore;
import app.core2.DateUtil;
import app.storage.DriveRecord;

public final class JaltetraSync {
    /**
     * Sends drvrecs as new records; the reply handler runs after this method has returned and gets
     * the context so it can open the local database.
     */
    public void insertCustomJaltetra(Context context, final String carKey, final ArrayList<DriveRecord> drvrecs) {
        if (TokenStore.getAccessToken() == null) return;

        // Holds the JSON request body from buildJaltetraJson.
        String json = buildJaltetraJson(carKey, drvrecs);
        if (json == null || json.equals("null")) return;

        // create builds the service proxy from the shared Retrofit instance, and enqueue runs the
        // call off the caller's thread.
        ApiClient.getInstance().create(ApiService.class)
                .requestCustomJaltetraInsert(json)
                .enqueue(new CustomJaltetraInsertCallback(context));
    }

    /**
     * Sends the same payload as insertCustomJaltetra, but as a modify request whose callback only
     * refreshes upload times.
     */
    public void putCustomJaltetra(Context context, final String carKey, final ArrayList<DriveRecord> drvrecs) {
        // Same token rule as insertCustomJaltetra: no token means no request and no callback.
        if (TokenStore.getAccessToken() == null)
            return;

        String json = buildJaltetraJson(carKey, drvrecs);

        if(json == null || json.equals("null"))
            return;

        // Only the endpoint and the reply handler differ from the insert path.
        ApiClient.getInstance().create(ApiService.class)
                .requestCustomJaltetraModify(json)
                .enqueue(new CustomJaltetraModifyCallback(context));
    }

    /**
     * Builds {"items":[...]} with one object per record, in list order. String.valueOf turns every
     * value into text, and a null reference becomes the text null. An empty list gives
     * {"items":[]}.
     */
    public final String buildJaltetraJson(final String carKey, final ArrayList<DriveRecord> drvrecs) {
        JSONObject requestParameter = new JSONObject();

        try {
            JSONArray jArray = new JSONArray();

            // carKey is copied into every item rather than sent once at the top level.
            for (DriveRecord jaltetra : drvrecs) {
                JSONObject sObject = new JSONObject();
                sObject.put("carKey", String.valueOf(carKey));
                // The insert callback reads a field of this same name from the reply and pairs it
                // with the server's key.
                sObject.put("recdrvCustomID", String.valueOf(jaltetra.drvCustomID));
                sObject.put("recdrvCreateType", String.valueOf(jaltetra.drvCreateType));
                // Points in time go through getServerTimeFormat, while durations such as
                // recdrvTime below go through getServerCountToTime.
                sObject.put("recdrvStartTime", String.valueOf(new DateUtil().getServerTimeFormat(jaltetra.drvStartTime)));
                sObject.put("recdrvFinishTime", String.valueOf(new DateUtil().getServerTimeFormat(jaltetra.drvFinishTime)));
                sObject.put("recdrvTime", String.valueOf(new DateUtil().getServerCountToTime(jaltetra.drvTime)));
                sObject.put("recdrvDistance", String.valueOf(jaltetra.drvDistance));
                sObject.put("recdrvAvrSpeed", String.valueOf(jaltetra.drvAvrSpeed));
                sObject.put("recdrvFuelUse", String.valueOf(jaltetra.drvFuelUse));
                sObject.put("recdrvFuelCost", String.valueOf(jaltetra.drvFuelCost));
                sObject.put("recdrvOilingCost", String.valueOf(jaltetra.drvOilingCost));
                sObject.put("recdrvAvrFuelRatio", String.valueOf(jaltetra.drvAvrFuelRatio));
                sObject.put("recdrvFuelCutTime", String.valueOf(new DateUtil().getServerCountToTime(jaltetra.drvFuelCutTime)));
                sObject.put("recdrvAvrRpm", String.valueOf(jaltetra.drvAvrRpm));
                sObject.put("recdrvLatitude", String.valueOf(jaltetra.drvLatitude));
                sObject.put("recdrvLongitude", String.valueOf(jaltetra.drvLongitude));
                sObject.put("recdrvAddress", String.valueOf(jaltetra.drvAddress));
                sObject.put("recdrvIdlingTime", String.valueOf(new DateUtil().getServerCountToTime(jaltetra.drvIdlingTime)));
                sObject.put("recdrvSafeInScore", String.valueOf(jaltetra.drvSafeInScore));
                sObject.put("recdrvEcoScore", String.valueOf(jaltetra.drvEcoScore));
                sObject.put("recdrvFuelRatioScore", String.valueOf(jaltetra.drvFuelRatioScore));
                // The upload time is the moment the body is built, not a value stored on the
                // record, so two bodies built at different times differ here.
                sObject.put("recdrvUploadTime", String.valueOf(new DateUtil().getServerRealTime()));
                sObject.put("recdrvAvrEngineCoolantTemp", String.valueOf(jaltetra.drvAvrEngineCoolantTemp));
                sObject.put("recdrvAvrEngineOilTemp", String.valueOf(jaltetra.drvAvrEngineOilTemp));
                sObject.put("recdrvIdlingFuelUse", String.valueOf(jaltetra.drvIdlingFuelUse));
                sObject.put("recdrvRegTime", String.valueOf(new DateUtil().getServerTimeFormat(jaltetra.drvCustomRegTime)));
                sObject.put("recdrvAvrAPS", String.valueOf(jaltetra.drvAvrAPS));
                sObject.put("recdrvAvrTPS", String.valueOf(jaltetra.drvAvrTPS));
                sObject.put("recdrvAvrRPS", String.valueOf(jaltetra.drvAvrRPS));
                sObject.put("recdrvAvrMAF", String.valueOf(jaltetra.drvAvrMAF));
                sObject.put("recdrvAvrTorque", String.valueOf(jaltetra.drvAvrTorque));
                sObject.put("recdrvAvrFuelTrimB1S", String.valueOf(jaltetra.drvAvrFuelTrimB1S));
                sObject.put("recdrvAvrFuelTrimB2S", String.valueOf(jaltetra.drvAvrFuelTrimB2S));
                sObject.put("recdrvAvrFuelTrimB1L", String.valueOf(jaltetra.drvAvrFuelTrimB1L));
                sObject.put("recdrvAvrFuelTrimB2L", String.valueOf(jaltetra.drvAvrFuelTrimB2L));
                sObject.put("recdrvAvrEngineLoad", String.valueOf(jaltetra.drvAvrEngineLoad));
                sObject.put("recdrvAvrIntakePress", String.valueOf(jaltetra.drvAvrIntakePress));
                sObject.put("recdrvAvrAmbientAirTemp", String.valueOf(jaltetra.drvAvrAmbientAirTemp));
                sObject.put("recdrvAvrAbsolutePress", String.valueOf(jaltetra.drvAvrAbsolutePress));
                sObject.put("recdrvAvrHybridBatterT", String.valueOf(jaltetra.drvAvrHybridBatterT));
                sObject.put("recdrvAvrDPF", String.valueOf(jaltetra.drvAvrDPF));
                sObject.put("recdrvAvrDPFTemp", String.valueOf(jaltetra.drvAvrDPFTemp));
                sObject.put("recdrvAvrIntakeAirTemp", String.valueOf(jaltetra.drvAvrIntakeAirTemp));
                sObject.put("recdrvAvrEGT1", String.valueOf(jaltetra.drvAvrEGT1));
                sObject.put("recdrvAvrEGT2", String.valueOf(jaltetra.drvAvrEGT2));
                // This key is sent under its own name, without the recdrv prefix the other keys
                // use.
                sObject.put("obdVoltage", String.valueOf(jaltetra.obdVoltage));
                sObject.put("recdrvAvrFuelLevel", String.valueOf(jaltetra.drvAvrFuelLevel));
                sObject.put("recdrvGlobalTime", String.valueOf(new DateUtil().getServerTimeFormat(jaltetra.drvCustomGlobalTime)));
                sObject.put("recdrvUpdateTime", String.valueOf(new DateUtil().getServerTimeFormat(jaltetra.drvCustomUpdateTime)));
                // The flag is sent as the text 1 or 0, not as true or false.
                sObject.put("recdrvIsHidden", String.valueOf(jaltetra.drvCustomIsHidden ? 1 : 0));
                sObject.put("recdrvAvrSpeedWithoutZero", String.valueOf(jaltetra.drvAvrSpeedWithoutZero));
                sObject.put("recdrvAvrChangeSpeed", String.valueOf(jaltetra.drvAvrChangeSpeed));
                sObject.put("recdrvNightDistance", String.valueOf(jaltetra.drvNightDistance));
                sObject.put("recdrvTimeWithoutZero", String.valueOf(new DateUtil().getServerCountToTime(jaltetra.drvTimeWithoutZero)));
                sObject.put("recdrvNightTime", String.valueOf(new DateUtil().getServerCountToTime(jaltetra.drvNightTime)));
                sObject.put("recdrvSpeedingTime", String.valueOf(new DateUtil().getServerCountToTime(jaltetra.drvSpeedingTime)));
                sObject.put("recdrvHighRpmTime", String.valueOf(new DateUtil().getServerCountToTime(jaltetra.drvHighRpmTime)));
                sObject.put("recdrvStartAddress", String.valueOf(jaltetra.drvStartAddress));
                sObject.put("recdrvStartOdometer", String.valueOf(jaltetra.drvStartOdometer));
                sObject.put("recdrvFinishOdometer", String.valueOf(jaltetra.drvFinishOdometer));
                sObject.put("recdrvTollFee", String.valueOf(jaltetra.drvTollFee));
                sObject.put("recdrvETCFee", String.valueOf(jaltetra.drvETCFee));
                sObject.put("recdrvMemo", String.valueOf(jaltetra.drvMemo));
                sObject.put("recdrvPurpose", String.valueOf(jaltetra.drvPurpose));
                // The two valriTix fields go out under recdrvLog key names.
                sObject.put("recdrvLogCompanyDepartment", String.valueOf(jaltetra.valriTixCompanyDepartment));
                sObject.put("recdrvLogUserName", String.valueOf(jaltetra.valriTixUserName));
                sObject.put("recdrvStartLatitude", String.valueOf(jaltetra.drvStartLatitude));
                sObject.put("recdrvStartLongitude", String.valueOf(jaltetra.drvStartLongitude));

                jArray.put(sObject);
            }
            // items is set only after every record was added, so any exception in the loop, a null
            // list included, leaves no items key and the method returns {}.
            requestParameter.put("items", jArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // toString without an indent argument gives compact JSON with no whitespace.
        return requestParameter.toString();
    }
}
