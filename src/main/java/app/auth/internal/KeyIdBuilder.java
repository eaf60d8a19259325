/*
 * Builder that sets the key id on a KeyIdMessage.
 */
package app.auth.internal;

public final class KeyIdBuilder extends MessageBuilderBase implements MessageOrBuilder {
    public KeyIdBuilder() {
        super(KeyIdMessage.getDefaultInstance());
    }
    public final KeyIdBuilder setKeyId(int keyId) {
        // Once built, copyOnWrite runs and the flag resets before the field is set.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        KeyIdMessage.setKeyId((KeyIdMessage) instance, keyId);
        return this;
    }
}
