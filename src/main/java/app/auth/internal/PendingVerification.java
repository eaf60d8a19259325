/*
 * Mutable record of one pending verification: an identifier, a label, a scheduled timeout task and
 * three status flags that all start false.
 */
package app.auth.internal;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;

public final class PendingVerification {
    public String identifier;
    public String label;
    public ScheduledFuture timeoutTask;
    public boolean cancelled = false;
    public boolean completed = false;
    public boolean running = false;
    /**
     * timeout, retry and the callbacks list are fixed at construction, and the list starts empty.
     */
    public final long timeout;
    public final boolean retry;
    public final ArrayList callbacks;

    public PendingVerification(long timeout, boolean retry) {
        this.timeout = timeout;
        this.retry = retry;
        this.callbacks = new ArrayList();
    }
}
