/*
 * Keeps at most one bar, in the static field. init dismisses any earlier bar before making a new
 * one, and show displays whatever init left there.
 */
package app.setup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Makes, shows and closes one notice bar (Snackbar) at the bottom of the screen. The bar is shown
 * over the content view of the given activity; duration is in milliseconds or a Snackbar LENGTH_
 * constant.
 */
public final class SnackBarHelper {

    public static Snackbar snackbar;

    public static void initSnackBar(Context context, int duration, String message) {
        try {
            stopSnackBar();
            // The context must be an Activity. Any other context makes the cast throw; the
            // exception is caught and snackbar stays null, so showSnackBar then does nothing.
            View view = ((Activity) context).findViewById(android.R.id.content);
            snackbar = Snackbar.make(view, message, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSnackBar() {
        if (snackbar != null) snackbar.show();
    }

    public static void stopSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }
}
