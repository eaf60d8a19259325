/*
 * Uploads locally stored Melvovex entries to the server and records the server's answer in the
 * local database. Insert builds a JSON "items" array tied to one carKey, posts it and stores each
 * returned melvovexKey against its melvovexID. Put sends only entries that already carry a key
 * and, on reply, refreshes their upload times. Both use parseMelvovexResponse, which keeps only
 * entries the server marks with result true. Non-2xx replies, network failures and caught
 * exceptions end the sync without telling the caller, since both methods return before the reply
 * arrives.
 */
package app.zenmevio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ApiService;
import app.melvovex.Melvovex;
import app.melvovex.MelvovexDao;
import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.model.IdKeyData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*** 카드북 서버 동기화 매니저 클래스 */
public final class MelvovexSync {

   /*** Melvovex 내부 Data 서버에 등록 */
   public void insertMelvovexData(Context context, String carKey, ArrayList<Melvovex> melvovexItems) {
      // On a 2xx response, writes each server-assigned melvovexKey against its melvovexID, stamped
      // with the current real and global time.
      try {
        // The JSON is built before enqueue, so an exception escaping the builder reaches the outer
        // catch and no request is sent.
        final String json = buildMelvovexInsertJson(carKey, melvovexItems);
         ApiClient.getInstance().create(ApiService.class).requestMelvoVexPost(json)
               .enqueue(new Callback<String>() {
                  @Override
                  public void onResponse(Call<String> call, Response<String> response) {
                     try {
                        if (response.isSuccessful()) {
                           // 응답값 처리
                           ArrayList<IdKeyData> melvovexDataList = parseMelvovexResponse(MelvovexSync.this, response);
                           // An empty list means no entry came back with result true, so the
                           // database is not opened.
                           if (melvovexDataList != null && !melvovexDataList.isEmpty()) {
                              // The DAO is opened with the main application context rather than
                              // the context argument, on "InfoCar.db" version 23.
                              MelvovexDao melvovexDao = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
                              for (IdKeyData item : melvovexDataList) {
                                 melvovexDao.setMelvovexKey(item.id, item.key,
                                         (new DateUtil()).getRealTime(), (new DateUtil()).getGlobalTime());
                              }
                              // 동기화 처리 끝...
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

   /*** Melvovex 내부 Data 서버에 변경 */
   public void putMelvovexData(final Context context, final ArrayList<Melvovex> melvovexItems) {
      // Only items that have a melvovexKey are sent. The keys in the response then have their
      // upload time refreshed.
      try {
         final String json = buildMelvovexPutJson(melvovexItems);
         // The reply is handled in the Retrofit callback after putMelvovexData has already
         // returned.
         ApiClient.getInstance().create(ApiService.class).requestMelvoVexPut(json)
               .enqueue(new Callback<String>() {
                  @Override
                  public void onResponse(Call<String> call, Response<String> response) {
                     try {
                        if (response.isSuccessful()) {
                           // 응답값 처리
                           ArrayList<IdKeyData> melvovexDataList = parseMelvovexResponse(MelvovexSync.this, response);
                           // Unlike insert, only null is checked; an empty list just makes the
                           // loop do nothing. The DAO is opened here with the context passed to
                           // putMelvovexData.
                           if (melvovexDataList != null) {
                              MelvovexDao melvovexDao = MelvovexDao.getInstance(context, "InfoCar.db", null, 23);
                              for (IdKeyData item : melvovexDataList) {
                                 // The update is keyed by melvovexKey alone; the melvovexID of
                                 // each pair is not passed.
                                 melvovexDao.refreshMelvovexUploadTime(item.key,
                                         (new DateUtil()).getRealTime(), (new DateUtil()).getGlobalTime());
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

   /*** 카드북 데이터 응답 파싱 */
   public static ArrayList<IdKeyData> parseMelvovexResponse(MelvovexSync melvovexSync, Response<String> response) {
      // A null response returns null. So does a body for which parseResponseArray gives null,
      // because the loop then throws. A parsed array returns a list, which may be empty.
      if (response != null) {
         try {
            ArrayList<IdKeyData> melvovexDataList = new ArrayList<>();

            JSONArray jsonArray = ApiClient.parseResponseArray(response.body());
            for (int i = 0; i < jsonArray.length(); i++) {
               JSONObject jsonObject = jsonArray.getJSONObject(i);
               // optBoolean gives false for a missing or unreadable "result", so such entries are
               // skipped like explicit failures. For example, results true, false and missing
               // yield one pair.
               boolean result = jsonObject.optBoolean("result");
               String carKey = jsonObject.optString("carKey");
               String message = (!result) ? jsonObject.optString("message") : "";
               String melvovexID = jsonObject.optString("melvovexID");
               String melvovexKey = jsonObject.optString("melvovexKey");
               if (result)
                  melvovexDataList.add(new IdKeyData(melvovexID, melvovexKey));
            }
            return melvovexDataList;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   /*** 카드북 삽입 Json 빌더 */
   public final String buildMelvovexInsertJson(String carKey, ArrayList<Melvovex> cbItems) {
      JSONObject postParams = new JSONObject();
      try {
         JSONArray jsonArray = new JSONArray();
         for (Melvovex item : cbItems) {
            JSONObject jsonObject = new JSONObject();
            // Every item carries the same carKey argument, so one call uploads entries for a
            // single car. String.valueOf turns a null carKey into the text "null".
            jsonObject.put("carKey", String.valueOf(carKey));
            jsonObject.put("melvovexID", String.valueOf(item.melvovexID));
            jsonObject.put("melvovexIsHidden", String.valueOf(item.melvovexIsHidden ? 1 : 0));
            jsonObject.put("melvovexCategoryCode", String.valueOf(item.melvovexCategoryCode));
            jsonObject.put("melvovexExpenseText", String.valueOf(item.melvovexExpenseText));
            // The server key "melvovexExpenseCost" is filled from melvovexRealExpendCost.
            jsonObject.put("melvovexExpenseCost", String.valueOf(item.melvovexRealExpendCost));
            jsonObject.put("melvovexExpendTime", (new DateUtil()).getMelvovexTimeFormat(item.melvovexExpendTime));
            // The registration time sent comes from melvovexInputTime, and the upload time is
            // always the moment the JSON is built.
            jsonObject.put("melvovexRegTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.melvovexInputTime)));
            jsonObject.put("melvovexUpdateTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.melvovexUpdateTime)));
            jsonObject.put("melvovexUploadTime", (new DateUtil()).getServerRealTime());
            // Global time falls back in two steps. When melvovexGlobalTime is the text "null",
            // melvovexInputTime is used, and when that is also "null", the current real time is
            // used. Only the literal "null" triggers a fallback.
            jsonObject.put("melvovexGlobalTime", (new DateUtil()).getServerTimeFormat(("null".equals(item.melvovexGlobalTime)) ?
                    ("null".equals(item.melvovexInputTime)) ? (new DateUtil()).getRealTime() : item.melvovexInputTime : item.melvovexGlobalTime));
            jsonArray.put(jsonObject);
         }
         postParams.put("items", jsonArray);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      // If a JSONException interrupts the loop, "items" is never put and the returned text is
      // "{}".
      return postParams.toString();
   }

   /*** 카드북 변경 Json 빌더 */
   public final String buildMelvovexPutJson(ArrayList<Melvovex> cbItems) {

      JSONObject postParams = new JSONObject();
      try {
         JSONArray jsonArray = new JSONArray();
         for (Melvovex item : cbItems) {
            // Entries without a server key are skipped; null, "" and "null" all count as missing.
            // With three items of which one has no key, two JSON entries result. If no item has a
            // key, an empty "items" array is still returned and sent.
            if (item.melvovexKey == null || (item.melvovexKey.equals("") || item.melvovexKey.equals("null")))
               continue;

            // Put entries carry melvovexKey and no carKey; the other fields and time rules match
            // the insert builder.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("melvovexKey", String.valueOf(item.melvovexKey));
            jsonObject.put("melvovexID", String.valueOf(item.melvovexID));
            jsonObject.put("melvovexIsHidden", String.valueOf(item.melvovexIsHidden ? 1 : 0));
            jsonObject.put("melvovexCategoryCode", String.valueOf(item.melvovexCategoryCode));
            jsonObject.put("melvovexExpenseText", String.valueOf(item.melvovexExpenseText));
            jsonObject.put("melvovexExpenseCost", String.valueOf(item.melvovexRealExpendCost));
            jsonObject.put("melvovexExpendTime", (new DateUtil()).getMelvovexTimeFormat(item.melvovexExpendTime));
            jsonObject.put("melvovexRegTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.melvovexInputTime)));
            jsonObject.put("melvovexUpdateTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.melvovexUpdateTime)));
            jsonObject.put("melvovexUploadTime", (new DateUtil()).getServerRealTime());
            jsonObject.put("melvovexGlobalTime", (new DateUtil()).getServerTimeFormat(("null".equals(item.melvovexGlobalTime)) ?
                    ("null".equals(item.melvovexInputTime)) ? (new DateUtil()).getRealTime() : item.melvovexInputTime : item.melvovexGlobalTime));
            jsonArray.put(jsonObject);
         }
         postParams.put("items", jsonArray);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return postParams.toString();
   }

}
