/*
 * Rebuilds a DataPoint from a safe-parcel by reading field headers up to the end position taken
 * from the object header. Each value is stored by its field id, and all of them are then passed to
 * the DataPoint constructor. Unknown ids are skipped, and ensureAtEnd checks that the read ended
 * exactly at the object's end.
 */
package app.location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataPointCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        // Field 9 defaults to -1 when absent, unlike the other numeric fields, which default to 0.
        int i = -1;
        int i2 = 0;
        float f = 0.0f;
        long j = 0;
        short s = 0;
        int i3 = 0;
        double d = 0.0d;
        double d2 = 0.0d;
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    j = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 3:
                    s = SafeParcelReader.readShort(parcel, readHeader);
                    break;
                case 4:
                    d = SafeParcelReader.readDouble(parcel, readHeader);
                    break;
                case 5:
                    d2 = SafeParcelReader.readDouble(parcel, readHeader);
                    break;
                case 6:
                    f = SafeParcelReader.readFloat(parcel, readHeader);
                    break;
                case 7:
                    i3 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 8:
                    i2 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 9:
                    i = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow the constructor's order, not id order: 1, 7, 3, 4, 5, 6, 2, 8, 9.
        // Reordering them would hand values of the same type to the wrong parameters, such as the
        // two doubles or the three ints.
        return new DataPoint(str, i3, s, d, d2, f, j, i2, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DataPoint[i];
    }
}
