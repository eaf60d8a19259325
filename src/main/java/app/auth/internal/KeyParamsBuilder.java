/*
 * Builds KeyParamsProto messages. Each setter first detaches from an already built message through
 * copyOnWrite, then writes into the working instance and returns this for chaining.
 */
package app.auth.internal;

import app.marker.Marker;

public final class KeyParamsBuilder extends MessageBuilderBase implements MessageAccessor {
	public KeyParamsBuilder() {
		super(KeyParamsProto.getDefaultInstance());
	}

	public final KeyParamsBuilder setVersion(int value) {
		if (this.isBuilt) {
			this.copyOnWrite();
			this.isBuilt = false;
		}
		KeyParamsProto.applyVersion((KeyParamsProto) this.instance);
		return this;
	}

	public final KeyParamsBuilder setParams(NestedParams value) {
		if (this.isBuilt) {
			this.copyOnWrite();
			this.isBuilt = false;
		}
		KeyParamsProto.setParams((KeyParamsProto) this.instance, value);
		return this;
	}

	/**
	 * Behaves the same as the no-argument constructor; the marker is ignored.
	 */
	public KeyParamsBuilder(Marker marker) {
		super(KeyParamsProto.getDefaultInstance());
	}
}
