/*
 * Moves car records between local user data and the server with three request types: a fetch by
 * user key, an insert of new cars and a modify of existing ones. The insert and modify paths copy
 * UserInfo fields into CarData and serialize them as an "items" array of string-valued JSON
 * objects. They then hand the call to CarInsertCallback or CarModifyCallback, which start the
 * caller's nextThread on success. Both return without sending anything when no access token is
 * stored or no car is left to send, so nextThread is then never started.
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
import app.config.FuelTypes;
import app.core2.DateUtil;
import app.model.CarData;
import app.obd.user.UserInfo;

/*** 서버와 차 데이터 동기화 매니저 클래스  */
public final class CarInfoSync {

   /**
    * CarInfoFetchCallback starts equalThread when the reply holds car records and lessThread when
    * the body does not parse to an array. A null userKey sends no request and starts neither
    * thread.
    */
   public void getCarInfoServerUserKey(final Context context, final String userKey, final Thread equalThread, final Thread lessThread) {

      if (userKey == null) return;

      ApiClient.getInstance().create(ApiService.class).requestCarInfoByUserKey(userKey)
            .enqueue(new CarInfoFetchCallback(equalThread, lessThread));
   }

   /*설명. 자동차 정보 서버 저장 */
   public void carInfoInsertServer(final Context context, final String userKey, final ArrayList<UserInfo> userInfoList, final String uploadTime, final Thread nextThread) {

      // Cars are filtered before sending. A VIN that is null, "bin", "init" or "null" drops that
      // car, and so does a name that is null or "null". The caller's uploadTime replaces each
      // car's own upload time.
      if (TokenStore.getAccessToken() == null) return;

      String strKey = "";

      ArrayList<CarData> carList = new ArrayList<>();
      for (UserInfo data : userInfoList) {
         // strKey holds userKey only once at least one UserInfo has been seen. It is written into
         // every JSON item as the owning user.
         strKey = userKey;

         // VIN이 비거나, 이름이 NULL인 차량은 패스
         if (data.carVIN == null
               || data.carVIN.equals("bin")
               || data.carVIN.equals("init")
               || data.carVIN.equals("null")
               || data.carName == null || data.carName.equals("null"))
            continue;

        CarData item = new CarData(data.carKey, data.carServerID, data.carVIN, data.carName, data.carMakerCode, data.carMaker, data.carModelCode, data.carModel, String.valueOf(data.carYear),
               data.carFuelType, String.valueOf(data.carCC), data.carAutoStop, data.userIsHidden ? 1 : 0, data.carRegTime, data.carUpdateTime, uploadTime, data.carGlobalTime);

         carList.add(item);
      }

      if (carList.isEmpty()) {
         return;
      }

      JSONObject postParams = new JSONObject();
      try {
         JSONArray jsonArray = new JSONArray();
         for (CarData item : carList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userKey", strKey);
            jsonObject.put("carID", String.valueOf(item.carServerID));
            jsonObject.put("carVIN", String.valueOf(item.carVIN));
            jsonObject.put("carName", String.valueOf(item.carName));
            jsonObject.put("carMakerCode", String.valueOf(item.carMakerCode));
            jsonObject.put("carMaker", String.valueOf(item.carMaker));
            jsonObject.put("carModelCode", String.valueOf(item.carModelCode));
            jsonObject.put("carModel", String.valueOf(item.carModel));
            jsonObject.put("carYear", String.valueOf(item.carYear));
            // The CarData slot carFuelTypeCode holds UserInfo.carFuelType here and is converted
            // through FuelTypes.getFuelTypeCode. The other fields are sent as their String.valueOf
            // text; for example, carIsHidden 1 becomes "1".
            jsonObject.put("carFuelTypeCode", FuelTypes.getFuelTypeCode(item.carFuelTypeCode));
            jsonObject.put("carCC", String.valueOf(item.carCC));
            jsonObject.put("carAutoStop", String.valueOf(item.carAutoStop));
            jsonObject.put("carIsHidden", String.valueOf(item.carIsHidden));
            // Registration, update and global times go through ApiClient.isNullTypeToTime before
            // formatting, while the upload time is formatted directly.
            jsonObject.put("carRegTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.carRegTime)));
            jsonObject.put("carUpdateTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.carUpdateTime)));
            jsonObject.put("carUploadTime", (new DateUtil()).getServerTimeFormat(item.carUploadTime));
            jsonObject.put("carGlobalTime", (new DateUtil()).getServerTimeFormat((ApiClient.isNullTypeToTime(item.carGlobalTime))));
            jsonArray.put(jsonObject);
         }
         postParams.put("items", jsonArray);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      final String json = postParams.toString();

      if (json == null || json.equals("null")) {
         return;
      }

      // nextThread is not started here; CarInsertCallback starts it after storing the keys the
      // server returns.
      ApiClient.getInstance().create(ApiService.class).requestCarInsert(json)
            .enqueue(new CarInsertCallback(nextThread));
   }

   /**
    * Unlike the insert path, this sends every UserInfo with no VIN or name filter. Each car keeps
    * its own upload time, and items carry carKey instead of userKey.
    */
   public void carInfoPutServer(final Context context, final ArrayList<UserInfo> userInfoList, final Thread nextThread) {

      if (TokenStore.getAccessToken() == null) return;

      ArrayList<CarData> carList = new ArrayList<>();
      for (UserInfo data : userInfoList) {

        CarData item = new CarData(data.carKey, data.carServerID, data.carVIN, data.carName, data.carMakerCode, data.carMaker, data.carModelCode, data.carModel, String.valueOf(data.carYear),
               data.carFuelType, String.valueOf(data.carCC), data.carAutoStop, data.userIsHidden ? 1 : 0, data.carRegTime, data.carUpdateTime, data.carUploadTime, data.carGlobalTime);

         carList.add(item);
      }

      if (carList.isEmpty()) {
         return;
      }

      JSONObject postParams = new JSONObject();
      try {
         JSONArray jsonArray = new JSONArray();
         for (CarData item : carList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("carKey", String.valueOf(item.carKey));
            jsonObject.put("carID", String.valueOf(item.carServerID));
            jsonObject.put("carVIN", String.valueOf(item.carVIN));
            jsonObject.put("carName", String.valueOf(item.carName));
            jsonObject.put("carMakerCode", String.valueOf(item.carMakerCode));
            jsonObject.put("carMaker", String.valueOf(item.carMaker));
            jsonObject.put("carModelCode", String.valueOf(item.carModelCode));
            jsonObject.put("carModel", String.valueOf(item.carModel));
            jsonObject.put("carYear", String.valueOf(item.carYear));
            jsonObject.put("carFuelTypeCode", FuelTypes.getFuelTypeCode(item.carFuelTypeCode));
            jsonObject.put("carCC", String.valueOf(item.carCC));
            jsonObject.put("carAutoStop", String.valueOf(item.carAutoStop));
            jsonObject.put("carIsHidden", String.valueOf(item.carIsHidden));
            jsonObject.put("carRegTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.carRegTime)));
            jsonObject.put("carUpdateTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.carUpdateTime)));
            jsonObject.put("carUploadTime", (new DateUtil()).getServerTimeFormat(item.carUploadTime));
            jsonObject.put("carGlobalTime", (new DateUtil()).getServerTimeFormat(ApiClient.isNullTypeToTime(item.carGlobalTime)));
            jsonArray.put(jsonObject);
         }
         postParams.put("items", jsonArray);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      String json = postParams.toString();

      if (json == null || json.equals("null")) {
         return;
      }

      // A 2xx reply starts nextThread through CarModifyCallback; any other outcome leaves it
      // unstarted.
      ApiClient.getInstance().create(ApiService.class).requestCarModify(json)
            .enqueue(new CarModifyCallback(nextThread));
   }

}
