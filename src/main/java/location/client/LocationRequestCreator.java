/*
 * Rebuilds a CurrentLocationRequest from a safe-parcel. After validating the object header, it
 * reads tagged fields until the recorded end position and then checks that reading stopped exactly
 * there. Fields that are absent keep the defaults set before the loop, and unknown field ids are
 * skipped, so a parcel with missing or extra fields still decodes.
 */
package location.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LocationRequestCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults apply when a field id never appears: no bypass, granularity 0, priority
        // 102, unlimited maximum age and duration, and an empty WorkSource.
        boolean bypass = false;
        int granularity = 0;
        int priority = 102;
        long maxAgeMillis = Long.MAX_VALUE;
        long durationMillis = Long.MAX_VALUE;
        WorkSource workSource = new WorkSource();
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    maxAgeMillis = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    granularity = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    priority = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    durationMillis = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    bypass = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    workSource = (WorkSource) SafeParcelReader.createParcelable(parcel, header, WorkSource.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor arguments follow field ids 1 to 6 in order.
        return new CurrentLocationRequest(maxAgeMillis, granularity, priority, durationMillis, bypass, workSource);
    }

    /**
     * Required by Parcelable.Creator so that typed arrays of CurrentLocationRequest can be
     * created.
     */
    public final Object[] newArray(int size) {
        return new CurrentLocationRequest[size];
    }
}
