package app.settings;

import android.view.View;
import android.widget.RadioButton;

import app.prefs.AppSettings;

/**
 * Shows the checked item's own text and saves its index. The index must follow fuelFormulaNames
 * order, since onCreateView looks the label up by it.
 */
public final class FuelFormulaSelectListener implements android.view.View.OnClickListener {
    public final VehicleDataCorrectionFragment dialog;

    public FuelFormulaSelectListener(VehicleDataCorrectionFragment settingFragment) {
        dialog = settingFragment;
    }

    @Override
    public void onClick(final View v) {
        try {
            for(int i = 0; i < dialog.optionDialog.menuitem.length; i++) {
                RadioButton checkBox = (RadioButton)dialog.optionDialog.rg_radioGroup.getChildAt(i);
                if (checkBox.isChecked()) {
                    dialog.fuelFormulaText.setText(dialog.optionDialog.menuitem[i]);
                    AppSettings.setFuelEffciencyFormula(dialog.getContext(), i);
                    break;
                }
            }

            dialog.optionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
