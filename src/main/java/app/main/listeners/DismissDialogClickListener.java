/*
 * Closes the activity's skip-registration dialog and saves the state of its never-ask-again
 * checkbox under a fixed key. Before closing, it queues an optional follow-up action on a Handler.
 */
package app.main.listeners;

import android.os.Handler;
import android.view.View;

import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;

/**
 * 차량 등록 건너뛰기 다이얼로그 닫기 및 '다시 묻지 않음' 저장
 */
public final class DismissDialogClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Runnable afterDismiss;
    public final String neverAskKey;

    public DismissDialogClickListener(MainActivity activity, Runnable afterDismiss) {
        this.activity = activity;
        this.afterDismiss = afterDismiss;
        this.neverAskKey = "skipRegisterCar";
    }

    @Override
    public void onClick(View v) {
        // afterDismiss is posted rather than run, so it executes on a later pass of the looper,
        // after the dismiss and the settings save below have finished.
        if (afterDismiss != null)
            new Handler().post(afterDismiss);
        activity.skipUserDialog.dismiss();
        AppSettings.setNeverAskAgain(
                activity.skipUserDialog.getContext(),
                neverAskKey,
                activity.skipUserDialog.ctv_neverAskAgain.isChecked());
    }
}
