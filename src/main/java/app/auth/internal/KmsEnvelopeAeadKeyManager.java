/*
 * Key manager for KMS envelope AEAD keys, registered with its format class through the superclass.
 * A format is checked by validateKeyFormat, read from bytes by parseKey and turned into a key by
 * createKey.
 */
package app.auth.internal;

import java.security.GeneralSecurityException;

public final class KmsEnvelopeAeadKeyManager extends AbstractKeyManager {
    public KmsEnvelopeAeadKeyManager() {
        super(KmsEnvelopeAeadKeyFormat.class);
    }

    @Override // app.auth.internal.AbstractKeyManager
    public final ProtoMessage createKey(ProtoMessage protoMessage) {
        KmsEnvelopeAeadKeyFormat kmsEnvelopeAeadKeyFormat = (KmsEnvelopeAeadKeyFormat) protoMessage;
        ProtoMessageBuilder protoMessageBuilderNewBuilder = KmsEnvelopeAeadKey.newBuilder();
        // The new key embeds the whole format message as an entry, and clearFlag(0) is applied
        // before the key is built.
        protoMessageBuilderNewBuilder.addEntry(kmsEnvelopeAeadKeyFormat);
        protoMessageBuilderNewBuilder.clearFlag(0);
        return (KmsEnvelopeAeadKey) protoMessageBuilderNewBuilder.build();
    }

    @Override // app.auth.internal.AbstractKeyManager
    public final ProtoMessage parseKey(ByteString byteString) {
        // Reads the bytes as a KmsEnvelopeAeadKeyFormat with an empty extension registry.
        return KmsEnvelopeAeadKeyFormat.parseFrom(byteString, ExtensionRegistry.getEmptyRegistry());
    }

    @Override // app.auth.internal.AbstractKeyManager
    public final void validateKeyFormat(ProtoMessage protoMessage) throws GeneralSecurityException {
        KmsEnvelopeAeadKeyFormat kmsEnvelopeAeadKeyFormat = (KmsEnvelopeAeadKeyFormat) protoMessage;
        // Rejects any format whose KEK URI is empty or which has no DEK template, so both must be
        // present.
        if (kmsEnvelopeAeadKeyFormat.getKekUri().isEmpty() || !kmsEnvelopeAeadKeyFormat.hasDekTemplate()) {
            throw new GeneralSecurityException("invalid key format: missing KEK URI or DEK template");
        }
    }
}
