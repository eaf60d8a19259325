/*
 * Handles the exit dialog's cancel button: sets PositiveNegativeDialog.isCancel to true, then
 * dismisses DrvAlgorithm's shared dialog, printing any error.
 */
package app.drive2;

import android.view.View;

import app.dialog.DialogManager.PositiveNegativeDialog;

public final class CancelClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        try {
            PositiveNegativeDialog.isCancel = true;
            DrvAlgorithm.positiveNegativeClickDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
