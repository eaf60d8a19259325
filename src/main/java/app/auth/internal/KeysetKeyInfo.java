/*
 * Message describing one key in a keyset: its type URL, id, status and output prefix type. The
 * static setters write straight into a given instance and convert enum-like inputs to the int
 * numbers that are stored. A default instance is registered at class load and seeds newBuilder.
 */
package app.auth.internal;

import java.util.Objects;

public final class KeysetKeyInfo extends GeneratedMessageBase implements MessageOrBuilder {
    private static final KeysetKeyInfo DEFAULT_INSTANCE;
    private int keyId_;
    private int outputPrefixType_;
    private int status_;
    private String typeUrl_ = "";

    static {
        KeysetKeyInfo keysetKeyInfo = new KeysetKeyInfo();
        DEFAULT_INSTANCE = keysetKeyInfo;
        GeneratedMessageBase.registerDefaultInstance(KeysetKeyInfo.class, keysetKeyInfo);
    }

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", "", ""};
                KeysetKeyInfo keysetKeyInfo = DEFAULT_INSTANCE;
                return new RawMessageInfo(keysetKeyInfo, "", objArr);
            case 3:
                return new KeysetKeyInfo();
            case 4:
                return new KeysetKeyInfoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static KeysetKeyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setTypeUrl(KeysetKeyInfo keysetKeyInfo, String typeUrl) {
        // A null type URL throws NullPointerException here, so within this class typeUrl_ is never
        // null, and it starts as the empty string.
        Objects.requireNonNull(typeUrl);
        keysetKeyInfo.typeUrl_ = typeUrl;
    }

    public static void setOutputPrefixType(KeysetKeyInfo keysetKeyInfo, OutputPrefixType outputPrefixType) {
        // Stores the enum's number rather than the enum itself, so a null outputPrefixType throws
        // when getNumber is called.
        keysetKeyInfo.outputPrefixType_ = outputPrefixType.getNumber();
    }

    public static void setKeyId(KeysetKeyInfo keysetKeyInfo, int keyId) {
        keysetKeyInfo.keyId_ = keyId;
    }

    public static void setStatus(KeysetKeyInfo keysetKeyInfo, int i) {
        // The int status is converted through KeyStatusType.toNumber before it is stored.
        keysetKeyInfo.status_ = KeyStatusType.toNumber(i);
    }

    public static KeysetKeyInfoBuilder newBuilder() {
        return (KeysetKeyInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final int getKeyId() {
        return this.keyId_;
    }
}
