/*
 * Message type holding one header, with a single default instance created at class load;
 * dispatch(int) maps codes to that instance, a builder, a new message or schema info, and the
 * static helpers build, parse and set fields through it.
 */
package app.auth.internal;

import java.util.Objects;

public final class RequestMessage extends GeneratedMessageBase implements MessageOrBuilder {
    private static final RequestMessage DEFAULT_INSTANCE;
    private HeaderMessage header;

    @Override
    public final Object dispatch(int n) {
        // Codes are offset by one: n=5 yields a builder and n=4 a fresh message, n=1 falls out of
        // case 0 to return byte 1, and unlisted codes return null.
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 4: {
                return new RequestMessageBuilder(null);
            }
            case 3: {
                return new RequestMessage();
            }
            case 2: {
                Object[] objectArray = new Object[]{""};
                RequestMessage requestMessage = DEFAULT_INSTANCE;
                return new RawMessageInfo(requestMessage, "", objectArray);
            }
            case 0: 
        }
        return Byte.valueOf((byte) 1);
    }

    public static RequestMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        RequestMessage requestMessage;
        DEFAULT_INSTANCE = requestMessage = new RequestMessage();
        registerDefaultInstance(RequestMessage.class, requestMessage);
    }

    public final HeaderMessage getHeader() {
        // An unset header reads as HeaderMessage's default instance, so callers never get null
        // here.
        HeaderMessage headerMessage = this.header;
        if (headerMessage == null) {
            headerMessage = HeaderMessage.getDefaultInstance();
        }
        return headerMessage;
    }

    public static void setHeader(RequestMessage message, HeaderMessage header) {
        // A null header throws NullPointerException before the field changes, so the message keeps
        // its previous header.
        Objects.requireNonNull(header);
        message.header = header;
    }

    public static RequestMessageBuilder newBuilder() {
        return (RequestMessageBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestMessage parseFrom(ByteString byteString, ExtensionRegistry extensionRegistry) {
        return (RequestMessage)GeneratedMessageBase.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }
}
