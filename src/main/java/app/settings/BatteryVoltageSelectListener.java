package app.settings;

import android.view.View;
import android.widget.RadioButton;

import app.prefs.AppSettings;

import nortatia.obdproject.R;

/**
 * Radio children must be in the same order as menuitem. The label is chosen by the item text,
 * while the saved value is the index.
 */
public final class BatteryVoltageSelectListener implements android.view.View.OnClickListener {
    public final VehicleDataCorrectionFragment dialog;

    public BatteryVoltageSelectListener(VehicleDataCorrectionFragment settingFragment) {
        dialog = settingFragment;
    }

    @Override
    public void onClick(final View v) {
        try {
            for(int i = 0; i < dialog.optionDialog.menuitem.length; i++) {
                RadioButton checkBox = (RadioButton)dialog.optionDialog.rg_radioGroup.getChildAt(i);
                if (checkBox.isChecked()) {
                    // Only the literal "PID" selects the PID label; any other text gets the
                    // scanner label.
                    if(dialog.optionDialog.menuitem[i].equals("PID")) {
                        dialog.batteryVoltageText.setText(dialog.getContext().getResources().getString(R.string.setting_battery_voltage_type_pid));
                    } else {
                        dialog.batteryVoltageText.setText(dialog.getContext().getResources().getString(R.string.setting_battery_voltage_type_scanner));
                    }

                    AppSettings.setBatteryVoltage(dialog.getContext(), i);
                    break;
                }

            }

            // Dismissed even when nothing is checked, leaving the setting unchanged. An exception
            // above skips the dismiss.
            dialog.optionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
