/*
 * Uploads recorded driving events to the server and writes the server's answer back into the local
 * event database. insertEventData builds a POST body with buildEventPayload, which keeps only
 * events whose driving record already has a server key, and on success stores each returned event
 * ID and key. putEventData sends every event through buildEventUpdatePayload as a PUT and, on
 * success, refreshes upload times by the returned key. Both callbacks decode the reply with
 * parseEventResponse and run after the enqueue call has returned, so callers get no result and
 * errors are only printed.
 */
package app.zenmevio;

import android.content.Context;

import app.api.ApiClient;
import app.api.ApiService;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.model.IdKeyData;

import event.DrivingEvent;
import event.EventDatabase;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields; each call creates its own DateUtil and BradeLorHelper instances, so nothing
 * carries over between uploads.
 */
public final class EventUploader {
    /**
     * Returns null for a null response or malformed JSON, and an empty list for an empty array.
     * Each element with a true result gives one IdKeyData pair in response order; a missing
     * eventID or eventKey becomes an empty string.
     */
    public static ArrayList parseEventResponse(EventUploader uploader, Response response) {
        // The uploader argument is only null-checked and never read, so a null throws
        // NullPointerException before the response is looked at.
        Objects.requireNonNull(uploader);
        if (response != null) {
            try {
                ArrayList arrayList = new ArrayList();
                // A JSONException here or from any element stops the loop, and the method returns
                // null instead of the pairs collected so far.
                JSONArray array = ApiClient.parseResponseArray((String) response.body());
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    // optBoolean gives false when the key is absent, so an element without a
                    // result field counts as rejected.
                    boolean result = object.optBoolean("result");
                    object.optString("recdrvKey");
                    // Rejected elements add nothing, so the list can be shorter than the request;
                    // for example three sent events with one rejection give two pairs.
                    if (!result) {
                        object.optString("message");
                        continue;
                    }

                    String eventId = object.optString("eventID");
                    String eventKey = object.optString("eventKey");
                    // IdKeyData is built as (id, key); the callbacks below read item.id and
                    // item.key from it.
                    arrayList.add(new IdKeyData(eventId, eventKey));
                }

                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Builds the upload body for events whose driving record already has a server key; null if none qualify
    public final String buildEventPayload(Context context, int carIndex, ArrayList<DrivingEvent> events) {
        // The root holds a single items array, filled in input order with keyless events skipped.
        JSONObject root = new JSONObject();

        try {
            JSONArray items = new JSONArray();

            for (DrivingEvent event : events) {
                // A new helper per event looks up the server key of the driving record named by
                // drvValue for this car index.
                String drvKey = new BradeLorHelper().getDrvKey(context, carIndex, event.drvValue);

                // Both a real null and the literal text "null" mean the record has no server key
                // yet, and the event is left out; for example two events where only one record has
                // a key give a one-item payload.
                if (drvKey != null && !drvKey.equals("null")) {
                    JSONObject item = new JSONObject();
                    // recdrvKey ties the event to its server driving record; parseEventResponse
                    // reads the same field name back from the reply.
                    item.put("recdrvKey", drvKey);
                    // Every value is sent as a JSON string via String.valueOf, not as a JSON
                    // number.
                    item.put("eventID", String.valueOf(event.eventID));
                    item.put("drvValue", String.valueOf(event.drvValue));
                    item.put("eventCode", String.valueOf(event.eventCode));
                    // Start and finish times go through DateUtil.getServerTimeFormat; the finish
                    // time is sent under the key eventEndTime.
                    item.put("eventStartTime", new DateUtil().getServerTimeFormat(event.eventStartTime));
                    item.put("eventEndTime", new DateUtil().getServerTimeFormat(event.eventFinishTime));
                    item.put("eventLatitude", String.valueOf(event.eventLatitude));
                    item.put("eventLongitude", String.valueOf(event.eventLongitude));
                    item.put("eventDistance", String.valueOf(event.eventDistance));
                    // eventTime is converted with getServerCountToTime rather than
                    // getServerTimeFormat like the timestamp fields.
                    item.put("eventTime", new DateUtil().getServerCountToTime(event.eventTime));
                    item.put("eventAvrSpeed", String.valueOf(event.eventAvrSpeed));
                    item.put("eventAvrRPM", String.valueOf(event.eventAvrRPM));
                    item.put("eventAvrAPS", String.valueOf(event.eventAvrAPS));
                    item.put("eventAvrTPS", String.valueOf(event.eventAvrTPS));
                    item.put("eventAvrRPS", String.valueOf(event.eventAvrRPS));
                    item.put("eventAvrMAF", String.valueOf(event.eventAvrMAF));
                    item.put("eventAvrFuelLevel", String.valueOf(event.eventAvrFuelLevel));
                    item.put("eventAvrTorque", String.valueOf(event.eventAvrTorque));
                    item.put("eventAvrFuelTrimB1S", String.valueOf(event.eventAvrFuelTrimB1S));
                    item.put("eventAvrFuelTrimB2S", String.valueOf(event.eventAvrFuelTrimB2S));
                    item.put("eventAvrFuelTrimB1L", String.valueOf(event.eventAvrFuelTrimB1L));
                    item.put("eventAvrFuelTrimB2L", String.valueOf(event.eventAvrFuelTrimB2L));
                    item.put("eventAvrEngineCoolantTemp", String.valueOf(event.eventAvrEngineCoolantTemp));
                    // The key has no Avr prefix while the value comes from eventAvrEngineOilTemp;
                    // the update payload uses the same key.
                    item.put("eventEngineOilTemp", String.valueOf(event.eventAvrEngineOilTemp));
                    item.put("eventAvrEngineLoad", String.valueOf(event.eventAvrEngineLoad));
                    item.put("eventAvrIntakePress", String.valueOf(event.eventAvrIntakePress));
                    item.put("eventAvrAmbientAirTemp", String.valueOf(event.eventAvrAmbientAirTemp));
                    item.put("eventAvrAbsolutePress", String.valueOf(event.eventAvrAbsolutePress));
                    item.put("eventAvrHybridBatteryT", String.valueOf(event.eventAvrHybridBatteryT));
                    item.put("eventAvrDPF", String.valueOf(event.eventAvrDPF));
                    item.put("eventAvrDPFTemp", String.valueOf(event.eventAvrDPFTemp));
                    // The key says IntakeAirTemp while the value comes from eventAvrIntakeTemp.
                    item.put("eventAvrIntakeAirTemp", String.valueOf(event.eventAvrIntakeTemp));
                    item.put("eventAvrEGT1", String.valueOf(event.eventAvrEGT1));
                    item.put("eventAvrEGT2", String.valueOf(event.eventAvrEGT2));
                    item.put("eventGapSpeed", String.valueOf(event.eventGapSpeed));
                    item.put("eventDTCCode", String.valueOf(event.eventDTCCode));
                    // Registration, update and global times pass through
                    // ApiClient.isNullTypeToTime before formatting.
                    item.put("eventRegTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(event.eventRegTime)));
                    item.put("eventUpdateTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(event.eventUpdateTime)));
                    // The upload time is the current server time when the body is built, not a
                    // stored value; the update payload sends the stored eventUploadTime instead.
                    item.put("eventUploadTime", new DateUtil().getServerRealTime());
                    item.put("eventGlobalTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(event.eventGlobalTime)));
                    item.put("eventVersion", "2");
                    items.put(item);
                }
            }

            root.put("items", items);
            // items is already in root, but an empty array returns null so insertEventData sends
            // no request.
            if (items.length() == 0) {
                return null;
            }
        } catch (JSONException e) {
            // After a JSONException the partly filled root is still serialized and returned.
            e.printStackTrace();
        }

        return root.toString();
    }

    /**
     * Needs no car index or key lookup, since each event carries its own eventKey; every input
     * event takes one slot in the array.
     */
    public final String buildEventUpdatePayload(ArrayList<DrivingEvent> events) {
        JSONObject root = new JSONObject();

        try {
            JSONArray items = new JSONArray();

            for (DrivingEvent event : events) {
                JSONObject item = new JSONObject();
                // Events whose start or finish time is the text "null" get no fields, yet the
                // empty object is still appended below, keeping the array one-to-one with the
                // input list.
                if (!event.eventStartTime.equals("null") && !event.eventFinishTime.equals("null")) {
                    // eventKey takes the place of recdrvKey and tells the server which stored
                    // event to update.
                    item.put("eventKey", String.valueOf(event.eventKey));
                    item.put("eventID", String.valueOf(event.eventID));
                    item.put("drvValue", String.valueOf(event.drvValue));
                    item.put("eventCode", String.valueOf(event.eventCode));
                    item.put("eventStartTime", new DateUtil().getServerTimeFormat(event.eventStartTime));
                    item.put("eventEndTime", new DateUtil().getServerTimeFormat(event.eventFinishTime));
                    item.put("eventLatitude", String.valueOf(event.eventLatitude));
                    item.put("eventLongitude", String.valueOf(event.eventLongitude));
                    item.put("eventDistance", String.valueOf(event.eventDistance));
                    item.put("eventTime", new DateUtil().getServerCountToTime(event.eventTime));
                    item.put("eventAvrSpeed", String.valueOf(event.eventAvrSpeed));
                    item.put("eventAvrRPM", String.valueOf(event.eventAvrRPM));
                    item.put("eventAvrAPS", String.valueOf(event.eventAvrAPS));
                    item.put("eventAvrTPS", String.valueOf(event.eventAvrTPS));
                    item.put("eventAvrRPS", String.valueOf(event.eventAvrRPS));
                    item.put("eventAvrMAF", String.valueOf(event.eventAvrMAF));
                    item.put("eventAvrFuelLevel", String.valueOf(event.eventAvrFuelLevel));
                    item.put("eventAvrTorque", String.valueOf(event.eventAvrTorque));
                    item.put("eventAvrFuelTrimB1S", String.valueOf(event.eventAvrFuelTrimB1S));
                    item.put("eventAvrFuelTrimB2S", String.valueOf(event.eventAvrFuelTrimB2S));
                    item.put("eventAvrFuelTrimB1L", String.valueOf(event.eventAvrFuelTrimB1L));
                    item.put("eventAvrFuelTrimB2L", String.valueOf(event.eventAvrFuelTrimB2L));
                    item.put("eventAvrEngineCoolantTemp", String.valueOf(event.eventAvrEngineCoolantTemp));
                    item.put("eventEngineOilTemp", String.valueOf(event.eventAvrEngineOilTemp));
                    item.put("eventAvrEngineLoad", String.valueOf(event.eventAvrEngineLoad));
                    item.put("eventAvrIntakePress", String.valueOf(event.eventAvrIntakePress));
                    item.put("eventAvrAmbientAirTemp", String.valueOf(event.eventAvrAmbientAirTemp));
                    item.put("eventAvrAbsolutePress", String.valueOf(event.eventAvrAbsolutePress));
                    item.put("eventAvrHybridBatteryT", String.valueOf(event.eventAvrHybridBatteryT));
                    item.put("eventAvrDPF", String.valueOf(event.eventAvrDPF));
                    item.put("eventAvrDPFTemp", String.valueOf(event.eventAvrDPFTemp));
                    item.put("eventAvrIntakeAirTemp", String.valueOf(event.eventAvrIntakeTemp));
                    item.put("eventAvrEGT1", String.valueOf(event.eventAvrEGT1));
                    item.put("eventAvrEGT2", String.valueOf(event.eventAvrEGT2));
                    item.put("eventGapSpeed", String.valueOf(event.eventGapSpeed));
                    item.put("eventDTCCode", String.valueOf(event.eventDTCCode));
                    item.put("eventRegTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(event.eventRegTime)));
                    item.put("eventUpdateTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(event.eventUpdateTime)));
                    // Sends the stored upload time rather than the current time.
                    item.put("eventUploadTime", new DateUtil().getServerTimeFormat(event.eventUploadTime));
                    item.put("eventGlobalTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(event.eventGlobalTime)));
                    item.put("eventVersion", "2");
                }

                items.put(item);
            }

            // There is no empty check here: an empty list yields a root with an empty items array,
            // and this method never returns null.
            root.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    /**
     * Returns as soon as the request is queued or skipped; the database is written later in the
     * callback.
     */
    public void insertEventData(final Context context, int carIndex, ArrayList<DrivingEvent> events) {
        try {
            String payload = this.buildEventPayload(context, carIndex, events);
            // A null payload means no event had a server driving key, so no request is made.
            if (payload != null) {
                ApiClient.getInstance().create(ApiService.class).requestEventPost(payload).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // Non-successful HTTP responses leave the database untouched.
                            if (response.isSuccessful()) {
                                ArrayList parsed = EventUploader.parseEventResponse(EventUploader.this, response);
                                // Both a null result from malformed JSON and an empty list leave
                                // the database unchanged.
                                if (parsed != null && !parsed.isEmpty()) {
                                    // Same database name and version as in putEventData; the
                                    // instance is only fetched when there is something to write.
                                    EventDatabase db = EventDatabase.getInstance(context, "InfoCar.db", null, 23);

                                    for (Object o : parsed) {
                                        IdKeyData item = (IdKeyData) o;
                                        // Each accepted event gets its server key stored against
                                        // its local ID, along with the current local and global
                                        // time.
                                        db.setEventKey(item.id, item.key, (new DateUtil()).getRealTime(), (new DateUtil()).getGlobalTime());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception part way through leaves the earlier rows updated and
                            // the later ones not.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network failures are only printed; nothing is retried here.
                        t.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void putEventData(final Context context, ArrayList<DrivingEvent> events) {
        try {
            // Unlike insertEventData the payload is never null, so a request is sent even for an
            // empty list.
            String payload = this.buildEventUpdatePayload(events);
            ApiClient.getInstance().create(ApiService.class).requestEventPut(payload).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (response.isSuccessful()) {
                            ArrayList parsed = EventUploader.parseEventResponse(EventUploader.this, response);
                            // An empty list passes this check as well; the loop then does nothing.
                            if (parsed != null) {
                                EventDatabase db = EventDatabase.getInstance(context, "InfoCar.db", null, 23);

                                for (Object o : parsed) {
                                    IdKeyData item = (IdKeyData)o;
                                    // Rows are found by the returned event key, not by ID, and get
                                    // the current local and global time.
                                    db.refreshEventUploadTime(item.key, (new DateUtil()).getRealTime(), (new DateUtil()).getGlobalTime());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
