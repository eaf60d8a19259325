/*
 * Runnable that copies AppSettings' ATDataNum and error counts into the owner's two text views as
 * decimal strings. It touches views, so it has to run on the main thread.
 */
package app.settings;

import android.content.Context;

import app.prefs.AppSettings;

public final class ErrorCountUpdater implements Runnable {
    public final Context context;
    public final SettingFragment owner;

    public ErrorCountUpdater(SettingFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        owner.dataNumText.setText(String.valueOf(AppSettings.getATDataNum(context)));
        owner.errorNumText.setText(String.valueOf(AppSettings.getErrorNum(context)));
    }
}
