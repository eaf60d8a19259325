package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.prefs.AppSettings;

/**
 * Restores automatic protocol and the default timeout, then refreshes both labels.
 */
public final class ProtocolResetListener implements android.view.View.OnClickListener {
    public final SettingFragment dialog;

    public ProtocolResetListener(SettingFragment setting) {
        dialog = setting;
    }

    @Override
    public void onClick(View arg0) {
        try {
            Context activity = dialog.getContext();

            // Without a context the defaults are not saved, but the refresh is still posted.
            if (activity != null) {
                AppSettings.setATProtocol(activity, "ATSP0"); //0(자동)
                AppSettings.setATTimeout(activity, "ATST64"); //100(10진수) = 64(16진수)
            }

            // Posted to the main looper so the label updates run on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ProtocolDisplayRunnable(dialog, activity));

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //팝업창 닫기
        dialog.confirmDialog.dismiss();
    }
}
