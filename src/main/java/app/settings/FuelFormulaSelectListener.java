/*
 * Applies the choice from the fuel-efficiency formula picker. The first checked radio button's
 * menu item becomes the fragment's formula label and its index is stored, then the shared option
 * dialog is dismissed.
 */
package app.settings;

import android.view.View;
import android.widget.RadioButton;

import app.prefs.AppSettings;

public final class FuelFormulaSelectListener implements android.view.View.OnClickListener {
    public final VehicleDataCorrectionFragment owner;

    public FuelFormulaSelectListener(VehicleDataCorrectionFragment settingFragment) {
        owner = settingFragment;
    }

    @Override
    public void onClick(final View v) {
        try {
            for(int i = 0; i < owner.optionDialog.menuitem.length; i++) {
                RadioButton checkBox = (RadioButton)owner.optionDialog.rg_radioGroup.getChildAt(i);
                if (checkBox.isChecked()) {
                    owner.fuelFormulaText.setText(owner.optionDialog.menuitem[i]);
                    // onCreateView later reads this index into fuelFormulaNames, so the dialog
                    // order must match that array.
                    AppSettings.setFuelEffciencyFormula(owner.getContext(), i);
                    break;
                }
            }

            owner.optionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
