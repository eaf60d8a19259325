/*
 * Carries three strings across a Parcel as fields 1, 2 and 3 inside a length header that is filled
 * in when writing ends. StringTripleCreator must read back the same ids.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.parcel.ParcelWriter;
import app.common.parcel.ParcelableBase;

public final class TripleStringParcel extends ParcelableBase {
	public final String firstString;
	public final String secondString;
	public final String thirdString;
	/**
	 * Builds instances from a Parcel and must match the field ids used in writeToParcel.
	 */
	public static final Parcelable.Creator<TripleStringParcel> CREATOR = new StringTripleCreator();

	public final String getFirstString() {
		return this.firstString;
	}

	public final String getSecondString() {
		return this.secondString;
	}

	public final String getThirdString() {
		return this.thirdString;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int headerPos = ParcelWriter.beginObjectHeader(dest);
		ParcelWriter.writeString(dest, 1, this.firstString, false);
		ParcelWriter.writeString(dest, 2, this.secondString, false);
		ParcelWriter.writeString(dest, 3, this.thirdString, false);
		// Back-patches the object length from the start position taken above.
		ParcelWriter.finishObjectHeader(dest, headerPos);
	}

	public TripleStringParcel(String first, String second, String third) {
		this.firstString = first;
		this.secondString = second;
		this.thirdString = third;
	}
}
