/*
 * Builds ConfigLimits messages, starting from the shared default instance. Each setter writes the
 * value through ConfigLimits' static setters and returns this builder for chaining.
 */
package app.auth.internal;

import app.support.BuilderTag;

public final class ConfigBuilder extends MessageBuilder implements MessageOrBuilder {


    public ConfigBuilder() {
        super(ConfigLimits.getDefaultInstance());
    }

    public final ConfigBuilder setLimit(int limit) {
        // After a build, the held instance is copied before any write, and isBuilt is cleared so
        // later setters skip the copy.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ConfigLimits.setLimit((ConfigLimits)instance, limit);
        return this;
    }

    public final ConfigBuilder setTimeout(int timeout) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ConfigLimits.setTimeout((ConfigLimits)instance, timeout);
        return this;
    }

    /**
     * The tag is not used, so this behaves exactly like the no-argument constructor.
     */
    public ConfigBuilder(BuilderTag tag) {
        super(ConfigLimits.getDefaultInstance());
    }
}
