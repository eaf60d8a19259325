/*
 * Builder for ConfigMessage that starts from its default instance and applies each setter to the
 * message it holds, returning itself so calls can be chained.
 */
package app.auth.internal;

import app.common.InitToken;

public final class ConfigBuilder2 extends MessageBuilderBase implements MessageOrBuilder {
    public ConfigBuilder2() {
        super(ConfigMessage.getDefaultInstance());
    }

    public final ConfigBuilder2 setHeader(ByteString header) {
        // Once a message has been built, the held instance may be shared, so copyOnWrite() makes a
        // private copy before any change; resetting isBuilt means later setters skip the copy.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ConfigMessage.setHeader((ConfigMessage)instance, header);
        return this;
    }

    public final ConfigBuilder2 setBody(ConfigBody body) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ConfigMessage.setBody((ConfigMessage)instance, body);
        return this;
    }

    public final ConfigBuilder2 clearFlags(int flags) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ConfigMessage.clearFlags((ConfigMessage)instance);
        return this;
    }

    public ConfigBuilder2(InitToken registry) {
        super(ConfigMessage.getDefaultInstance());
    }
}
