/*
 * Rebuilds a StringTriple from a safe-parcel stream by reading field headers up to the object's
 * end. Ids 1, 2 and 3 map to the three strings in order, and any other id is skipped.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringTripleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String first = null;
        String second = null;
        String third = null;
        // Fields may come in any order, a repeated id overwrites the earlier value, and a missing
        // id leaves null.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            switch (fieldId) {
                case 1:
                    first = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    second = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    third = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if reading overran or fell short of the end position given by
        // validateObjectHeader.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new StringTriple(first, second, third);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the requested size filled with nulls.
        return new StringTriple[size];
    }
}
