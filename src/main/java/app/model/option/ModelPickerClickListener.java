/*
 * Click listener that opens the model picker only after a maker has been chosen in
 * VehiclePickerDialog.
 */
package app.model.option;

import android.view.View;

import app.dialog.VehiclePickerDialog;
import nortatia.obdproject.R;

/**
 * <h1>주요 역할</h1>
 * 차량 추가기능 메인화면 모델 객체
 */
public final class ModelPickerClickListener implements View.OnClickListener {

    public final AddMyCarFragment owner;
    public ModelPickerClickListener(AddMyCarFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        // A null maker, an empty string and the literal text "null" all count as no maker, and
        // each shows the same toast asking for one.
        if ((VehiclePickerDialog.choiceMaker != null)) {
            if ((VehiclePickerDialog.choiceMaker.equals("") || VehiclePickerDialog.choiceMaker.equals("null"))) {
                VehiclePickerDialog.pushToastMessage(owner.getContext(), owner.getString(R.string.popup_vehicle_input_mycar_maker_message));
            } else {
                VehiclePickerDialog.pushModelPicker(owner.getContext());
            }
        } else {
            VehiclePickerDialog.pushToastMessage(owner.getContext(), owner.getString(R.string.popup_vehicle_input_mycar_maker_message));
        }
    }

}
