/*
 * A message type with one optional registry field, served through a shared default instance. The
 * static block registers that instance with the base class. The builder factory, the parser and
 * dispatchMethod all start from it. setRegistry changes the message it is given directly, not a
 * copy.
 */
package app.auth.internal;

import java.util.Objects;

public final class ProtoMessage extends GeneratedMessageBase implements MessageOrBuilder {
   private static final ProtoMessage DEFAULT_INSTANCE;
   private ProtoRegistry registry_;

   static {
      ProtoMessage message = new ProtoMessage();
      DEFAULT_INSTANCE = message;
      GeneratedMessageBase.registerDefaultInstance(ProtoMessage.class, message);
   }

   public static ProtoMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Because null is rejected here, getRegistry's fallback applies only to messages that were
    * never given a registry.
    */
   public static void setRegistry(ProtoMessage msg, ProtoRegistry registry) {
      Objects.requireNonNull(registry);
      msg.registry_ = registry;
   }

   public static ProtoMessageBuilder newBuilder() {
      return (ProtoMessageBuilder)DEFAULT_INSTANCE.newBuilderForType();
   }

   public static ProtoMessage parseFrom(ByteString data, ParserRegistry extRegistry) {
      ProtoMessage parsed = (ProtoMessage)GeneratedMessageBase.parsePartialFrom(DEFAULT_INSTANCE, data, extRegistry);
      return parsed;
   }

   // Answers the message framework's requests by operation number.
   @Override
   public final Object dispatchMethod(int method) {
      // Operation 1 gives index 0 and returns (byte)1. Operation 3 returns message info built on
      // the default instance, 4 a new empty message, 5 a new builder, and 6 the default instance.
      // Operation 2 and any other number return null.
      int index = method - 1;
      if (index != 0) {
         if (index != 2) {
            if (index != 3) {
               if (index != 4) {
                  if (index != 5) {
                     return null;
                  } else {
                     return DEFAULT_INSTANCE;
                  }
               } else {
                  return new ProtoMessageBuilder(null);
               }
            } else {
               return new ProtoMessage();
            }
         } else {
            Object[] info = new Object[]{""};
            RawMessageInfo rawInfo = new RawMessageInfo(DEFAULT_INSTANCE, "", info);
            return rawInfo;
         }
      } else {
         return (byte)1;
      }
   }

   public final ProtoRegistry getRegistry() {
      ProtoRegistry registry = this.registry_;
      if (registry == null) {
         registry = ProtoRegistry.getDefaultInstance();
      }
      return registry;
   }
}
