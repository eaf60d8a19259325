/*
 * Loads a raw resource through ResourceLoader.fromRawResSync on the calling thread, using the
 * weakly held context while it is alive and falling back to the strongly held one once it is
 * cleared.
 */
package app.common;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public final class RawResourceTask implements Callable {

    /**
     * Held weakly so this task alone does not keep that context reachable.
     */
    public final WeakReference contextRef;

    public final Context fallbackContext;

    public final int resId;

    public final String rawName;
    @Override
    public Object call() {
        final Context context = (Context) contextRef.get();
        return ResourceLoader.fromRawResSync(context != null ? context : fallbackContext, resId, rawName);
    }

    public RawResourceTask(final WeakReference contextRef,
                           final Context fallbackContext,
                           final int resId,
                           final String rawName) {
        this.contextRef = contextRef;
        this.fallbackContext = fallbackContext;
        this.resId = resId;
        this.rawName = rawName;
    }
}
