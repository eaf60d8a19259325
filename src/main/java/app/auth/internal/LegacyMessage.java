/*
 * Message type reached through dispatch(int), which maps a code to the shared default instance, a
 * new builder, a new empty message or schema info.
 */
package app.auth.internal;

@Deprecated
public final class LegacyMessage extends GeneratedMessageBase implements MessageOrBuilder {
    private static final LegacyMessage DEFAULT_INSTANCE;
    private ProtobufList items;
    private String name;

    @Override
    public final Object dispatch(int n) {
        // Codes are shifted by one, so n=6 gives the default instance and n=3 the schema info; n=1
        // hits case 0 and falls out to return byte 1, while unlisted codes such as n=2 return
        // null.
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 4: {
                return new LegacyMessageBuilder(null, null);
            }
            case 3: {
                return new LegacyMessage();
            }
            case 2: {
                Object[] objectArray = new Object[]{"", "", DeprecatedMessage.class};
                LegacyMessage legacyMessage = DEFAULT_INSTANCE;
                return new RawMessageInfo(legacyMessage, "", objectArray);
            }
            case 0: 
        }
        return Byte.valueOf((byte) 1);
    }

    public static LegacyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LegacyMessage getInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        LegacyMessage legacyMessage;
        // Created and registered once when the class loads, so getDefaultInstance() and
        // getInstance() both return this same object.
        DEFAULT_INSTANCE = legacyMessage = new LegacyMessage();
        registerDefaultInstance(LegacyMessage.class, legacyMessage);
    }

    public LegacyMessage() {
        this.name = "";
        ProtobufList emptyItems = ProtobufArrayList.emptyList();
        this.items = emptyItems;
    }
}
