/*
 * A lite protobuf-style message holding a repeated list of KeyItemProto and an int count. A shared
 * default instance is registered at class load and serves parsing and builders. Static helpers
 * mutate a given message directly.
 */
package app.auth.internal;

import java.util.List;
import java.util.Objects;

public final class RepeatedKeyMessage extends MessageBase implements MessageAccessor {
	private int count;
	/**
	 * Starts as a shared empty list and is replaced by a mutable copy on the first add.
	 */
	private ProtoList keys = ProtoArrayList.emptyList();
	private static final RepeatedKeyMessage DEFAULT_INSTANCE = new RepeatedKeyMessage();

	public final KeyItemProto getKey(int index) {
		return (KeyItemProto) keys.get(index);
	}

	public final int getKeysCount() {
		return keys.size();
	}

	public final List getKeysList() {
		return keys;
	}

	public final int getCount() {
		return count;
	}

	public static RepeatedKeyBuilder newBuilder() {
		return (RepeatedKeyBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static RepeatedKeyMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	static {
		MessageBase.registerDefaultInstance(RepeatedKeyMessage.class, DEFAULT_INSTANCE);
	}

	public static RepeatedKeyMessage parseFrom(byte[] data, ParseRegistry extensionRegistry) {
		return (RepeatedKeyMessage) MessageBase.parseMessage(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	@Override
	public final Object dynamicMethod(int methodToInvoke) {
		// For methodToInvoke 1 this returns byte 1, 3 the schema, 4 a new message, 5 a new builder
		// and 6 the default instance through fall-through; 2 and any other value return null.
		switch (methodToInvoke - 1) {
			default: {
				return null;
			}
			case 0: {
				return Byte.valueOf((byte) 1);
			}
			case 2: {
				Object[] objects = new Object[]{"", "", KeyItemProto.class};
				return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
			}
			case 3: {
				return new RepeatedKeyMessage();
			}
			case 4: {
				return new RepeatedKeyBuilder(null);
			}
			case 5: {
			}
		}
		return DEFAULT_INSTANCE;
	}

	public static void addKeys(RepeatedKeyMessage obj, KeyItemProto value) {
		// A null key throws here before the list is touched.
		Objects.requireNonNull(value);
		ProtoList local = obj.keys;
		if (!local.isMutable()) {
			int size = local.size();
			// Grow to a mutable copy, doubling the capacity
			obj.keys = local.mutableCopyWithCapacity(size == 0 ? 10 : size + size);
		}
		obj.keys.add(value);
	}

	public static void setCount(RepeatedKeyMessage obj, int value) {
		obj.count = value;
	}
}
