/*
 * Pairs an ImmutableBytes key with a Class and passes both unchanged to ClassedKeyBase.
 */
package app.auth.internal;

public final class ClassedKey extends ClassedKeyBase {

    public ClassedKey(ImmutableBytes key, Class classKey) {
        super(key, classKey);
    }
}
