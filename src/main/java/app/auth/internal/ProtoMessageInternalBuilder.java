/*
 * Builder over ProtoMessageInternal that starts from its default instance. If isBuilt is set, each
 * setter calls copyOnWriteInternal and clears the flag before changing anything. It then applies
 * the change through the message's static helpers and returns this for chaining.
 */
package app.auth.internal;

import app.oblanex.OblaNexMarker;

public final class ProtoMessageInternalBuilder extends MessageBuilderBase implements MessageOrBuilder {
   public ProtoMessageInternalBuilder() {
      super(ProtoMessageInternal.getDefaultInstance());
   }

   public final ProtoMessageInternalBuilder addEntry(ProtoEntry entry) {
      if (this.isBuilt) {
         this.copyOnWriteInternal();
         // Clearing the flag lets later calls in the same chain skip the copy step until the next
         // build.
         this.isBuilt = false;
      }
      ProtoMessageInternal.addEntryInternal((ProtoMessageInternal)this.message, entry);
      return this;
   }

   public final ProtoMessageInternalBuilder clearFlag(int value) {
      if (this.isBuilt) {
         this.copyOnWriteInternal();
         this.isBuilt = false;
      }
      ProtoMessageInternal.clearFlagInternal((ProtoMessageInternal)this.message);
      return this;
   }

   // Marker-typed constructor used when the builder is created by the message itself.
   public ProtoMessageInternalBuilder(OblaNexMarker marker) {
      super(ProtoMessageInternal.getDefaultInstance());
   }
}
