/*
 * Fetches the notice list from the server and hands it to the notice screen. getNotice queues the
 * request only while the static loaded flag is false; parseNoticeResponse turns the reply into
 * Notice objects, stores them in NoticeHolder and sets the flag. The callback then posts the list
 * to NoticeFragment's handler if one is registered.
 */
package app.zenmevio;

import android.os.Handler;

import app.api.ApiClient;
import app.api.ApiService;
import app.core2.DateUtil;
import app.core2.NoticeHolder;
import app.notice.NoticeFragment;

import java.util.ArrayList;
import java.util.Objects;

import app.server.Notice;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NoticeLoader {
    /**
     * Shared by all instances; set only after a full parse succeeds, so a failed parse lets the
     * next getNotice call try again.
     */
    public static boolean loaded = false;

    public static ArrayList parseNoticeResponse(NoticeLoader loader, Response response) {
        Objects.requireNonNull(loader);
        ArrayList<Notice> arrayList = new ArrayList<>();

        try {
            // The items sit three levels deep, under response then body; each level is read as a
            // string with optString and parsed again.
            JSONObject root = new JSONObject((String) response.body());
            JSONObject responseObject = new JSONObject(root.optString("response"));
            JSONObject body = new JSONObject(responseObject.optString("body"));
            JSONArray array = new JSONArray(body.optString("items"));

            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                String num = item.optString("noticeNum");
                String regTime = item.optString("noticeRegTime");
                item.optString("noticeReadCheck");
                String writer = item.optString("noticeWriterName");
                String contents = item.optString("noticeContents");
                String title = item.optString("noticeTitle");
                // A missing or non-numeric noticeNum throws here and ends the loop; the notices
                // parsed so far are returned but not stored, and loaded stays false.
                arrayList.add(new Notice(0, Integer.parseInt(num), title, contents, writer, 0
                        , new DateUtil().getTimeAppFormat(regTime), null));
            }

            NoticeHolder.setNoticeArrayList(arrayList);
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    // Result is delivered asynchronously through NoticeFragment's handler; always returns null
    public ArrayList<Notice> getNotice() {
        if (!loaded) {
            ApiClient.getInstance().create(ApiService.class).requestNotice().enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (response.isSuccessful()) {
                            ArrayList arrayList = NoticeLoader.parseNoticeResponse(NoticeLoader.this, response);
                            Handler noticeHandler = NoticeFragment.noticeHandler;
                            if (noticeHandler != null) {
                                // The message has what 0 and carries the parsed list as obj; with
                                // no handler registered, the list is still kept in NoticeHolder.
                                noticeHandler.obtainMessage(0, arrayList).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }

        return null;
    }
}
