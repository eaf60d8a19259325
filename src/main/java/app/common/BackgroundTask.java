/*
 * Four unrelated one-shot jobs run through call(): loading a fragment's averages, one-time
 * preference and cost-data updates, reading the store-listed version, and creating four bundled
 * databases. Each job catches its own work failures and prints or logs them, so jobs 4, 5 and 7
 * return Boolean.FALSE once they finish, while job 6 returns what it read. The casts and null
 * checks sit outside those inner catches, so a wrong or null arg leaves call() as an exception.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import app.melvovex.MelvovexDao;
import app.core2.CarInfoManager;
import app.log.DebugLog;
import app.setup.DatabaseInitializer;
import diagnosis3.EngineDetailDiagnosisFragment;
import version.AppVersionTask;
import comm.ObdLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Callable;

import nortatia.obdproject.Main.MainActivity;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Runs one of several unrelated jobs chosen by taskId (4 to 7). The arg must be the type that case
 * casts it to, or call() fails with ClassCastException. Any other id returns null.
 */
public final class BackgroundTask implements Callable {
    public final int taskId;
    public final Object arg;

    @Override
    public Object call() throws IOException, JSONException {
        // This outer try only passes every Throwable through rethrow, so checked and unchecked
        // failures leave call() exactly as thrown, not wrapped.
        try {
            switch (taskId) {
                case 4: {
                    final EngineDetailDiagnosisFragment fragment = (EngineDetailDiagnosisFragment) arg;
                    // static read keeps the class initialized
                    final FragmentManager fragmentManager = EngineDetailDiagnosisFragment.fragmentManager;
                    Objects.requireNonNull(fragment);
                    try {
                        // Loads averages over the fragment's own startDay to endDay range; any
                        // failure is only printed and the case still returns FALSE.
                        fragment.loadAverages(fragment.startDay, fragment.endDay);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return Boolean.FALSE;
                }
                case 5: {
                    final MainActivity activity = (MainActivity) arg;
                    // static read keeps the class initialized
                    final String registerCarTag = MainActivity.registerCarTag;
                    Objects.requireNonNull(activity);
                    try {
                        // Resets this user's first-run marker: the key is ISFIRST followed by the
                        // user serial number, so with serial 12 the entry ISFIRST12 becomes 0.
                        // commit() writes synchronously before the next step runs.
                        activity.getBaseContext().getSharedPreferences("ISFIRST", Context.MODE_PRIVATE).edit()
                                .putInt("ISFIRST" + CarInfoManager.getUserSN(), 0).commit();
                        final SharedPreferences sharedPreferences = activity.getBaseContext()
                                .getSharedPreferences("MELVOVEX_UPDATE", Context.MODE_PRIVATE);
                        // The flag makes moveMelvovexCost run at most once. It is set only after
                        // the move returns without throwing, so a failed move is tried again on
                        // the next run.
                        if (!sharedPreferences.getBoolean("MELVOVEX_UPDATE", false)) {
                            MelvovexDao.getInstance(activity.getBaseContext(), "InfoCar.db", null, 23).moveMelvovexCost();
                            sharedPreferences.edit().putBoolean("MELVOVEX_UPDATE", true).commit();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return Boolean.FALSE;
                }
                case 6: {
                    Objects.requireNonNull((AppVersionTask) arg);
                    Object version = null;
                    try {
                        // Fetches the app's store page with a 2000 ms timeout and takes the
                        // seventh element with class htlgb, since eq is zero-based; its trimmed
                        // text is the version string.
                        final Iterator<Element> iterator = Jsoup.connect("https://play.google.com/store/apps/details?id=nortatia.obdproject")
                                .timeout(2000).get().select(".htlgb").eq(6).iterator();
                        // With fewer than seven such elements the iterator is empty and null is
                        // returned, which differs from FALSE, the marker for a failed fetch or
                        // parse.
                        if (iterator.hasNext()) {
                            version = iterator.next().text().trim();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        DebugLog.e("DataWriteTask do in background success");
                        version = Boolean.FALSE;
                    }
                    return version;
                }
                case 7: {
                    final Context context = (Context) arg;
                    try {
                        // Each database has its own try, so a failure is logged to ObdLogger and
                        // the remaining ones are still set up, in the order DTC, WMI, PROFILE,
                        // STD_OBD2_PID.
                        new DatabaseInitializer(context, "DTC.db").initDTC_DB();
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                        new ObdLogger().saveLog("Fail initDTC_DB");
                    }
                    try {
                        new DatabaseInitializer(context, "WMI.db").initWMI_DB();
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                        new ObdLogger().saveLog("Fail initWMI_DB");
                    }
                    try {
                        new DatabaseInitializer(context, "PROFILE.db").initPROFILE_DB();
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                        new ObdLogger().saveLog("Fail initPROFILE_DB");
                    }
                    try {
                        new DatabaseInitializer(context, "STD_OBD2_PID.db").initSTD_OBD2_PID_DB();
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                        new ObdLogger().saveLog("Fail initSTD_OBD2_PID_DB");
                    }
                    return Boolean.FALSE;
                }
            }
            return null;
        }
        catch (Throwable t) {
            throw BackgroundTask.rethrow(t);
        }
    }

    /**
     * The parameter order is arg before taskId.
     */
    public BackgroundTask(final Object arg, final int taskId) {
        this.taskId = taskId;
        this.arg = arg;
    }

    /**
     * Sneaky throw: the cast to T is erased, so t is thrown as it is, even a checked exception the
     * caller never declared; the RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
