/*
 * Builds an EncryptThenMac primitive, registered under AeadPrimitive, from a CombinedKey. It
 * combines a cipher primitive and a MAC primitive, each obtained from its own key manager.
 */
package app.auth.internal;

import java.security.GeneralSecurityException;

public final class KeysetFactory extends PrimitiveFactoryBase {
    public KeysetFactory() {
        super(AeadPrimitive.class);
    }

    @Override
    public final Object createPrimitive(ProtoMessage message) throws GeneralSecurityException {
        // A message that is not a CombinedKey fails here with ClassCastException.
        CombinedKey key = (CombinedKey) message;

        // The tag size comes from the MAC key's parameters, not from the cipher key.
        return new EncryptThenMac(
                (CipherPrimitive)new CipherKeyManager().getPrimitive(key.getCipherKey(), CipherPrimitive.class),
               (KeyTypeMarker)new MacKeyManager().getPrimitive(key.getMacKey(), KeyTypeMarker.class),
                key.getMacKey().getParams().getTagSize());
    }
}
