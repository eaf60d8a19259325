/*
 * Fetches the custom-monitoring vehicles of one model and delivers them to the download screen
 * through its static Handler. Gson turns the JSON array into ValdaRixVehicle objects.
 */
package app.vehicle.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;

import app.api.ApiClient;
import app.api.ApiService;
import app.log.DebugLog;
import app.solnetia.MonitoringCustomDownloadFragment;
import app.solnetia.ValdaRixVehicle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*** Requests the list of vehicles with custom monitoring data */
public final class MobdLiteService {
    /**
     * Asks for the vehicles of one model and hands the list to the download screen (vehicleHandler
     * message 2). A failure hands on an empty list, which the screen shows as its no-data text.
     */
    public void requestMOBDLiteVehicle(String modelCode, Context context) {
        ApiClient.getInstance().create(ApiService.class).requestMOBDListVehicle(modelCode).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The list starts empty, so a failed status, a null parse result or a parse
                // exception all deliver an empty list, never null.
                ArrayList<ValdaRixVehicle> vehicleList = new ArrayList<>();
                try {
                    DebugLog.error(call.request().toString());
                    JSONArray ja = response.isSuccessful() ? ApiClient.parseResponseArray(response.body()) : null;
                    if (ja != null) {
                        // The TypeToken keeps the element type, so Gson builds ValdaRixVehicle
                        // objects rather than generic maps.
                        vehicleList = new Gson().fromJson(ja.toString(), new TypeToken<ArrayList<ValdaRixVehicle>>() {}.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The Handler is a static field and may be null, in which case the result is
                // dropped.
                if (MonitoringCustomDownloadFragment.vehicleHandler != null)
                    MonitoringCustomDownloadFragment.vehicleHandler.obtainMessage(MonitoringCustomDownloadFragment.RequestVehicleArray, vehicleList).sendToTarget();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                // A network failure sends a fresh empty list with the same message code, so the
                // screen gets a reply in every case.
                if (MonitoringCustomDownloadFragment.vehicleHandler != null)
                    MonitoringCustomDownloadFragment.vehicleHandler.obtainMessage(MonitoringCustomDownloadFragment.RequestVehicleArray, new ArrayList<ValdaRixVehicle>()).sendToTarget();
            }
        });
    }
}
