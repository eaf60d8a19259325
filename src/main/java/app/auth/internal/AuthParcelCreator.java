/*
 * Rebuilds an AuthParcel from a SafeParcel-encoded Parcel by reading fields until it reaches the
 * end offset taken from the object header.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the end position of this object's data, and that position
        // bounds the loop below.
        int iValidateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String stringToEnd = null;
        CredentialRequest credentialRequest = null;
        // Field 1 is the string and field 2 the CredentialRequest, while unknown ids are skipped.
        // A field that never appears stays null in the result.
        while (parcel.dataPosition() < iValidateObjectHeader) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                stringToEnd = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                credentialRequest = SafeParcelReader.createParcelable(parcel, header, CredentialRequest.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, iValidateObjectHeader);
        return new AuthParcel(stringToEnd, credentialRequest);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // The new array holds only null entries.
        return new AuthParcel[i];
    }
}
