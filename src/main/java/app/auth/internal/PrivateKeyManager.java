/*
 * Creates SigningKey primitives from PrivateKeyProto messages using the key value bytes, declaring
 * SigningPrimitive as the primitive class; other message types cause ClassCastException.
 */
package app.auth.internal;

import java.security.GeneralSecurityException;

public final class PrivateKeyManager extends PrimitiveFactoryBase {
    @Override
    public final Object createPrimitive(ProtoMessage message) throws GeneralSecurityException {
        PrivateKeyProto key = (PrivateKeyProto) message;
        return new SigningKey(key.getKeyValue().toByteArray());
    }

    public PrivateKeyManager(){
        super(SigningPrimitive.class);
    }
}
