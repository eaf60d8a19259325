/*
 * Runs a short vibration through the system vibrator of the context held by AppContextHolder. The
 * no-argument form passes DEFAULT_MS, and any exception from the service is printed and swallowed,
 * so callers never see a failure.
 */
package app.haptic;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.core2.AppContextHolder;

/**
 * Vibration feedback. Uses the main context; without it, or without a vibrator, nothing happens.
 */
public final class HapticHelper {

    /**
     * Length of the default one-shot vibration in milliseconds.
     */
    public static final long DEFAULT_MS = 50L;

    public static void haptic() {
        haptic(DEFAULT_MS);
    }

    public static void haptic(long ms) {
        try {
            Context context = AppContextHolder.getMainContext();
            if (context == null) return;
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // From API 26 a one-shot effect at the default amplitude is used, and older
                // devices take the plain millisecond call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(ms);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
