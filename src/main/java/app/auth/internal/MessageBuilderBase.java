/*
 * Builds a GeneratedMessageBase by mutating a working instance created through the default
 * instance's dynamicMethod(4). buildPartial makes that instance immutable through its schema and
 * sets isBuilt; the next mergeFrom then copies it into a fresh instance first, so a message
 * already returned is not changed. build adds an isInitialized check and throws zzaeo when it
 * fails.
 */
package app.auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzaeo;

public class MessageBuilderBase<MessageType extends GeneratedMessageBase<MessageType, BuilderType>, BuilderType extends MessageBuilderBase<MessageType, BuilderType>> extends FontUtil<MessageType, BuilderType> {
    public final GeneratedMessageBase defaultInstance;
    public GeneratedMessageBase instance;
    /**
     * True once buildPartial has frozen instance; cleared when mergeFrom copies it.
     */
    public boolean isBuilt;
    public MessageBuilderBase(MessageType defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (GeneratedMessageBase)defaultInstance.dynamicMethod(4);
        this.isBuilt = false;
    }

    public final void copyOnWrite() {
        // Fresh instance from dynamicMethod(4), filled by merging the current one into it; the
        // frozen instance stays untouched.
        GeneratedMessageBase copy = (GeneratedMessageBase)this.instance.dynamicMethod(4);
        GeneratedMessageBase current = this.instance;
        SchemaRegistry.getInstance().schemaFor(copy.getClass()).mergeFrom(copy, current);
        this.instance = copy;
    }

    @Override
    public final MessageBuilderBase clone() {
        // New builder from dynamicMethod(5), merged with this builder's buildPartial result; that
        // call freezes this builder's instance too.
        MessageBuilderBase builder = (MessageBuilderBase)this.defaultInstance.dynamicMethod(5);
        builder.mergeFrom(buildPartial());
        return builder;
    }

    public final MessageBuilderBase mergeFrom(GeneratedMessageBase from) {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }

        GeneratedMessageBase current = this.instance;
        SchemaRegistry.getInstance().schemaFor(current.getClass()).mergeFrom(current, from);
        return this;
    }

    @Override
    public final ProtoMessage getDefaultInstanceForType() {
        return this.defaultInstance;
    }

    public final MessageType build() {
        MessageType message = this.buildPartial();
        if (message.isInitialized()) {
            return message;
        }
        throw new zzaeo(message);
    }

    @Override
    public MessageType buildPartial() {
        // Repeated calls return the same instance until a merge copies it.
        if (this.isBuilt) {
            return (MessageType)this.instance;
        } else {
            GeneratedMessageBase current = this.instance;
            SchemaRegistry.getInstance().schemaFor(current.getClass()).makeImmutable(current);
            this.isBuilt = true;
            return (MessageType)this.instance;
        }
    }

    @Override
    public final FontUtil internalMergeFrom(PieData message) {
        return this.mergeFrom((GeneratedMessageBase)message);
    }
}
