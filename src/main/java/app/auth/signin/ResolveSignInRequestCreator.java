/*
 * Rebuilds a ResolveSignInRequest from a safe-parcel by reading fields until the end position
 * given by the object header, then passing them to the constructor. Field ids 1 to 5 map to hints,
 * session, app name, pending credential and current user, matching
 * ResolveSignInRequest.writeToParcel. Any other id is skipped, so unknown fields do not stop the
 * read.
 */
package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import e6.c0_2;
import e6.p0_2;

import java.util.ArrayList;

public final class ResolveSignInRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        // A typed array lets Parcel build arrays of this class.
        return new ResolveSignInRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel stay null; the constructor then throws for a missing
        // session or app name, and a missing hints list fails in its filtering loop.
        ArrayList hints = null;
        MultiFactorSessionImpl session = null;
        String appName = null;
        p0_2 pendingCredential = null;
        AuthUser currentUser = null;
        // Each pass reads one header and picks the reader by field id; for example, a header with
        // id 4 reads the pending credential through p0_2.CREATOR.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                // Skipping by the size in the header keeps the position aligned
                                // for the fields that follow.
                                SafeParcelReader.skipUnknownField(parcel, readHeader);
                            } else {
                                currentUser = SafeParcelReader.createParcelable(parcel, readHeader, AuthUser.CREATOR);
                            }
                        } else {
                            pendingCredential = SafeParcelReader.createParcelable(parcel, readHeader, p0_2.CREATOR);
                        }
                    } else {
                        appName = SafeParcelReader.createString(parcel, readHeader);
                    }
                } else {
                    session = SafeParcelReader.createParcelable(parcel, readHeader, MultiFactorSessionImpl.CREATOR);
                }
            } else {
                hints = SafeParcelReader.createTypedList(parcel, readHeader, c0_2.CREATOR);
            }
        }
        // Throws if reading ended anywhere other than the end the header declared, so a corrupt
        // length is not accepted.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new ResolveSignInRequest(hints, session, appName, pendingCredential, currentUser);
    }
}
