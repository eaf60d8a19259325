/*
 * Builds a fixed set of AEAD key templates once, in the static initializer, and exposes them as
 * public constants. The three public factory methods can also be called directly with other
 * arguments. Each template carries a type URL naming the key type and the TINK output prefix type.
 * The AES families also carry a serialized parameter message as the template value. The AES-GCM,
 * AES-EAX and AES-CTR-HMAC constants come from the factory methods, while the two ChaCha templates
 * are built inline and set no value.
 */
package app.auth.internal;

@Deprecated
public final class AeadKeyTemplates {
    public static final KeyTemplate AES128_CTR_HMAC_SHA256;
    public static final KeyTemplate AES128_EAX;
    public static final KeyTemplate AES128_GCM;
    public static final KeyTemplate AES256_CTR_HMAC_SHA256;
    public static final KeyTemplate AES256_EAX;
    public static final KeyTemplate AES256_GCM;
    public static final KeyTemplate CHACHA20_POLY1305;
    public static final KeyTemplate XCHACHA20_POLY1305;

    static {
        // The two GCM constants differ only in the integer passed to createAesGcmKeyTemplate: 16
        // for AES128_GCM and 32 for AES256_GCM.
        KeyTemplate keyTemplateCreateAesGcmKeyTemplate = createAesGcmKeyTemplate(16);
        AES128_GCM = keyTemplateCreateAesGcmKeyTemplate;
        KeyTemplate keyTemplateCreateAesGcmKeyTemplate2 = createAesGcmKeyTemplate(32);
        AES256_GCM = keyTemplateCreateAesGcmKeyTemplate2;
        // Both EAX templates use the same second argument of 16 and differ only in key size, 16
        // versus 32.
        AES128_EAX = createAesEaxKeyTemplate(16, 16);
        AES256_EAX = createAesEaxKeyTemplate(32, 16);
        // The first argument becomes the AES-CTR key size and the fourth becomes the params limit,
        // so AES128 gets 16 and 16 while AES256 gets 32 and 32.
        AES128_CTR_HMAC_SHA256 = createAesCtrHmacAeadKeyTemplate(16, 16, 32, 16, 5);
        AES256_CTR_HMAC_SHA256 = createAesCtrHmacAeadKeyTemplate(32, 16, 32, 32, 5);
        KeyTemplateBuilder keyTemplateBuilderNewBuilder = KeyTemplate.newBuilder();
        new ChaCha20Poly1305KeyManager();
        // The ChaCha templates set only the type URL and output prefix, so their value stays at
        // the builder default.
        keyTemplateBuilderNewBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key");
        OutputPrefixType outputPrefixType = OutputPrefixType.TINK;
        keyTemplateBuilderNewBuilder.setOutputPrefixType(outputPrefixType);
        CHACHA20_POLY1305 = (KeyTemplate) keyTemplateBuilderNewBuilder.build();
        KeyTemplateBuilder keyTemplateBuilderNewBuilder2 = KeyTemplate.newBuilder();
        new XChaCha20Poly1305KeyManager();
        keyTemplateBuilderNewBuilder2.setTypeUrl("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key");
        // Reuses the same TINK prefix value that was read for the ChaCha20 template.
        keyTemplateBuilderNewBuilder2.setOutputPrefixType(outputPrefixType);
        XCHACHA20_POLY1305 = (KeyTemplate) keyTemplateBuilderNewBuilder2.build();
    }

    /**
     * Serializes an AesEaxKeyFormat whose key size is i and whose params IV size is fixed at 16.
     * The bytes then become the value of a TINK-prefixed template for the AES-EAX type URL.
     */
    public static KeyTemplate createAesEaxKeyTemplate(int i, int i2) {
        AesEaxKeyFormatBuilder aesEaxKeyFormatBuilderNewBuilder = AesEaxKeyFormat.newBuilder();
        aesEaxKeyFormatBuilderNewBuilder.setKeySize(i);
        AesEaxParamsBuilder aesEaxParamsBuilderNewBuilder = AesEaxParams.newBuilder();
        aesEaxParamsBuilderNewBuilder.setIvSize(16);
        aesEaxKeyFormatBuilderNewBuilder.setParams((AesEaxParams) aesEaxParamsBuilderNewBuilder.build());
        AesEaxKeyFormat aesEaxKeyFormat = (AesEaxKeyFormat) aesEaxKeyFormatBuilderNewBuilder.build();
        KeyTemplateBuilder keyTemplateBuilderNewBuilder = KeyTemplate.newBuilder();
        keyTemplateBuilderNewBuilder.setValue(aesEaxKeyFormat.toByteString());
        new AesEaxKeyManager();
        keyTemplateBuilderNewBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesEaxKey");
        keyTemplateBuilderNewBuilder.setOutputPrefixType(OutputPrefixType.TINK);
        return (KeyTemplate) keyTemplateBuilderNewBuilder.build();
    }

