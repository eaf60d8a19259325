/*
 * Handles the server's reply to a car insert. Each returned object pairs a local carID with a
 * server carKey, and every pair is written into the local car database before the upload flag is
 * cleared and the caller's next thread is started. When no pair is read, nothing is written,
 * CarDataUploader.PostCarDataFlag keeps its value and nextThread stays unstarted. That happens
 * when the response is not 2xx, when parseResponseArray returns null or when the array is empty.
 */
package app.zenmevio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import app.auth.CarDataUploader;
import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.model.IdKeyData;
import app.obd.user.UserInfoDao;
import app.text.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*** Car 등록 요청 Retrofit 콜백 */
public final class CarInsertCallback implements Callback<String> {

    public final Thread nextThread;

    public CarInsertCallback(final Thread nextThread) {
        this.nextThread = nextThread;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        ArrayList<IdKeyData> carDataList = new ArrayList<>();

        if (response.isSuccessful()) {
            try {
                // A null result from parseResponseArray makes the loop throw, and the outer catch
                // leaves carDataList empty.
                JSONArray jsonArray = ApiClient.parseResponseArray(response.body());
                String strCarId = "";
                String strCarKey = "";

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    try {
                        strCarId = jsonObject.getString("carID");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        strCarKey = jsonObject.getString("carKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    carDataList.add(new IdKeyData(strCarId, strCarKey));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!carDataList.isEmpty()) {
            UserInfoDao userInfoDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
            for (IdKeyData item : carDataList) {
                // Each pair is stored together with the current real-time string and the current
                // global time.
                userInfoDao.setCarKey(item.id, item.key, CommonUtils.getRealTimeString(),
                        new DateUtil().getGlobalTime());
            }
            CarDataUploader.PostCarDataFlag = false;

            if (nextThread != null) {
                nextThread.start();
            }

        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
