/*
 * Click listener that opens the year picker only after both a maker and a model have been chosen
 * in VehiclePickerDialog.
 */
package app.model.option;

import android.view.View;

import app.dialog.VehiclePickerDialog;
import nortatia.obdproject.R;

public final class YearPickerClickListener implements View.OnClickListener {

    public final AddMyCarFragment owner;
    public YearPickerClickListener(AddMyCarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Null, an empty string and the literal text "null" all count as unset. The maker is
        // checked first, so with neither chosen the toast asks for the maker.
        if ((VehiclePickerDialog.choiceMaker != null) && !VehiclePickerDialog.choiceMaker.equals("") && !VehiclePickerDialog.choiceMaker.equals("null")) {
            if ((VehiclePickerDialog.choiceModel != null) && !VehiclePickerDialog.choiceModel.equals("") && !VehiclePickerDialog.choiceModel.equals("null")) {
                VehiclePickerDialog.pushYearPicker(owner.getContext());
            } else {
                VehiclePickerDialog.pushToastMessage(owner.getContext(), owner.getString(R.string.popup_vehicle_input_mycar_model_message));
            }
        } else {
            VehiclePickerDialog.pushToastMessage(owner.getContext(), owner.getString(R.string.popup_vehicle_input_mycar_maker_message));
        }
    }

}
