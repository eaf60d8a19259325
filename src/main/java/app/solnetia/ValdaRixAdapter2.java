/*
 * Binds ValdaRixVehicle rows and downloads a tapped vehicle's PIDs through the Retrofit
 * ApiService. Whether a vehicle counts as downloaded comes from the map kept by AppSettings.
 * Binding reads it to show a full or empty gauge, the click handler reads it again to ignore
 * repeat taps, and a successful download adds the vehicle to it and rebinds every row. The
 * received PIDs are appended to the list that ValdaRixManager saves.
 */
package app.solnetia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiClient;
import app.api.ApiService;
import app.config.ToastUtils;
import app.prefs.AppSettings;
import app.valdarix.ValdaRix;
import nortatia.obdproject.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * List of the vehicles with custom data. A tap on a row downloads that vehicle's data from the
 * server, adds it to the custom PID list and records the vehicle as downloaded.
 */
public final class ValdaRixAdapter2 extends RecyclerView.Adapter<MonitoringCustomDownloadViewHolder> {

    public final Context context;
    public final ArrayList<ValdaRixVehicle> vehicles;

    public ValdaRixAdapter2(Context context, ArrayList<ValdaRixVehicle> vehicles) {
        this.context = context;
        this.vehicles = vehicles;
    }

    @NonNull
    @Override
    public MonitoringCustomDownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MonitoringCustomDownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.monitoring_custom_download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MonitoringCustomDownloadViewHolder holder, int position) {
        final ValdaRixVehicle vehicle = vehicles.get(position);
        // A Korean setting shows model, any other shows model_en; the year follows after one
        // space.
        String model = AppSettings.isKorean(context) ? vehicle.model : vehicle.model_en;
        holder.titleText.setText(model + " " + vehicle.year);
        if (vehicle.maker != null)
            holder.iconView.setImageBitmap(MonitoringCustomDownloadFragment.getMakerLogo(context, vehicle.maker.toLowerCase()));
        final boolean downloaded = AppSettings.isContainValdaRixDownloadVehicle(context, vehicle.idx);
        holder.gaugeBar.setIndeterminate(false);
        holder.gaugeBar.setMax(100);
        // The gauge works as a done flag, not as progress: 100 when downloaded, 0 otherwise.
        holder.gaugeBar.setProgress(downloaded ? 100 : 0);
        holder.stateText.setText(context.getResources().getString(downloaded ? R.string.custom_pid_downloaded : R.string.custom_pid_download));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time rather than from the bound value, so a vehicle downloaded
                // since binding is not fetched again.
                if (!AppSettings.isContainValdaRixDownloadVehicle(context, vehicle.idx))
                    download(holder, vehicle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    /** Gets the data of one vehicle and adds it to the list */
    public final void download(final MonitoringCustomDownloadViewHolder holder, final ValdaRixVehicle vehicle) {
        // The gauge spins while the request is open, and both callbacks stop the spin.
        holder.gaugeBar.setIndeterminate(true);
        ApiClient.getInstance().create(ApiService.class).requestMOBDListParameter(String.valueOf(vehicle.idx)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                holder.gaugeBar.setIndeterminate(false);
                try {
                    // A failed HTTP status, a null parse and an empty list all end in the same
                    // no-data hint, and nothing is saved in those cases.
                    JSONArray ja = response.isSuccessful() ? ApiClient.parseResponseArray(response.body()) : null;
                    ArrayList<ValdaRix> received = ja == null ? null
                            : new Gson().<ArrayList<ValdaRix>>fromJson(ja.toString(), new TypeToken<ArrayList<ValdaRix>>() {}.getType());
                    if (received == null || received.isEmpty()) {
                        ToastUtils.normal(context, context.getResources().getString(R.string.custom_pid_error_msg_7));
                        return;
                    }
                    ValdaRixManager manager = new ValdaRixManager();
                    ArrayList<ValdaRix> list = manager.getValdaRixArrayList(context);
                    // Ids for the new rows count up from the largest saved _id + 1. For example,
                    // three received PIDs after a largest id of 7 get 8, 9 and 10.
                    int id = manager.nextId(context);
                    for (ValdaRix valdaRix : received) {
                        valdaRix._id = id++;
                        // download_idx ties each PID to its vehicle. The list screen files any row
                        // with a nonzero download_idx under downloaded.
                        valdaRix.download_idx = vehicle.idx;
                        valdaRix.value = null;
                        list.add(valdaRix);
                    }
                    manager.saveValdaRixArrayList(context, list);

                    Map<Integer, ValdaRixVehicle> downloadedVehicles = AppSettings.getValdaRixDownloadVehicle(context);
                    // A missing map starts empty, so the first download stores a map with one
                    // entry.
                    if (downloadedVehicles == null) downloadedVehicles = new HashMap<>();
                    downloadedVehicles.put(vehicle.idx, vehicle);
                    AppSettings.setValdaRixDownloadVehicle(context, downloadedVehicles);
                    // Rebinding every row fills this row's gauge and switches its label to
                    // downloaded.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    // An exception leaves the gauge stopped and shows no message. Whatever was
                    // saved before the exception stays saved.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                holder.gaugeBar.setIndeterminate(false);
                ToastUtils.normal(context, context.getResources().getString(R.string.custom_pid_error_msg_5));
            }
        });
    }
}
