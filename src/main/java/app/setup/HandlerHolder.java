/*
 * Keeps process-wide Handler references in static fields. setToastHandler replaces toastHandler
 * with a handler bound to the calling thread's Looper that passes messages to
 * ToastMessageCallback.
 */
package app.setup;

import android.content.Context;
import android.os.Handler;

/**
 * 핸들러 홀더
 */
public final class HandlerHolder {

    public static Handler toastHandler = null;
    public static Handler timeHandler = null;
    public static Handler btStatusHandler = null;

    public void setToastHandler(Context context) {
        toastHandler = new Handler(new ToastMessageCallback(context));
    }
}
