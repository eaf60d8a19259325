/*
 * On click, opens a new DTC-removal bottom sheet, unless a diagnosis loading dialog is already
 * showing. The sheet is stored in DiagnosisMainFragment so the removal-complete handler can
 * dismiss it. It relies on RemoveDtcFragment.fragmentManager having been set in onCreateView;
 * exceptions are printed and swallowed.
 */
package app.diagnosis4;

import android.view.View;

import app.alert.DialogShower;

import app.diagnosis2.DiagnosisMainFragment;

import diagnosis2.DiagnosisControllerDialog;

import diagnosis.DiagnosisFragment;

public final class RemoveButtonListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        try {
            if (DiagnosisFragment.diagnosisLoadingDialog != null) {
                return;
            }

            DiagnosisMainFragment.diagnosisRemoveBottomSheet = new DiagnosisControllerDialog(false);
            DialogShower.show(DiagnosisMainFragment.diagnosisRemoveBottomSheet,
                    RemoveDtcFragment.fragmentManager,
                    "RemoveDtcFragment");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
