/*
 * Confirms the maker picker: on a tap, the row at the shared index currentItemId of
 * CountryPickerAdapter's filtered list becomes choiceMaker. A normal row copies its name and code
 * into the static choice fields of VehiclePickerDialog, writes the name into field 1 of
 * AddMyCarFragment, resets field 2 to the select label, clears the model and closes the picker.
 * The direct-input row closes the picker instead and opens a text dialog. That dialog's Handler
 * callback applies the typed name in the same way.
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
import app.model.option.CountryPickerAdapter;
import nortatia.obdproject.R;

public final class MakerClickListener implements View.OnClickListener {
    public final VehiclePickerDialog picker;

    public MakerClickListener(VehiclePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        try {
            // currentItemId is updated by PickerScrollListener as the list scrolls, and it indexes
            // the filtered list rather than the full maker list. Padding rows are built with a
            // null name.
            VehiclePickerDialog.choiceMaker = CountryPickerAdapter.filteredList.get(VehiclePickerDialog.currentItemId).countryName;

            // On a padding row the name is null, so the tap does nothing and the picker stays
            // open.
            if (VehiclePickerDialog.choiceMaker != null) {
                if (VehiclePickerDialog.choiceMaker.equals(picker.context.getResources().getString(R.string.popup_directInput))) {
                    //제작사 직접입력 선택시
                    VehiclePickerDialog.choiceMakerCode = "etc";
                    // The maker code is fixed to "etc" before any name is typed. Closing the
                    // picker here also clears the static showing flag, so a later picker can show.
                    picker.dismiss();
                    StyledDialog directInputDialog = new DialogManager.DirectInputDialog(
                            picker.context,
                            1,
                            picker.context.getResources().getString(R.string.vehicle_manufacture),
                            "",
                            null,
                            new Handler(
                                    new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            try {
                                                // The text dialog hands over its EditText as the
                                                // message object.
                                                EditText editText = (EditText) msg.obj;
                                                VehiclePickerDialog.choiceMaker = editText.getText().toString();
                                                // A name containing a single quote is rejected with
                                                // a toast, and the form fields are left as they
                                                // were.
                                                if (VehiclePickerDialog.choiceMaker.contains("'")) {
                                                    ToastUtils.normal(picker.context, picker.context.getResources().getString(R.string.popup_error_singleQuotation));
                                                    return false;
                                                } else {
                                                    // An empty name only shows a toast, so the form
                                                    // keeps the maker it showed before.
                                                    if (VehiclePickerDialog.choiceMaker.equals("")) {
                                                        ToastUtils.normal(picker.getContext(), picker.getContext().getResources().getString(R.string.popup_content_empty_message));
                                                    } else {
                                                        // Field 2 goes back to the select label and
                                                        // choiceModel is cleared, so a model picked for an
                                                        // earlier maker is not kept alongside the new one.
                                                        AddMyCarFragment.setText(1, VehiclePickerDialog.choiceMaker);
                                                        AddMyCarFragment.setText(2, picker.context.getResources().getString(R.string.basic_select));
                                                        VehiclePickerDialog.choiceModel = null;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Returning false lets the Handler also run its own
                                            // handleMessage, which does nothing for a plain
                                            // Handler built from a callback.
                                            return false;
                                        }
                                    }
                            ),
                            false,
                            null,
                            false
                    );
                    try {
                        // The cast requires the picker's context to be an Activity. The dialog is
                        // not shown for a finishing Activity, and any failure is only logged.
                        if (!((Activity) picker.context).isFinishing())
                            directInputDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The code is read from the same filtered row as the name, so the two always
                    // belong to the same maker.
                    VehiclePickerDialog.choiceMakerCode = CountryPickerAdapter.filteredList.get(VehiclePickerDialog.currentItemId).countryCode;
                    AddMyCarFragment.setText(1, VehiclePickerDialog.choiceMaker);
                    AddMyCarFragment.setText(2, picker.getContext().getResources().getString(R.string.basic_select));
                    VehiclePickerDialog.choiceModel = null;
                    picker.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
