/*
 * Message holding a key value and two enum-coded ints, type and format, with a default instance
 * registered at class load; static setters write fields directly and the getters decode the stored
 * ints into numbers.
 */
package app.auth.internal;

public final class KeyTemplateMessage extends GeneratedMessageBase implements MessageOrBuilder {
    private int type;
    private int format;
    private ByteString value = ByteString.EMPTY;

    public static KeyTemplateMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setValue(KeyTemplateMessage keyTemplate, ByteString value) {
        keyTemplate.value = value;
    }
    /**
     * Stores KeyTypeEnum.toValue(4), not 4 itself.
     */
    public static void setTypeDefault(KeyTemplateMessage keyTemplate) {
        keyTemplate.type = KeyTypeEnum.toValue(4);
    }
    public static void setFormatDefault(KeyTemplateMessage keyTemplate) {
        keyTemplate.format = TypeFieldEnum.toValue(5);
    }

    public static KeyTemplateBuilderImpl newBuilder() {
        return (KeyTemplateBuilderImpl) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyTemplateMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int currentSchemeVersion) {
        // Keyed on the argument minus one: 1 gives byte 1, 3 message info, 4 a new message, 5 a
        // new builder, 6 the default instance, anything else null.
        switch (currentSchemeVersion - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] { "", "", "" });
            case 3:
                return new KeyTemplateMessage();
            case 4:
                return new KeyTemplateBuilderImpl(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        KeyTemplateMessage keyTemplate = new KeyTemplateMessage();
        DEFAULT_INSTANCE = keyTemplate;
        GeneratedMessageBase.registerDefaultInstance(KeyTemplateMessage.class, keyTemplate);
    }

    public final ByteString getValue() {
        return value;
    }

    private static final KeyTemplateMessage DEFAULT_INSTANCE;

    /**
     * Decoded by a fixed table: stored 0 gives 2 and stored 2 through 5 give 4 through 7, while
     * stored 1 falls to the default and so also gives 1.
     */
    public final int getTypeNumber() {
        // Unknown stored values map to 1
        switch (type) {
            case 0:
                return 2;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            default:
                return 1;
        }
    }

    public final int getFormatNumber() {
        int w = TypeFieldEnum.fromValue(format);
        // A decoded 0 is reported as 1, so callers never get 0 from this getter.
        if (w == 0) {
            return 1;
        }
        return w;
    }
}
