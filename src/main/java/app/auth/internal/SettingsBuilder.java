/*
 * Builds SettingsMessage instances, starting from the shared default. Each mutator writes through
 * SettingsMessage's static methods and returns this builder for chaining.
 */
package app.auth.internal;

import app.support.BuilderTag;

final public class SettingsBuilder extends MessageBuilder implements MessageOrBuilder {

    public SettingsBuilder(){
        super(SettingsMessage.getDefaultInstance());
    }

    public final SettingsBuilder setConfig(SettingsConfig config) {
        // After a build, the instance is copied before writing, and isBuilt is cleared so later
        // calls skip the copy.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        SettingsMessage.setConfig((SettingsMessage)instance, config);
        return this;
    }

    /**
     * The int argument is not used, so the setting is cleared for any value.
     */
    public final SettingsBuilder clearSetting(int i) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        SettingsMessage.clearSetting((SettingsMessage)instance);
        return this;
    }

    /**
     * The tag is not used, so this matches the no-argument constructor.
     */
    public SettingsBuilder(BuilderTag tag) {
        super(SettingsMessage.getDefaultInstance());
    }
}
