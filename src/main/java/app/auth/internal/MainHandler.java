/*
 * Handler bound either to the calling thread's looper or to a given one.
 */
package app.auth.internal;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {
    public MainHandler() {}
    public MainHandler(Looper looper) {
        super(looper);
    }
}
