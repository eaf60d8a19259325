/*
 * Holds a process-wide DefaultDelegate, starting as EMPTY; current is volatile, so a replacement
 * set by one thread is seen by readers in others.
 */
package app.core;

import delegates.DefaultDelegate;

public final class DefaultHolder {
    public static final DefaultDelegate EMPTY = new DefaultDelegate(null);
    public static volatile DefaultDelegate current = EMPTY;
    public static Delegate get () { return current; }
}
