/*
 * Rebuilds a ParcelablePair from a safe-parcel stream. It reads field headers up to the object's
 * end, takes field 1 as a PhoneCredential and field 2 as a string, and skips any other id.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import model.PhoneCredential;

public final class ParcelablePairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        PhoneCredential first = null;
        String second = null;
        // validateObjectHeader returns the end position of this object, and fields absent from the
        // parcel stay null.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            switch (fieldId) {
                case 1:
                    first = SafeParcelReader.createParcelable(parcel, readHeader, PhoneCredential.CREATOR);
                    break;
                case 2:
                    second = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    // Unknown ids are skipped by their recorded size, so data carrying extra
                    // fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the end position found at the start.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new ParcelablePair(first, second);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the requested size filled with nulls.
        return new ParcelablePair[size];
    }
}
