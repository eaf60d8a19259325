/*
 * Shows progress for a diagnosis run or a DTC-removal run. onCreate uses isDiagnosis to choose the
 * text, the progress maximum, the drawable and the cancel listener. It then publishes a static
 * handler, and ProgressMessageHandler uses it to move the bar forward one step per message. The
 * maximum is the size of the matching PidScheduler request list, so a full bar takes as many
 * messages as that list has entries.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import nortatia.obdproject.R;

import app.config.StyledDialog;

import app.analytics.MainPageHelper;

import app.obd.PidScheduler;

import app.nav.FragmentPage;

public final class LoadingDialog extends StyledDialog {

    public TextView messageView;
    public ProgressBar progressBar;
    public TextView cancelView;

    /**
     * True selects the diagnosis texts, list and cancel listener in onCreate; false selects the
     * removal ones.
     */
    public boolean isDiagnosis;
    /**
     * Key that ProgressMessageHandler reads to choose the progress text prefix.
     */
    public String mode;

    /**
     * Null until the first onCreate; each onCreate replaces it with a handler bound to the newest
     * dialog.
     */
    public static Handler viewHandler = null;

    public LoadingDialog(@NonNull Context context, boolean isDiagnosis, String mode) {
        super(context, R.layout.loading_dialog2);
        this.isDiagnosis = isDiagnosis;
        this.mode = mode;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View 초기화 및 선언
        messageView = findViewById(R.id.tv_diagnosis_loading);
        progressBar = findViewById(R.id.pb_diagnosis_loading);
        cancelView = findViewById(R.id.tv_diagnosis_loading_cancel);

        // On the removal and diagnosis pages, the back key and outside touches cannot close the
        // dialog, so the run is stopped through the cancel view.
        if(MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal() || MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()) {
            // 강제 다이얼로그 취소 비활성화
            setCancelable(false);
        }

        Resources resources = getContext().getResources();
        if (isDiagnosis) {
            String text = resources.getString(R.string.diagnosis_proceeding_simple) + " 0%";
            messageView.setText(text);

            progressBar.setProgress(0);
            // One step per requested diagnosis PID, e.g. 40 entries give 40 steps.
            progressBar.setMax(PidScheduler.requestDiagnosisPidArray.size());
            Drawable layerDrawable = getContext().getResources().getDrawable(R.drawable.progress_diagnosis_loading_round, null);
            progressBar.setProgressDrawable(layerDrawable);

            cancelView.setOnClickListener(new CancelDiagnosisClickListener(this));
        } else {
            String text = resources.getString(R.string.remove_proceeding_simple) + " 0%";
            messageView.setText(text);

            progressBar.setProgress(0);
            progressBar.setMax(PidScheduler.requestDiagnosisClearPidArray.size());
            Drawable layerDrawable = getContext().getResources().getDrawable(R.drawable.progress_remove_loading_round, null);
            progressBar.setProgressDrawable(layerDrawable);

            cancelView.setOnClickListener(new CancelRemoveDtcClickListener(this));
        }
        // Created after the views are bound, because the callback writes to messageView and
        // progressBar.
        viewHandler = new Handler(new ProgressMessageHandler(this));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
