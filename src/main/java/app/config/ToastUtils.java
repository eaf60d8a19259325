/*
 * Shows Toasty toasts in error, info, success and warning styles, plus a custom gray style, and
 * reapplies a shared Toasty configuration before every toast. Exceptions from building or showing
 * a toast are printed and swallowed. Both normal overloads do nothing when the context is null.
 */
package app.config;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

import es.dmoral.toasty.Toasty;

import nortatia.obdproject.R;

public final class ToastUtils {
    public static void configureToast(Context context) {
        // Queueing is turned off. The text size dimension, in pixels, is divided by scaledDensity
        // and rounded to sp, so 24 px at a scaledDensity of 2.0 gives 12.
        Toasty.Config.getInstance()
                .allowQueue(false)
                .setTextSize(Math.round(context.getResources().getDimensionPixelSize(R.dimen.settingTextSize8) / context.getResources().getDisplayMetrics().scaledDensity))
                .apply();
    }

    public static void error(Context context, String message) {
        try {
            configureToast(context);
            Toasty.error(context, message).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void info(Context context, String message) {
        try {
            configureToast(context);
            Toasty.info(context, message).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void normal(Context context, String message) {
        if (context != null) {
            try {
                configureToast(context);
                // The custom toast uses the app icon, the gray color resource and a short
                // duration.
                Toasty.custom(context, message, R.mipmap.app_ic, R.color.gray, Toast.LENGTH_SHORT, false, true).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void normal(Context context, @StringRes int messageResId) {
        if (context != null) {
            try {
                configureToast(context);
                // The resource id is turned into text through the given context, and then the same
                // custom toast is built.
                Toasty.custom(context, context.getResources().getString(messageResId), R.mipmap.app_ic, R.color.gray, Toast.LENGTH_SHORT, false, true).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void success(Context context, String message) {
        try {
            configureToast(context);
            Toasty.success(context, message).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void warning(Context context, String message) {
        try {
            configureToast(context);
            Toasty.warning(context, message).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
