/*
 * Message type whose single default instance is created and registered with GeneratedMessageBase
 * when the class loads, and whose dynamicMethod hands out instances, builders and message info by
 * selector.
 */
package app.auth.internal;

@Deprecated
public final class DeprecatedMessage extends GeneratedMessageBase implements MessageOrBuilder {
    private int bits;
    private boolean flag = false;
    private String firstString = "";
    private String secondString = "";
    private String thirdString = "";

    public static DeprecatedMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final DeprecatedMessage DEFAULT_INSTANCE;

    static {
        DeprecatedMessage deprecated = new DeprecatedMessage();
        DEFAULT_INSTANCE = deprecated;
        GeneratedMessageBase.registerDefaultInstance(DeprecatedMessage.class, deprecated);
    }

    @Override
    public final Object dynamicMethod(int currentSchemeVersion) {
        // Cases are keyed on the argument minus one: 1 returns the byte 1, 3 the message info, 4 a
        // fresh message, 5 a new builder and 6 the default instance, while 2 and anything else
        // give null.
        switch (currentSchemeVersion - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE,
                        "", new Object[]{"", "", "", "", ""});
            case 3:
                return new DeprecatedMessage();
            case 4:
                return new DeprecatedBuilderImpl(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
