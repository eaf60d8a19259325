/*
 * Saves the GPS accuracy option picked in the fragment's option dialog and refreshes the matching
 * label. The checked button's index is stored, then the accuracy value is read back from
 * AppSettings rather than parsed from the label, and the dialog is dismissed.
 */
package app.settings;

import android.view.View;
import android.widget.RadioButton;

import java.text.DecimalFormat;

import app.mivalin.UnitConverter;
import app.prefs.AppSettings;

public final class GpsAccuracySelectListener implements android.view.View.OnClickListener {
    public final VehicleDataCorrectionFragment owner;

    public GpsAccuracySelectListener(VehicleDataCorrectionFragment settingFragment) {
        owner = settingFragment;
    }

    @Override
    public void onClick(final View v) {
        try {
            for(int i = 0; i < owner.optionDialog.menuitem.length; i++) {
                RadioButton checkBox = (RadioButton)owner.optionDialog.rg_radioGroup.getChildAt(i);
                if (checkBox.isChecked()) {
                    AppSettings.setGpsAccuracySetting(owner.getContext(), i);
                    int accuracy = AppSettings.getGpsAccuracy(owner.getContext(), true);

                    String accuracyLast = UnitConverter.getMeterDistanceUnit(owner.getContext());
                    // The grouping pattern formats 1500 as "1,500" in an English locale, and the
                    // meter unit string is appended with no space.
                    String accuracyText = new DecimalFormat("###,###").format(accuracy) + accuracyLast;
                    owner.gpsAccuracyText.setText(accuracyText);
                    break;
                }
            }

            owner.optionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
