/*
 * Handles the confirm click of the battery-voltage picker that VehicleDataCorrectionFragment
 * opens. It finds the first checked radio button in the fragment's current option dialog, shows
 * the matching label, stores that button's index through AppSettings and closes the dialog.
 */
package app.settings;

import android.view.View;
import android.widget.RadioButton;

import app.prefs.AppSettings;

import nortatia.obdproject.R;

public final class BatteryVoltageSelectListener implements android.view.View.OnClickListener {
    public final VehicleDataCorrectionFragment owner;

    public BatteryVoltageSelectListener(VehicleDataCorrectionFragment settingFragment) {
        owner = settingFragment;
    }

    @Override
    public void onClick(final View v) {
        try {
            for(int i = 0; i < owner.optionDialog.menuitem.length; i++) {
                RadioButton checkBox = (RadioButton)owner.optionDialog.rg_radioGroup.getChildAt(i);
                if (checkBox.isChecked()) {
                    // Radio button i must line up with menuitem[i]. Only the item "PID" (index 0
                    // in the fragment's list) gets the PID label; every other item gets the
                    // scanner label.
                    if(owner.optionDialog.menuitem[i].equals("PID")) {
                        owner.batteryVoltageText.setText(owner.getContext().getResources().getString(R.string.setting_battery_voltage_type_pid));
                    } else {
                        owner.batteryVoltageText.setText(owner.getContext().getResources().getString(R.string.setting_battery_voltage_type_scanner));
                    }

                    AppSettings.setBatteryVoltage(owner.getContext(), i);
                    break;
                }

            }

            // If nothing is checked, nothing is saved but the dialog still closes; an exception
            // inside the try skips this dismiss.
            owner.optionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
