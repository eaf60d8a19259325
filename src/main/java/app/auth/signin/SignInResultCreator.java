/*
 * Rebuilds a SignInResult from a safe-parcel. It walks the fields up to the end given by the
 * object header, reading id 1 as the user, 2 as the additional user info and 3 as the pending
 * credential, and skipping any other id. Fields that are missing stay null and are passed to the
 * constructor as null.
 */
package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import e6.p0_2;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        AuthUser user = null;
        AdditionalUserInfoImpl additionalUserInfo = null;
        p0_2 pendingCredential = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Skipping by the size in the header keeps later fields aligned when newer
                        // writers add ids.
                        SafeParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        pendingCredential = SafeParcelReader.createParcelable(parcel, readHeader, p0_2.CREATOR);
                    }
                } else {
                    additionalUserInfo = SafeParcelReader.createParcelable(parcel, readHeader, AdditionalUserInfoImpl.CREATOR);
                }
            } else {
                user = SafeParcelReader.createParcelable(parcel, readHeader, AuthUser.CREATOR);
            }
        }
        // Throws if the position does not match the header's declared end, so a truncated or
        // overlong object is not accepted.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new SignInResult(user, additionalUserInfo, pendingCredential);
    }
}
