/*
 * Fetches a data set's ECU system list through Retrofit and stores it in the InfoCar preferences,
 * then registers the data set for the user and marks it as selected. The first method does the
 * fetch and storage and reports back through two threads supplied by the caller. The second
 * rebuilds a registered data set: it downloads the MOBD.db file, then calls the first method with
 * its own complete and fail threads. All work runs in Retrofit callbacks, so results arrive
 * asynchronously.
 */
package app.vehicle.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.api.ApiClient;
import app.api.ApiService;
import app.config.CarModelInfo;
import app.config.ToastUtils;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.log.DebugLog;
import app.obd.user.UserInfo;
import app.obd.user.UserInfoDao;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*** Requests and saves the diagnosis system (ECU) list of the maker data */
public final class EcuSystemService {

    /**
     * Fetches the ECU systems of one data set (engine next_step) and stores them as JSON under
     * "MOBD_ECUSYSTEMS_" + next in the "InfoCar" preferences, where DiagnosisDataHelper reads them.
     * The data set is added to the user's registered list ("MOBD_<userId>_List") and becomes the
     * selected data set of the chosen car. completeEvent is started on success, failEvent on any
     * failure; either may be null.
     */
    public void getEcuSystems(Context context, String next, Thread completeEvent, Thread failEvent, UserInfo userInfo, CarModelInfo carModelInfo) {
        ApiClient.getInstance().create(ApiService.class).requestEcuSystem(next).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    DebugLog.error(call.request().toString());
                    DebugLog.error(response.isSuccessful());
                    // A failed HTTP status leaves ja null and starts failEvent, and so does a null
                    // result from parseResponseArray.
                    JSONArray ja = response.isSuccessful() ? ApiClient.parseResponseArray(response.body()) : null;
                    if (ja != null) {
                        SharedPreferences shared = context.getSharedPreferences("InfoCar", Context.MODE_PRIVATE);
                        shared.edit().putString("MOBD_ECUSYSTEMS_" + next, ja.toString()).apply();

                        // 등록 목록에 추가 (같은 next_step은 한 번만)
                        if (carModelInfo != null) {
                            // Entries are matched by engine next_step, so registering the same
                            // data set twice keeps one entry. An entry without an engine code
                            // never matches.
                            ArrayList<CarModelInfo> mfrDatas = CarModelInfo.getMfrDatas(context, CarInfoManager.getUserId());
                            boolean isMatch = false;
                            for (CarModelInfo info : mfrDatas) {
                                if (info.getEngineCode() != null && next.equals(info.getEngineCode().getNext_step())) {
                                    isMatch = true;
                                    break;
                                }
                            }
                            if (!isMatch) {
                                mfrDatas.add(carModelInfo);
                                // The whole list, including the new entry, is serialised again
                                // with Gson and replaces the stored one.
                                shared.edit().putString("MOBD_" + CarInfoManager.getUserId() + "_List", new Gson().toJson(mfrDatas)).apply();
                            }
                        }

                        // 선택한 차량의 제조사 데이터로 설정
                        if (userInfo != null) {
                            // With a user given, the database row is updated every time, but the
                            // in-memory selection changes only when that user's _id equals
                            // getUserSN.
                            UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23).updateCarSelectedMOBD(userInfo._id, next);
                            if (userInfo._id == CarInfoManager.getUserSN()) {
                                CarInfoManager.setCarSelectedMOBD(next);
                            }
                        }

                        // The events are Threads, and a Thread can be started only once. Each path
                        // here starts at most one of them.
                        if (completeEvent != null) completeEvent.start();
                    } else {
                        if (failEvent != null) failEvent.start();
                    }
                } catch (Exception e) {
                    // Any exception from the parsing, preferences or database work counts as
                    // failure. Anything stored before the exception stays stored.
                    e.printStackTrace();
                    if (failEvent != null) failEvent.start();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                if (failEvent != null) failEvent.start();
            }
        });
    }

    /**
     * Downloads again a registered data set whose MOBD.db is missing (e.g. after a restore): the
     * database file first, then its ECU systems. The loading dialog the caller opened is closed
     * at the end; a failure shows the download error.
     */
    public void getEcuSystems(Context context, String next) {
        // The data set must already be registered for the user. Without a matching entry no
        // request is made, and failEvent starts at once.
        CarModelInfo carModelInfo = null;
        for (CarModelInfo info : CarModelInfo.getMfrDatas(context, CarInfoManager.getUserId())) {
            if (info.getEngineCode() != null && next.equals(info.getEngineCode().getNext_step())) {
                carModelInfo = info;
                break;
            }
        }
        // Both threads close the loading dialog with message 2. The fail thread also shows
        // mobd_error_message_01, and it posts that to the UI thread because it runs on its own
        // thread.
        Thread completeEvent = new Thread(() -> MainActivity.loadingHandler.obtainMessage(2).sendToTarget());
        Thread failEvent = new Thread(() -> {
            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
            ((MainActivity) AppContextHolder.getMainContext()).runOnUiThread(() ->
                    ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.mobd_error_message_01)));
        });
        if (carModelInfo == null) {
            failEvent.start();
            return;
        }
        final CarModelInfo mfrData = carModelInfo;
        new MobdService().getMOBD(next, mfrData, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        // filesDir/<userId>/<next>/MOBD.db
                        String dirPath = MobdService.getMobdPath(context, next);
                        // The directory is created first. An existing directory is left as it is,
                        // and an existing MOBD.db is overwritten.
                        new File(dirPath).mkdirs();
                        InputStream is = body.byteStream();
                        FileOutputStream fos = new FileOutputStream(new File(dirPath + "/MOBD.db"));
                        byte[] readData = new byte[8192];
                        int readCount;
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while ((readCount = is.read(readData)) > 0) {
                            fos.write(readData, 0, readCount);
                        }
                        is.close();
                        fos.close();
                        // The ECU systems are fetched only once the file is written. userInfo is
                        // null, so the car selection stays unchanged, while the list registration
                        // check still runs.
                        getEcuSystems(context, next, completeEvent, failEvent, null, mfrData);
                    } else {
                        // Either an unsuccessful status or a missing body ends here as a failure.
                        failEvent.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failEvent.start();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                failEvent.start();
            }
        });
    }
}
