/*
 * Handles a tap on the cancel view of the DTC-removal loading dialog. It logs the progress, closes
 * the dialog through DiagnosisFragment, then asks PidScheduler to stop the removal.
 */
package app.dialog;

import android.view.View;

import diagnosis.DiagnosisFragment;

import comm.ObdLogger;

import app.obd.PidScheduler;

public final class CancelRemoveDtcClickListener implements View.OnClickListener {
    public final LoadingDialog loadingDialog;

    public CancelRemoveDtcClickListener(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onClick(View view) {
        // The three steps run in order inside one try, so if one step throws, the later steps are
        // skipped and the exception is only printed.
        try {
            new ObdLogger().saveLog("Cancel Remove DTC(" + loadingDialog.progressBar.getProgress() + "%)");
            DiagnosisFragment.dismissDiagnosisLoadingDialog();
            PidScheduler.cancelRemoveDtc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
