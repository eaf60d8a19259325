/*
 * Mutable builder over an AesCtrHmacAeadKeyFormat that starts from the default instance. Each
 * setter returns this, so calls can be chained before build().
 */
package app.auth.internal;

import app.common.ConstructorMarker;

public final class AesCtrHmacAeadKeyFormatBuilder extends MessageBuilderBase implements MessageOrBuilder {
    public AesCtrHmacAeadKeyFormatBuilder() {
        super(AesCtrHmacAeadKeyFormat.getDefaultInstance());
    }

    public final AesCtrHmacAeadKeyFormatBuilder setVersion(int i) {
        // If isBuilt is set, copyOnWrite runs and the flag is cleared before the write, so that
        // copy step happens once per build rather than on every setter.
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        AesCtrHmacAeadKeyFormat.setVersion((AesCtrHmacAeadKeyFormat) this.instance, i);
        return this;
    }

    public final AesCtrHmacAeadKeyFormatBuilder setParams(AesCtrHmacAeadParams aesCtrHmacAeadParams) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        AesCtrHmacAeadKeyFormat.setParams((AesCtrHmacAeadKeyFormat) this.instance, aesCtrHmacAeadParams);
        return this;
    }

    public AesCtrHmacAeadKeyFormatBuilder(ConstructorMarker marker) {
        super(AesCtrHmacAeadKeyFormat.getDefaultInstance());
    }
}
