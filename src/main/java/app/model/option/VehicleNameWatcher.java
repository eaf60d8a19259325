/*
 * Text watcher for the vehicle name field. It draws the prompt text at 12 dip and any other text
 * at 15 dip, and refreshes the owner's confirm button after every change.
 */
package app.model.option;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

import app.core2.AppContextHolder;
import nortatia.obdproject.R;

public final class VehicleNameWatcher implements TextWatcher {

    public final AddMyCarFragment owner;
    public VehicleNameWatcher(AddMyCarFragment owner) { this.owner = owner; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This callback sees the old text and onTextChanged sees the new one. afterTextChanged
        // runs last and reads the field itself, so the size it sets is the one that stays.
        if (s.toString().equals(AppContextHolder.getMainContext().getResources().getString(R.string.vehicle_enterVehicleName_message))) {
            owner.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            owner.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals(AppContextHolder.getMainContext().getResources().getString(R.string.vehicle_enterVehicleName_message))) {
            owner.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            owner.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (owner.nameEdit.getText().toString().equals(AppContextHolder.getMainContext().getResources().getString(R.string.vehicle_enterVehicleName_message))) {
            owner.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            owner.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        // Runs on every edit, so the confirm button follows the current name.
        owner.updateConfirmButton();
    }

}
