/*
 * Rebuilds a ParcelableResult from a safe-parcel: it reads tagged fields up to the object's end,
 * keeping field 1 as ParcelableData and field 2 as a string.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableData;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ParcelableData data = null;
        String string = null;
        // Fields may come in any order; unknown ids are skipped, absent ones stay null, and a
        // repeated id keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                string = SafeParcelReader.createString(parcel, header);
                continue;
            }
            data = SafeParcelReader.createParcelable(parcel, header, ParcelableData.CREATOR);
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableResult(data, string);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableResult[size];
    }
}
