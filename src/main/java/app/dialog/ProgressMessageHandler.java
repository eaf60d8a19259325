/*
 * Moves LoadingDialog's bar forward one step per message and rewrites its label with a percentage.
 * Message code 1 uses the diagnosis texts, code 2 uses the removal texts, and other codes change
 * nothing. The prefix is chosen from the dialog's mode. Returning false lets the Handler also run
 * its own handleMessage.
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import nortatia.obdproject.R;

public final class ProgressMessageHandler implements Handler.Callback {
    public final LoadingDialog loadingDialog;

    public ProgressMessageHandler(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    // Progress is kept only in the bar, so each message reads the current value
                    // and adds one.
                    int progressValue = loadingDialog.progressBar.getProgress() + 1;

                    // The ratio is computed as a float and truncated, e.g. step 7 of 40 gives
                    // 17.5, shown as 17%. A maximum of 0 gives infinity, which becomes
                    // Integer.MAX_VALUE and is then capped.
                    int percent = (int) (((float) progressValue / loadingDialog.progressBar.getMax()) * 100);
                    // Caps the text at 100 when messages outnumber the maximum; the bar itself
                    // already clamps its progress to the maximum.
                    if (percent >= 100) {
                        percent = 100;
                    }

                    // 진단 시 로딩 뷰 수정
                    String text = loadingDialog.getContext().getResources().getString(R.string.diagnosis_proceeding_simple);
                    switch (loadingDialog.mode) {
                        // "SIAMPLE" selects the same simple text as the default.
                        case "SIAMPLE":
                            text = loadingDialog.getContext().getResources().getString(R.string.diagnosis_proceeding_simple);
                            break;
                        case "STANDARD":
                            text = loadingDialog.getContext().getResources().getString(R.string.diagnosis_proceeding_basic);
                            break;
                        case "DETAIL":
                            text = loadingDialog.getContext().getResources().getString(R.string.diagnosis_proceeding_detail);
                            break;
                        case "PRECISION":
                            text = loadingDialog.getContext().getResources().getString(R.string.diagnosis_proceeding_precision);
                            break;
                    }
                    loadingDialog.messageView.setText(text + " " + percent + "%");

                    // The text is set before the bar, so if setting the text throws, the bar does
                    // not move.
                    loadingDialog.progressBar.setProgress(progressValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Same steps as code 1, but with the removal texts.
                    int progressValue = loadingDialog.progressBar.getProgress() + 1;

                    int percent = (int) (((float) progressValue / loadingDialog.progressBar.getMax()) * 100);
                    if (percent >= 100) {
                        percent = 100;
                    }

                    // 진단 화면 로딩뷰 수정용
                    String text = loadingDialog.getContext().getResources().getString(R.string.remove_proceeding_simple);
                    switch (loadingDialog.mode) {
                        case "SIAMPLE":
                            text = loadingDialog.getContext().getResources().getString(R.string.remove_proceeding_simple);
                            break;
                        case "STANDARD":
                            text = loadingDialog.getContext().getResources().getString(R.string.remove_proceeding_basic);
                            break;
                        case "DETAIL":
                            text = loadingDialog.getContext().getResources().getString(R.string.remove_proceeding_detail);
                            break;
                        case "PRECISION":
                            text = loadingDialog.getContext().getResources().getString(R.string.remove_proceeding_precision);
                            break;
                    }
                    loadingDialog.messageView.setText(text + " " + percent + "%");

                    loadingDialog.progressBar.setProgress(progressValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }
}
