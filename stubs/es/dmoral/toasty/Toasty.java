/*
 * Stand-in for the Toasty library (not served here): only the members the app calls. Each call
 * makes a plain android.widget.Toast with the given text and duration; icons and tints are not
 * drawn. A text size set through Config is applied when the toast has a view. With allowQueue(false) a new toast cancels the one made before it.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static boolean allowQueue = true;
    private static int textSize = -1;
    private static Toast lastToast;

    /**
     * Toasty shows an error icon on a red background, but this gives a plain Toast. The info,
     * success and warning methods below likewise drop their icons and colours.
     */
    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast custom(Context context, CharSequence message, int iconRes, int tintColorRes,
                               int duration, boolean withIcon, boolean shouldTint) {
        // iconRes, tintColorRes, withIcon and shouldTint are ignored.
        return make(context, message, duration);
    }

    private static synchronized Toast make(Context context, CharSequence message, int duration) {
        if (!allowQueue && lastToast != null) {
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(context, message, duration);
        if (textSize > 0 && toast.getView() != null) {
            TextView text = toast.getView().findViewById(android.R.id.message);
            if (text != null) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        lastToast = toast;
        return toast;
    }

    public static class Config {
        private boolean allowQueue = true;
        private int textSize = -1;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public Config setTextSize(int sizeInSp) {
            this.textSize = sizeInSp;
            return this;
        }

        public void apply() {
            Toasty.allowQueue = allowQueue;
            Toasty.textSize = textSize;
        }
    }
}
