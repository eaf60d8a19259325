/*
 * Wraps the default thread factory from Executors and gives each thread it creates the name
 * PlayBillingLibrary-N.
 */
package billing;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate = Executors.defaultThreadFactory();

    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread billingThread = delegate.newThread(runnable);
        // getAndIncrement is atomic, so concurrent calls still get distinct numbers. The first
        // thread is PlayBillingLibrary-1 and the next is PlayBillingLibrary-2.
        billingThread.setName("PlayBillingLibrary-" + threadCount.getAndIncrement());
        return billingThread;
    }
}
