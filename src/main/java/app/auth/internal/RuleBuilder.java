/*
 * Builds RuleMessage instances, starting from the shared default. Each setter writes a rule or
 * condition through RuleMessage's static methods and returns this builder for chaining.
 */
package app.auth.internal;

import app.extras.BuilderToken;

public final class RuleBuilder extends MessageBuilder implements MessageOrBuilder {


    public RuleBuilder() {
        super(RuleMessage.getDefaultInstance());
    }

    public final RuleBuilder setRule(RuleSpec rule) {
        // After a build, the instance is copied before writing, and isBuilt is cleared so later
        // setters skip the copy.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        RuleMessage.setRule((RuleMessage)instance, rule);
        return this;
    }

     public final RuleBuilder setCondition(ConditionSpec conditionType) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        RuleMessage.setCondition((RuleMessage)instance, conditionType);
        return this;
    }

    /**
     * The token is not used, so this matches the no-argument constructor.
     */
    public RuleBuilder(BuilderToken token) {
        super(RuleMessage.getDefaultInstance());
    }
}
