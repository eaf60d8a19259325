/*
 * Handles the request button by asking MobdLiteService to fetch vehicle data for the chosen model
 * code once the checks pass. A guest user or no network posts an ErrorMessage to the fragment's
 * vehicle handler, which shows the text in the empty layout. If no model code has been chosen, the
 * click returns and shows nothing. The model code comes from the static field that
 * VehicleMessageHandler sets when a model is confirmed in the picker.
 */
package app.solnetia;

import android.view.View;

import app.config.ToastUtils;
import app.core2.CarInfoManager;
import app.log.DebugLog;
import app.vehicle.api.MobdLiteService;
import app.core2.AppContextHolder;
import nortatia.obdproject.R;

public final class VehicleRequestClickListener implements View.OnClickListener {
    public final MonitoringCustomDownloadFragment fragment;

    public VehicleRequestClickListener(MonitoringCustomDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            DebugLog.e("USERINFO_DataBridge.getUserId() : " + CarInfoManager.getUserId());
            // The user id is compared with the literal "GUEST"; any other id goes on to the
            // network check.
            if (CarInfoManager.getUserId().equals("GUEST")) {
                // A message is posted only while the handler exists. Either way the click ends
                // here.
                if (MonitoringCustomDownloadFragment.vehicleHandler != null)
                    MonitoringCustomDownloadFragment.vehicleHandler.obtainMessage(MonitoringCustomDownloadFragment.ErrorMessage, fragment.getContext().getResources().getString(R.string.custom_pid_error_msg_8)).sendToTarget();
                return;
            }
            // checkNetwork is called on a new AppContextHolder; a false result posts the network
            // error text.
            if (!new AppContextHolder().checkNetwork(fragment.getContext())) {
                if (MonitoringCustomDownloadFragment.vehicleHandler != null)
                    MonitoringCustomDownloadFragment.vehicleHandler.obtainMessage(MonitoringCustomDownloadFragment.ErrorMessage, fragment.getContext().getResources().getString(R.string.custom_pid_error_msg_5)).sendToTarget();
                return;
            }
            if (fragment.makerText.getText().toString() != null) {
                if (fragment.modelText.getText().toString() != null) {
                    String modelCode = MonitoringCustomDownloadFragment.currentModelCode;
                    // With no model confirmed yet, nothing is requested and no message appears.
                    if (modelCode == null)
                        return;

                    try {
                        if (modelCode != null) {
                            MobdLiteService mobdLiteService = new MobdLiteService();
                            mobdLiteService.requestMOBDLiteVehicle(modelCode, fragment.getContext());
                        }
                    } catch (Exception e) {
                        // A failure in the request is only logged, and the click then ends.
                        e.printStackTrace();
                    }
                    return;
                } else {
                    ToastUtils.normal(fragment.getContext(), fragment.getContext().getResources().getString(R.string.popup_vehicle_input_mycar_model_message));
                    return;
                }
            } else {
                ToastUtils.normal(fragment.getContext(), fragment.getContext().getResources().getString(R.string.popup_vehicle_input_mycar_maker_message));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
