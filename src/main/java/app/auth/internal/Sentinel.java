/*
 * Creates one instance at class initialization and exposes it as INSTANCE.
 */
package app.auth.internal;

public final class Sentinel {
    public static final Sentinel INSTANCE = new Sentinel();
}
