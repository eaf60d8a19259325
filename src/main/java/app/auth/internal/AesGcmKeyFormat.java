/*
 * Message type with a single key-size field and one registered default instance, which newBuilder,
 * both default-instance getters and the dispatch hook hand out.
 */
package app.auth.internal;

public final class AesGcmKeyFormat extends GeneratedMessageBase implements MessageOrBuilder {
    private static final AesGcmKeyFormat DEFAULT_INSTANCE;
    private int keySize_;

    static {
        AesGcmKeyFormat aesGcmKeyFormat = new AesGcmKeyFormat();
        DEFAULT_INSTANCE = aesGcmKeyFormat;
        GeneratedMessageBase.registerDefaultInstance(AesGcmKeyFormat.class, aesGcmKeyFormat);
    }

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {""};
                AesGcmKeyFormat aesGcmKeyFormat = DEFAULT_INSTANCE;
                return new RawMessageInfo(aesGcmKeyFormat, "", objArr);
            case 3:
                return new AesGcmKeyFormat();
            case 4:
                return new AesGcmKeyFormatBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static AesGcmKeyFormat getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setDefaultKeySize(AesGcmKeyFormat aesGcmKeyFormat) {
        // Writes the fixed size 16 whatever the current value is; keySize_ starts at 0 until
        // something sets it.
        aesGcmKeyFormat.keySize_ = 16;
    }

    public static AesGcmKeyFormatBuilder newBuilder() {
        return (AesGcmKeyFormatBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Returns the same object as getDefaultInstance.
     */
    public static AesGcmKeyFormat defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getKeySize() {
        return this.keySize_;
    }
}
