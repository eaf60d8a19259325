/*
 * Defines a message type with an int flags field and one shared default instance, which is
 * registered with GeneratedMessageBase when the class loads. dispatchMethod maps numeric codes to
 * message info, new instances, builders or the default instance. parseFrom hands parsing to
 * GeneratedMessageBase with the default instance as the prototype.
 */
package app.auth.internal;

final public class ConfigMessage extends GeneratedMessageBase implements MessageOrBuilder {

    private static final ConfigMessage defaultInstance = new ConfigMessage();
    /** Value of flags config message */
    private int flags;
    private int extraFlags;

    static {
        // Static initializers run in textual order, so defaultInstance is already assigned when it
        // is registered.
        GeneratedMessageBase.registerDefaultInstance(ConfigMessage.class, defaultInstance);
    }

    @Override
    public final Object dispatchMethod(int method) {
        // Codes are shifted by one. Method 1 returns byte 1, 3 returns message info, 4 a new
        // message, 5 a builder and 6 the default instance. Method 2 and every other code return
        // null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(defaultInstance, "", new Object[]{"", ""});
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder(null);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }

    public static ConfigMessage getDefaultInstance() {
        return defaultInstance;
    }


    public static ConfigMessageBuilder buildDefault() {
        return (ConfigMessageBuilder) defaultInstance.createBuilder();
    }

    /**
     * Always stores 64, whatever the argument held before, so getFlags then reports 64.
     */
    public static void setFlags(ConfigMessage configMessage) {
        configMessage.flags = 64;
    }

    public static ConfigMessage parseFrom(ByteString data, ExtensionRegistry extension) {
        return (ConfigMessage) GeneratedMessageBase.parseMessage(
                defaultInstance, data,  extension);
    }

    public final int getFlags() {
        return flags;
    }
}
