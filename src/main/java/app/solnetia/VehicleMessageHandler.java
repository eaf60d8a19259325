/*
 * Applies results posted to the fragment's vehicle handler to its views, choosing the branch by
 * msg.what. A maker message stores the maker code, shows the maker name highlighted and resets the
 * model label. A model message stores the model code and shows the model name. A vehicle-array
 * message sorts the list and shows it in the download list. An error message hides the list and
 * shows its text in the empty layout. The stored codes are static fields of
 * MonitoringCustomDownloadFragment that the click listeners read later.
 */
package app.solnetia;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;

import app.model.option.CountryItem;
import app.model.option.ModelItem;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

public final class VehicleMessageHandler implements Handler.Callback {
    public final MonitoringCustomDownloadFragment fragment;

    public VehicleMessageHandler(MonitoringCustomDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            int action = msg.what;
            if (action == MonitoringCustomDownloadFragment.VehicleMaker) {
                CountryItem countryItem = (CountryItem)msg.obj;
                if (countryItem != null) {
                    MonitoringCustomDownloadFragment.currentMakerCode = countryItem.countryCode;
                    fragment.makerText.setText(countryItem.countryName);
                    fragment.makerText.setTextColor(fragment.getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                    // A new maker puts the generic select text back on the model label.
                    fragment.modelText.setText(fragment.getString(R.string.basic_select));
                }
            } else if (action == MonitoringCustomDownloadFragment.VehicleModel) {
                ModelItem modelItem = (ModelItem)msg.obj;
                if (modelItem != null) {
                    MonitoringCustomDownloadFragment.currentModelCode = modelItem.modelCode;
                    fragment.modelText.setText(modelItem.modelName);
                    fragment.modelText.setTextColor(fragment.getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                }
            } else if (action == MonitoringCustomDownloadFragment.RequestVehicleArray) {
                ArrayList<ValdaRixVehicle> vehicleList = (ArrayList<ValdaRixVehicle>)msg.obj;

                final boolean isKo = AppSettings.isKorean(fragment.getContext());
                // The order is model name in the app language, then newest year first within the
                // same name.
                Collections.sort(vehicleList, new LocalizedModelComparator(isKo));

                if (vehicleList != null && !vehicleList.isEmpty()) {
                    // Each arriving list gets a new adapter, stored on the fragment, in place of
                    // the previous one.
                    fragment.adapter = new ValdaRixAdapter2(fragment.getContext(), vehicleList);

                    fragment.downloadList.setVisibility(View.VISIBLE);
                    fragment.emptyLayout.setVisibility(View.GONE);

                    fragment.downloadList.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
                    fragment.downloadList.setAdapter(fragment.adapter);
                } else {
                    // An empty list is turned into an ErrorMessage posted back to this same
                    // handler. The error branch therefore shows it on a later pass of the message
                    // loop, not at once.
                    MonitoringCustomDownloadFragment.vehicleHandler.obtainMessage(MonitoringCustomDownloadFragment.ErrorMessage, fragment.getContext().getResources().getString(R.string.custom_pid_error_msg_7)).sendToTarget();
                }
            } else {
                if (action == MonitoringCustomDownloadFragment.ErrorMessage) {
                    String msgStr = (String)msg.obj;
                    fragment.downloadList.setVisibility(View.GONE);
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                    fragment.emptyText.setText(msgStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
