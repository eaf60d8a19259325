/*
 * Copies the stored protocol and timeout settings into the settings fragment's two labels, passing
 * each through toDisplayText. It touches views, so callers post it to the main looper.
 */
package app.settings;

import android.content.Context;

import app.prefs.AppSettings;

public final class ProtocolDisplayRunnable implements Runnable {
    public final SettingFragment settingFragment;
    public final Context context;

    public ProtocolDisplayRunnable(SettingFragment fragment, Context ctx) {
        settingFragment = fragment;
        context = ctx;
    }

    @Override
    public void run() {
        settingFragment.protocolText.setText(settingFragment.toDisplayText(AppSettings.getATProtocol(context)));

        settingFragment.timeoutText.setText(settingFragment.toDisplayText(AppSettings.getATTimeout(context)));
    }
}