    /**
     * Stores i in a KeyIdMessage through setKeyId and uses that message's serialized bytes as the
     * template value for the AES-GCM type URL; for example, AES256_GCM passes 32.
     */
    public static KeyTemplate createAesGcmKeyTemplate(int i) {
        KeyIdBuilder keyIdMessageNewBuilder = KeyIdMessage.newBuilder();
        keyIdMessageNewBuilder.setKeyId(i);
        KeyIdMessage keyIdMessage = (KeyIdMessage) keyIdMessageNewBuilder.build();
        KeyTemplateBuilder keyTemplateBuilderNewBuilder = KeyTemplate.newBuilder();
        keyTemplateBuilderNewBuilder.setValue(keyIdMessage.toByteString());
        new AesGcmKeyManager();
        keyTemplateBuilderNewBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey");
        keyTemplateBuilderNewBuilder.setOutputPrefixType(OutputPrefixType.TINK);
        return (KeyTemplate) keyTemplateBuilderNewBuilder.build();
    }

    /**
     * Builds two nested messages and wraps them in a Rule. The first is an AesCtrKeyFormat with IV
     * size 16 and key size i. The second is an AesCtrHmacAeadKeyFormat whose params have timeout 5
     * and limit i4 and whose version is 32. The Rule's serialized bytes become the value of a
     * TINK-prefixed template for the AES-CTR-HMAC type URL.
     */
    public static KeyTemplate createAesCtrHmacAeadKeyTemplate(int i, int i2, int i3, int i4, int i5) {
        AesCtrKeyFormatBuilder aesCtrKeyFormatBuilderNewBuilder = AesCtrKeyFormat.newBuilder();
        AesCtrParamsBuilder aesCtrParamsBuilderNewBuilder = AesCtrParams.newBuilder();
        aesCtrParamsBuilderNewBuilder.setIvSize(16);
        aesCtrKeyFormatBuilderNewBuilder.setParams((AesCtrParams) aesCtrParamsBuilderNewBuilder.build());
        aesCtrKeyFormatBuilderNewBuilder.setKeySize(i);
        AesCtrKeyFormat aesCtrKeyFormat = (AesCtrKeyFormat) aesCtrKeyFormatBuilderNewBuilder.build();
        AesCtrHmacAeadKeyFormatBuilder aesCtrHmacAeadKeyFormatBuilderNewBuilder = AesCtrHmacAeadKeyFormat.newBuilder();
        ConfigBuilder configBuilderNewBuilder = AesCtrHmacAeadParams.newBuilder();
        configBuilderNewBuilder.setTimeout(5);
        configBuilderNewBuilder.setLimit(i4);
        aesCtrHmacAeadKeyFormatBuilderNewBuilder.setParams((AesCtrHmacAeadParams) configBuilderNewBuilder.build());
        aesCtrHmacAeadKeyFormatBuilderNewBuilder.setVersion(32);
        AesCtrHmacAeadKeyFormat aesCtrHmacAeadKeyFormat = (AesCtrHmacAeadKeyFormat) aesCtrHmacAeadKeyFormatBuilderNewBuilder.build();
        RuleBuilder ruleBuilderNewBuilder = Rule.newBuilder();
        // The CTR format goes in as the rule and the combined format as the condition; swapping
        // them would change the serialized template value.
        ruleBuilderNewBuilder.setRule(aesCtrKeyFormat);
        ruleBuilderNewBuilder.setCondition(aesCtrHmacAeadKeyFormat);
        Rule rule = (Rule) ruleBuilderNewBuilder.build();
        KeyTemplateBuilder keyTemplateBuilderNewBuilder = KeyTemplate.newBuilder();
        keyTemplateBuilderNewBuilder.setValue(rule.toByteString());
        new AesCtrHmacAeadKeyManager();
        keyTemplateBuilderNewBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey");
        keyTemplateBuilderNewBuilder.setOutputPrefixType(OutputPrefixType.TINK);
        return (KeyTemplate) keyTemplateBuilderNewBuilder.build();
    }
}
