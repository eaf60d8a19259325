/*
 * Background job run by DbSetupManager.setDefaultDB. It first brings the expendable rows up to
 * date, passing mode as the default count. It then saves a default app language taken from the
 * device locale when none is stored, and always returns false, which the subscriber ignores.
 */
package app.setup;

import android.content.Context;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * DB 테이블 설정
 */
public final class DbSetupTask implements Callable {
    public final Context context;
    public final int mode;
    public final DbSetupManager setup;

    public DbSetupTask(DbSetupManager setup, Context context, int mode) {
        this.setup = setup;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final Object call() {
        setup.ensureExpendableRows(context, mode);

        try {
            String language;
            language = app.prefs.AppSettings.getLanguage(context);
            if (language == null || language.equals("")) {
                app.prefs.AppSettings.setLanguage(context,
                        app.config.LanguageManager.findLanguage(Locale.getDefault().getLanguage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
