/*
 * Handles a tap on the cancel view of the diagnosis loading dialog. It logs the progress, closes
 * the dialog through DiagnosisFragment, then asks PidScheduler to stop the diagnosis.
 */
package app.dialog;

import android.view.View;

import diagnosis.DiagnosisFragment;

import comm.ObdLogger;

import app.obd.PidScheduler;

public final class CancelDiagnosisClickListener implements View.OnClickListener {
    public final LoadingDialog loadingDialog;

    public CancelDiagnosisClickListener(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onClick(View view) {
        // The three steps run in order inside one try, so if one step throws, the later steps are
        // skipped and the exception is only printed.
        try {
            new ObdLogger().saveLog("Cancel Diagnosis(" + loadingDialog.progressBar.getProgress() + "%)");
            DiagnosisFragment.dismissDiagnosisLoadingDialog();
            PidScheduler.cancelDiagnosis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
