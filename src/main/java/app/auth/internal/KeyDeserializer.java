/*
 * Turns a serialized key format into a KeyTemplate: the key manager parses and checks the format
 * and generates a key, then the parser validates that key and supplies the type URL and material
 * type written into the template.
 */
package app.auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzacp;

import java.security.GeneralSecurityException;

public final class KeyDeserializer extends BaseKeyManager implements KeyDataDeserializer {
    public final KeyManagerApi keyManager;
    public final KeyParserApi keyParser;

    public KeyDeserializer(
            KeyManagerApi keyManager,
            KeyParserApi keyParser,
            Class primitiveClass
    ) {
        super(keyManager, primitiveClass);
        this.keyManager = keyManager;
        this.keyParser = keyParser;
    }

    @Override
    public final KeyTemplate deserialize(ByteString keyData) throws GeneralSecurityException {
        try {
            // Parse and validate the format, then build and validate the key from it
            ProtoMessage protoMsg = keyManager.parseKeyFormat(keyData);

            keyManager.validateKeyFormat(protoMsg);

            ProtoMessage keyProto = keyManager.createKey(protoMsg);

            keyParser.validateKey(keyProto);

            KeyTemplateBuilder keyTemplateBuilder = KeyTemplate.newBuilder();
            keyTemplateBuilder.setTypeUrl(keyParser.getKeyType());
            // The template value is the generated key serialized, not the input format bytes.
            keyTemplateBuilder.setValue(keyProto.toByteString());
            keyTemplateBuilder.setKeyMaterialType(keyParser.getKeyMaterialType());
            return (KeyTemplate) keyTemplateBuilder.build();
        } catch (zzacp e) {
            throw new GeneralSecurityException("expected serialized proto of type ", e);
        }
    }


}
