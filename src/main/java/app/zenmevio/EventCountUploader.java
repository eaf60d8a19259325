/*
 * Uploads per-drive event counts and records the server's answer locally. insertEventCount builds
 * the body with buildEventCountJson, which looks up each count's drive key and drops counts that
 * have none, then posts the body asynchronously. On a successful reply, parseEventCountResponse
 * turns accepted items into id and key pairs, and each pair is written to EventCountDatabase.
 * Exceptions at every stage are printed and swallowed, so the caller never sees a failure.
 */
package app.zenmevio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ApiService;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.model.IdKeyData;
import eventcount.EventCount;
import eventcount.EventCountDatabase;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state; the anonymous callback reaches the instance only through
 * EventCountUploader.this.
 */
public final class EventCountUploader {
    public EventCountUploader() {
    }

    /**
     * Returns pairs for accepted items, with the id taken from eventCountID and the key from
     * recdrvKey. It returns an empty list when no item is accepted, and null when response is null
     * or parsing throws; in that case any pairs already gathered are dropped, unlike in the drive
     * insert callback.
     */
    public static ArrayList parseEventCountResponse(EventCountUploader uploader, Response<String> response) {
        if (response != null) {
            try {
                ArrayList<IdKeyData> arrayList = new ArrayList();
                JSONArray array = ApiClient.parseResponseArray(response.body());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // An item with a false result is skipped.
                    boolean success = item.optBoolean("result");
                    // The key is read before the result test and comes from the item itself; a
                    // missing recdrvKey becomes "".
                    String key = item.optString("recdrvKey");
                    if (!success) {
                        String message = item.optString("message");
                        continue;
                    }

                    String id = item.optString("eventCountID");
                    arrayList.add(new IdKeyData(id, key));
                }

                return arrayList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // Counts without a known drive key are skipped; null when nothing is left to send.
    public final String buildEventCountJson(final Context context, final int type, ArrayList<EventCount> eventCounts) {
        JSONObject root = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (EventCount count : eventCounts) {
                // Each count's drive key is looked up separately from type and that count's
                // drvValue, with a new helper for each count.
                String key = new BradeLorHelper().getDrvKey(context, type, count.drvValue);
                // Both a Java null and the text "null" mean the drive has no key yet, and such a
                // count is left out of this batch.
                if (key != null && !key.equals("null")) {
                    JSONObject item = new JSONObject();
                    item.put("recdrvKey", key);
                    item.put("drvValue", String.valueOf(count.drvValue));
                    item.put("eventCountID", String.valueOf(count.eventCountID));
                    item.put("hardAccelCount", String.valueOf(count.hardAccelCount));
                    item.put("normalAccelCount", String.valueOf(count.normalAccelCount));
                    item.put("rawAccelCount", String.valueOf(count.rawAccelCount));
                    item.put("hardDecelCount", String.valueOf(count.hardDecelCount));
                    item.put("normalDecelCount", String.valueOf(count.normalDecelCount));
                    item.put("rawDecelCount", String.valueOf(count.rawDecelCount));
                    item.put("hardRotateCount", String.valueOf(count.hardRotateCount));
                    item.put("normalRotateCount", String.valueOf(count.normalRotateCount));
                    item.put("rawRotateCount", String.valueOf(count.rawRotateCount));
                    item.put("hardSpeedingCount", String.valueOf(count.hardSpeedingCount));
                    item.put("normalSpeedingCount", String.valueOf(count.normalSpeedingCount));
                    item.put("rawSpeedingCount", String.valueOf(count.rawSpeedingCount));
                    item.put("hardIdlingCount", String.valueOf(count.hardIdlingCount));
                    item.put("normalIdlingCount", String.valueOf(count.normalIdlingCount));
                    item.put("rawIdlingCount", String.valueOf(count.rawIdlingCount));
                    item.put("hardEventPatternCount", String.valueOf(count.hardEventPatternCount));
                    item.put("normalEventPatternCount", String.valueOf(count.normalEventPatternCount));
                    item.put("rawEventPatternCount", String.valueOf(count.rawEventPatternCount));
                    item.put("eventVersion", String.valueOf(count.eventVersion));
                    item.put("eventCountRegTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(count.eventCountRegTime)));
                    item.put("eventCountGlobalTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(count.eventCountGlobalTime)));
                    item.put("eventCountUpdateTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(count.eventCountUpdateTime)));
                    // eventCountUploadTime is the moment of building, unlike the three stored
                    // times above it.
                    item.put("eventCountUploadTime", new DateUtil().getServerRealTime());
                    items.put(item);
                }
            }

            root.put("items", items);
            // With no keyed counts the method returns null, and insertEventCount then makes no
            // request; for example, three counts whose drives all lack keys yield null.
            if (items.length() == 0) {
                return null;
            } else {
                return root.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException. If that came inside the loop, items was never
        // attached and the text is "{}", which is still posted.
        return root.toString();
    }


    /**
     * The outer try covers building the body and creating the service, so errors there are printed
     * instead of thrown.
     */
    public void insertEventCount(final Context context, final int type, ArrayList<EventCount> eventCounts) {
        try {
            String json = this.buildEventCountJson(context, type, eventCounts);
            if (json != null) {
                ApiClient.getInstance().create(ApiService.class).requestEventCountPost(json)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    // A non-2xx reply is ignored, just as a failed call is.
                                    if (response.isSuccessful()) {
                                        ArrayList<IdKeyData> arrayList = EventCountUploader.parseEventCountResponse(EventCountUploader.this, response);
                                        // Null covers a parse failure and empty covers all items
                                        // rejected; both cases skip the database.
                                        if (arrayList != null && !arrayList.isEmpty()) {
                                            EventCountDatabase database = EventCountDatabase
                                                    .getInstance(context, "InfoCar.db", null, 23);
                                            for (IdKeyData data : arrayList) {
                                                // Each accepted count is stored with its id, key,
                                                // current real time and global time, in one call per
                                                // pair.
                                                database.setEventCountKey(data.id, data.key,
                                                        new DateUtil().getRealTime(), new DateUtil().getGlobalTime());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // A network failure is only logged, and no local row changes.
                                t.printStackTrace();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
