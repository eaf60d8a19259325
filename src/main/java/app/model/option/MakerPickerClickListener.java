/*
 * Click listener that opens the maker picker only after a vehicle name is entered. If the name
 * field is empty or still matches the prompt text, a toast asks for the name instead.
 */
package app.model.option;

import android.view.View;

import app.dialog.VehiclePickerDialog;
import nortatia.obdproject.R;

/**
 * <h1>주요 역할</h1>
 * 차량 추가기능 메인화면 제조사 객체
 */
public final class MakerPickerClickListener implements View.OnClickListener {

    public final AddMyCarFragment owner;
    public MakerPickerClickListener(AddMyCarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.nameEdit.getText().toString().matches(owner.getString(R.string.vehicle_enterVehicleName_message)) || owner.nameEdit.getText().toString().equals("")) {
            VehiclePickerDialog.pushToastMessage(owner.getContext(), owner.getString(R.string.popup_vehicle_input_mycar_name_message));
        } else {
            VehiclePickerDialog.pushMakerPicker(owner.getContext());
        }
    }

}
