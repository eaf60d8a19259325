/*
 * Thread factory with one shared INSTANCE; every call returns a new, unstarted thread named
 * AssetPackBackgroundExecutor that runs the given task.
 */
package app.oblanex;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {

    public static final BackgroundThreadFactory INSTANCE = new BackgroundThreadFactory();

    public BackgroundThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AssetPackBackgroundExecutor");
    }
}
