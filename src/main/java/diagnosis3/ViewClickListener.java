/*
 * Opens a help dialog when a view is clicked, passing the clicked view's id to
 * DialogManager.DiagnosisHelpDialog, but only while the main activity is not finishing.
 */
package diagnosis3;

import android.app.Activity;
import android.view.View;

import app.core2.AppContextHolder;
import app.dialog.DialogManager;
import app.config.StyledDialog;

public final class ViewClickListener implements View.OnClickListener {
    public ViewClickListener() {
    }

    @Override
    public void onClick(View v) {
        StyledDialog diagnosisHelpDialog = new DialogManager.DiagnosisHelpDialog(AppContextHolder.getMainContext(), v.getId());
        try {
            // A finishing activity skips the dialog. Other failures, including a main context that
            // is not an Activity, are caught and printed.
            if (!((Activity)AppContextHolder.getMainContext()).isFinishing()) {
                diagnosisHelpDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
