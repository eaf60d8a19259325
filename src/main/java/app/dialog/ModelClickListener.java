/*
 * Confirms the model picker, in the same way as the maker confirm: the row at the shared index
 * currentItemId of ModelPickerAdapter's filtered list becomes choiceModel, and its code becomes
 * choiceModelCode. A normal row writes the name into field 2 of AddMyCarFragment and closes the
 * picker. The direct-input row sets the code to "etc00", closes the picker and opens a text
 * dialog. That dialog's Handler callback writes the typed model into field 2.
 */
package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import app.config.StyledDialog;
import app.config.ToastUtils;
import app.model.option.AddMyCarFragment;
import app.model.option.ModelPickerAdapter;
import nortatia.obdproject.R;

public final class ModelClickListener implements View.OnClickListener {
    public final VehiclePickerDialog picker;

    public ModelClickListener(VehiclePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        try {
            // Padding rows carry a null name, so the equals check below throws on them. The outer
            // catch logs it, and the picker stays open.
            VehiclePickerDialog.choiceModel = ModelPickerAdapter.filteredList.get(VehiclePickerDialog.currentItemId).modelName;

            if (VehiclePickerDialog.choiceModel.equals(picker.context.getResources().getString(R.string.popup_directInput))) {
                // Typed models get the code "etc00", while a typed maker gets "etc".
                // choiceMakerCode is not touched here.
                VehiclePickerDialog.choiceModelCode = "etc00";
                picker.dismiss();

                StyledDialog directInputDialog = new DialogManager.DirectInputDialog(
                        picker.context,
                        1,
                        picker.context.getResources().getString(R.string.vehicle_model),
                        "",
                        null,
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                try {
                                    EditText editText = (EditText) msg.obj;
                                    VehiclePickerDialog.choiceModel = editText.getText().toString();
                                    // A single quote is rejected with a toast, and field 2 keeps
                                    // what it showed before.
                                    if (VehiclePickerDialog.choiceModel.contains("'")) {
                                        ToastUtils.normal(picker.getContext(), picker.getContext().getResources().getString(R.string.popup_error_singleQuotation));
                                        return false;
                                    } else {
                                        // An empty entry shows a toast and puts field 2 back to
                                        // the select label instead of leaving an earlier model
                                        // there.
                                        if (VehiclePickerDialog.choiceModel.equals("")) {
                                            ToastUtils.normal(picker.getContext(), picker.getContext().getResources().getString(R.string.popup_content_empty_message));
                                            AddMyCarFragment.setText(2, picker.context.getResources().getString(R.string.basic_select));
                                        } else {
                                            AddMyCarFragment.setText(2, VehiclePickerDialog.choiceModel);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        }),
                        false,
                        null,
                        false
                );
                try {
                    // The cast requires an Activity context. The dialog is skipped while that
                    // Activity is finishing, and any failure is only logged.
                    if (!((Activity) picker.context).isFinishing())
                        directInputDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only the model code and field 2 change here. The maker fields stay as they are,
                // unlike the maker confirm, which also resets the model.
                VehiclePickerDialog.choiceModelCode = ModelPickerAdapter.filteredList.get(VehiclePickerDialog.currentItemId).modelCode;
                AddMyCarFragment.setText(2, VehiclePickerDialog.choiceModel);
                picker.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
