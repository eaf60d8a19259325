/*
 * Sets the shared MainActivity.language from stored app settings. If that read throws, it falls
 * back to the language code of the activity's configuration locale, which is also kept in
 * currentLocale. Errors in the fallback are only printed.
 */
package app.main.listeners;

import android.content.Context;

import app.config.LanguageManager;
import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;

/** 언어 설정 로드, 실패 시 시스템 로케일 언어 사용 */

public final class LanguageLoader implements Runnable {
    public final MainActivity activity;
    public final Context context;
    public LanguageLoader(MainActivity activity, Context context) { this.activity = activity; this.context = context; }
    @Override
    public void run() {
        try { MainActivity.language =
                AppSettings.getLanguage(context);
        } catch (Exception e) {
            try {
                if (activity.getResources() != null && activity.getResources().getConfiguration() != null) {
                    activity.currentLocale = activity.getResources().getConfiguration().locale;
                    // With a null locale, language keeps whatever value it held before.
                    if (activity.currentLocale != null)
                        MainActivity.language = LanguageManager.findLanguage(activity.currentLocale.getLanguage());
                }
            } catch (Exception e2) { e2.printStackTrace(); }
        }
    }
}
