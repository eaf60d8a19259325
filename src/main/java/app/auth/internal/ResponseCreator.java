/*
 * Rebuilds an AccountInfoResponse from a Parcel by walking field headers up to the recorded end,
 * keeping field 2 as the item list and skipping the rest.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResponseCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		// Stays null if field 2 is absent; if it repeats, the last copy wins.
		TypedItemList list = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				default: {
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				}
				case 2: {
					list = SafeParcelReader.createParcelable(parcel, header, TypedItemList.CREATOR);
				}
			}
		}
		// Throws if reading did not stop exactly at the object's end.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new AccountInfoResponse(list);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AccountInfoResponse[size];
	}
}
