/*
 * Carries a phone credential and an optional tag across a Parcel. Fields are written with ids 1
 * and 2 inside a header whose length is filled in at the end, and CREATOR must read the same ids.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.auth.credential.PhoneCredential;
import app.common.parcel.ParcelWriter;
import app.common.parcel.ParcelableBase;

public final class ProviderParcel extends ParcelableBase {
	public final PhoneCredential credential;
	public static final Parcelable.Creator<ProviderParcel> CREATOR = new ParcelablePairCreator();
	@Nullable
	public final String tag;

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int headerStart = ParcelWriter.beginObjectHeader(dest);
		ParcelWriter.writeParcelable(dest, 1, this.credential, flags, false);
		ParcelWriter.writeString(dest, 2, this.tag, false);
		// Back-patches the object length from the start position taken above.
		ParcelWriter.finishObjectHeader(dest, headerStart);
	}

	public ProviderParcel(PhoneCredential credential, @Nullable String tag) {
		this.credential = credential;
		this.tag = tag;
	}

	public final PhoneCredential getCredential() {
		return this.credential;
	}
}
