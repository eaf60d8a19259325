/*
 * Rebuilds a ParcelableCredential from a SafeParcel-encoded Parcel. It reads the object header to
 * find where the object ends, then loops over field headers, reading fields 1 to 3 as strings and
 * field 4 as a long; any field not present stays null or zero.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str3 = null;
        String str2 = null;
        String str = null;
        long j = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    str3 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    str2 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    j = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                default:
                    // Unknown field ids are skipped instead of rejected, so parcels with extra
                    // fields still read.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Constructor arguments follow field ids 1, 2, 3 and 4 in order.
        return new ParcelableCredential(str3, str2, str, j);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableCredential[i];
    }

}
