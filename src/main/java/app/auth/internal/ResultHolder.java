/*
 * Exposes one accessor returning a nested message as ImmutableBytes.
 */
package app.auth.internal;

public interface ResultHolder {
    ImmutableBytes getSubMessage();
}
