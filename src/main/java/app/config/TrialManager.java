/*
 * Tracks a one-day trial by storing its start time, as milliseconds in a string, under the key
 * "Trial" in the private "Trial" SharedPreferences file. trial reads that value and shows an offer
 * dialog when no trial was started, or a different dialog once the trial has expired.
 * isTrialExpired and isActivateTrial work out their state from the same stored value.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

import app.core2.AppContextHolder;
import app.dialog.DialogManager;
import diagnosis.history.DiagnosisClickListener;
import app.gauge.ui.TrialClickListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import nortatia.obdproject.R;

public final class TrialManager {

    public static DialogManager.PositiveNegativeDialog trialDialog;

    public static SharedPreferences.Editor getEditor(Context context) {
        // A null context falls back to the main context, and the application context is used
        // either way.
        return getInstance((context == null ? AppContextHolder.getMainContext().getApplicationContext() : context).getApplicationContext()).edit();
    }

    public static void activateTrial(Context context) {
        String numberTime = String.valueOf(System.currentTimeMillis());
        // The same start time is also attached to Crashlytics reports as a custom key.
        FirebaseCrashlytics.getInstance().setCustomKey("Trial", numberTime);
        getEditor(context).putString("Trial", numberTime).apply();
    }


    public static boolean isTrialExpired(Context context) {
        String trialTime = getActivateTrialTime(context);
        if (trialTime == null) return true;
        long trialTimeLong = Long.parseLong(trialTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(trialTimeLong);
        // Calendar.DATE adds one calendar day, so a trial started at 09:00 expires at 09:00 the
        // next day. A missing time counts as expired.
        calendar.add(Calendar.DATE, 1);
        Date expireTime = calendar.getTime();
        return expireTime.getTime() <= System.currentTimeMillis();
    }

    public static SharedPreferences getInstance(Context context) {
        return (context == null ? AppContextHolder.getMainContext().getApplicationContext() : context).getApplicationContext().getSharedPreferences("Trial", Context.MODE_PRIVATE);
    }

    public static boolean isActivateTrial(Context context) {
        if (getActivateTrialTime(context) == null) return false;
        return !isTrialExpired(context);
    }

    public static void trial(Context context) {
        if (getActivateTrialTime(context) != null) {
            if(isTrialExpired(context)){
                new DialogManager(context).isNotInfocarObd();
            }
        } else {
            // The dialog is kept in the static trialDialog. Its positive action is a
            // TrialClickListener built with 1, and its negative action only dismisses the dialog.
            trialDialog = new DialogManager.PositiveNegativeDialog(context, context.getResources().getString(R.string.basic_notice), context.getResources().getString(R.string.popup_monitoring), new TrialClickListener(context, 1), DiagnosisClickListener.DISMISS_DIALOG);
            trialDialog.changeButtonText(context.getResources().getString(R.string.popup_monitoring_done), context.getResources().getString(R.string.basic_cancel));
            trialDialog.show();
        }

    }

    public static String getActivateTrialTime(Context context) {
        return getInstance(context).getString("Trial", null);
    }

    public static void inActivateTrial(Context context) {
        // Putting null for a key in a SharedPreferences editor removes that key, so afterwards the
        // trial reads as never started.
        getEditor(context).putString("Trial", null).apply();
    }


}
