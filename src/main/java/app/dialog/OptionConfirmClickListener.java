/*
 * Applies the picker row at currentItemId, which the option scroll listener keeps up to date. The
 * value goes into VehiclePickerDialog's static choice fields and the fragment label, then the
 * picker closes. For the CC row that asks for direct input, the picker closes first and a text
 * dialog opens. Its Handler callback stores the typed CC later.
 */
package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.config.StyledDialog;
import app.model.option.AddMyCarFragment;
import nortatia.obdproject.R;

/**
 * Confirm button for the year, CC and fuel type pickers. The chosen row goes to the matching
 * choice and to the AddMyCarFragment label (3 year, 4 fuel type, 7 CC).
 */
public final class OptionConfirmClickListener implements View.OnClickListener {
    public final VehiclePickerDialog picker;

    public OptionConfirmClickListener(VehiclePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        try {
            // An index outside the list throws here. The catch below swallows it and the picker
            // stays open.
            String value = picker.optionList.get(VehiclePickerDialog.currentItemId);
            // A padding row has no value, so nothing happens and the picker stays open.
            if (value == null) return;
            if (picker.pickerType.equals(VehiclePickerDialog.Year)) {
                VehiclePickerDialog.choiceYear = value;
                AddMyCarFragment.setText(3, value);
            } else if (picker.pickerType.equals(VehiclePickerDialog.FuelType)) {
                VehiclePickerDialog.choiceFuelType = value;
                AddMyCarFragment.setText(4, value);
            } else if (picker.pickerType.equals(VehiclePickerDialog.CC)) {
                // The direct-input row is recognised by comparing with the localised resource
                // text.
                if (value.equals(picker.context.getResources().getString(R.string.popup_directInput))) {
                    //배기량 직접입력 선택시
                    picker.dismiss();
                    // The picker is already dismissed, so the CC is stored only if the input
                    // dialog reports text.
                    StyledDialog directInputDialog = new DialogManager.DirectInputDialog(
                            picker.context,
                            1,
                            picker.context.getResources().getString(R.string.vehicle_cc),
                            "",
                            null,
                            new Handler(msg -> {
                                try {
                                    // msg.obj is cast to EditText. Empty input leaves the previous
                                    // choiceCC and label unchanged.
                                    String cc = ((EditText) msg.obj).getText().toString();
                                    if (!cc.equals("")) {
                                        VehiclePickerDialog.choiceCC = cc;
                                        AddMyCarFragment.setText(7, cc);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Returning false lets the Handler also pass the message to its
                                // own handleMessage.
                                return false;
                            }),
                            false,
                            null,
                            false
                    );
                    try {
                        // The context is cast to Activity, and the dialog is not shown while the
                        // activity is finishing.
                        if (!((Activity) picker.context).isFinishing())
                            directInputDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns here because the picker was dismissed above.
                    return;
                }
                VehiclePickerDialog.choiceCC = value;
                AddMyCarFragment.setText(7, value);
            }
            // An unmatched pickerType stores nothing, but the picker still closes.
            picker.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
