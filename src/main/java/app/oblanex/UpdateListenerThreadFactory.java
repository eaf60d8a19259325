/*
 * Thread factory with one shared INSTANCE; every call returns a new, unstarted thread named
 * UpdateListenerExecutor that runs the given task.
 */
package app.oblanex;

import java.util.concurrent.ThreadFactory;

public final class UpdateListenerThreadFactory implements ThreadFactory {

    public static final UpdateListenerThreadFactory INSTANCE = new UpdateListenerThreadFactory();

    public UpdateListenerThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "UpdateListenerExecutor");
    }
}
