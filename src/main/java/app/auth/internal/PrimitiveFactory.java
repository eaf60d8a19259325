/*
 * Builds a primitive from a key proto by wrapping its raw key bytes in AesKeyWrapper together with
 * the tag size from its params.
 */
package app.auth.internal;

import java.security.GeneralSecurityException;

public final class PrimitiveFactory extends PrimitiveFactoryBase {

    public PrimitiveFactory() {
        super(KeyTypeMarker.class);
    }

    @Override
    public final Object createPrimitive(ProtoMessage key) throws GeneralSecurityException {
        // Keys of any other type throw ClassCastException.
        KeyProtoWrapper keyProto = (KeyProtoWrapper) key;
        return new PrimitiveWrapper(
                new AesKeyWrapper(
                        keyProto.getKeyValue().toByteArray()),
                keyProto.getParams().getTagSize());
    }
}
