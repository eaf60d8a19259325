/*
 * Message type holding a version number and key bytes, with one default instance registered with
 * GeneratedMessageBase when the class loads. Builders, parsing and the dynamic dispatch hook all
 * start from that default instance.
 */
package app.auth.internal;

public final class AesGcmKey extends GeneratedMessageBase implements MessageOrBuilder {
    private static final AesGcmKey DEFAULT_INSTANCE;
    private int version_;
    /**
     * Key bytes start as ByteString.EMPTY rather than null, and version_ starts at 0.
     */
    private ByteString keyValue_ = ByteString.EMPTY;

    static {
        AesGcmKey aesGcmKey = new AesGcmKey();
        DEFAULT_INSTANCE = aesGcmKey;
        GeneratedMessageBase.registerDefaultInstance(AesGcmKey.class, aesGcmKey);
    }

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", ""};
                AesGcmKey aesGcmKey = DEFAULT_INSTANCE;
                return new RawMessageInfo(aesGcmKey, "", objArr);
            case 3:
                return new AesGcmKey();
            case 4:
                return new AesGcmKeyBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static AesGcmKey getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearVersion(AesGcmKey aesGcmKey) {
        aesGcmKey.version_ = 0;
    }

    public static void setKeyValue(AesGcmKey aesGcmKey, ByteString keyValue) {
        // Stores the given ByteString reference as is.
        aesGcmKey.keyValue_ = keyValue;
    }

    public static AesGcmKeyBuilder newBuilder() {
        return (AesGcmKeyBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Parses with DEFAULT_INSTANCE as the prototype, going through parsePartialFrom.
     */
    public static AesGcmKey parseFrom(ByteString byteString, ExtensionRegistry extensionRegistry) {
        return (AesGcmKey) GeneratedMessageBase.parsePartialFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public final int getVersion() {
        return this.version_;
    }

    public final ByteString getKeyValue() {
        return this.keyValue_;
    }
}
