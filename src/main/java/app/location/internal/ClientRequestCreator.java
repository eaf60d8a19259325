/*
 * Rebuilds a ClientRequest from a safe-parcel. The object header gives the end position, and each
 * field header is read and dispatched by its id until that end. The collected values then go to
 * the ClientRequest constructor. A field that never appears keeps its starting value, 0 for the
 * int and null for the rest.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ClientRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        MainMenuFragmentFactory request = null;
        IBinder iBinder = null;
        IBinder iBinder2 = null;
        PendingIntent pendingIntent = null;
        IBinder iBinder3 = null;
        String str = null;
        // Ids not listed, including 7, are skipped, so an unknown field does not stop the read.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    request = SafeParcelReader.createParcelable(parcel, readHeader, MainMenuFragmentFactory.CREATOR);
                    break;
                case 3:
                    iBinder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 4:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, readHeader, PendingIntent.CREATOR);
                    break;
                case 5:
                    iBinder2 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 6:
                    iBinder3 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 8:
                    str = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Checks that the reads stopped exactly at the object's end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order differs from id order: field 5 (iBinder2) comes before field 4 (the
        // PendingIntent).
        return new ClientRequest(i, request, iBinder, iBinder2, pendingIntent, iBinder3, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ClientRequest[i];
    }
}
