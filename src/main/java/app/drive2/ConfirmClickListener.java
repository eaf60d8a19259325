/*
 * Handles the exit dialog's confirm button: sets PositiveNegativeDialog.isCancel to false, then
 * dismisses DrvAlgorithm's shared dialog, printing any error.
 */
package app.drive2;

import android.view.View;

import app.dialog.DialogManager.PositiveNegativeDialog;

public final class ConfirmClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        try {
            PositiveNegativeDialog.isCancel = false;
            DrvAlgorithm.positiveNegativeClickDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
