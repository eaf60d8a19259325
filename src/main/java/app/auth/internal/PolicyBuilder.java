/*
 * Builds PolicyMessage instances, starting from the shared default. Each mutator writes through
 * PolicyMessage's static methods and returns this builder for chaining.
 */
package app.auth.internal;

import app.extras.BuilderToken;

public final class PolicyBuilder extends MessageBuilder implements MessageOrBuilder {


    public PolicyBuilder() {
        super(PolicyMessage.getDefaultInstance());
    }

    public final PolicyBuilder setPolicy(ByteString policy) {
        // After a build, the instance is copied before writing, and isBuilt is cleared so later
        // calls skip the copy.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        PolicyMessage.setPolicy((PolicyMessage)instance, policy);
        return this;
    }

    /**
     * The int argument is not used, so the policy is cleared for any value.
     */
    public final PolicyBuilder clearPolicy(int i) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        PolicyMessage.clearPolicy((PolicyMessage)instance);
        return this;
    }

    /**
     * The token is not used, so this matches the no-argument constructor.
     */
    public PolicyBuilder(BuilderToken token) {
        super(PolicyMessage.getDefaultInstance());
    }
}
