/*
 * When the user confirms, stores fixed default protocol and timeout commands, refreshes the labels
 * through a ProtocolDisplayRunnable on the main thread and closes the confirm dialog.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.prefs.AppSettings;

public final class ProtocolResetListener implements android.view.View.OnClickListener {
    public final SettingFragment owner;

    public ProtocolResetListener(SettingFragment setting) {
        owner = setting;
    }

    @Override
    public void onClick(View view) {
        try {
            Context context = owner.getContext();

            if (context != null) {
                AppSettings.setATProtocol(context, "ATSP0"); //0(자동)
                AppSettings.setATTimeout(context, "ATST64"); //100(10진수) = 64(16진수)
            }

            // The labels change on a later main-looper message, after this handler returns; the
            // runnable reads AppSettings with this same context.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ProtocolDisplayRunnable(owner, context));

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //팝업창 닫기
        owner.confirmDialog.dismiss();
    }
}
