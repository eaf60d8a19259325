/*
 * Builds KeySizeProto messages, copying the working instance before the first change after a build
 * so a built message is not altered.
 */
package app.auth.internal;

import app.marker.Marker;

public final class KeySizeBuilder extends MessageBuilderBase implements MessageAccessor {
	public KeySizeBuilder() {
		super(KeySizeProto.getDefaultInstance());
	}

	public final KeySizeBuilder setKeySize(int value) {
		if (this.isBuilt) {
			this.copyOnWrite();
			this.isBuilt = false;
		}
		KeySizeProto.setKeySize((KeySizeProto) this.instance, value);
		return this;
	}

	public KeySizeBuilder(Marker marker) {
		super(KeySizeProto.getDefaultInstance());
	}
}
