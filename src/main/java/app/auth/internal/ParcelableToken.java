/*
 * Parcelable wrapper around a single nullable token string, written as field 1 between an object
 * header and its closing call; CREATOR reads it back.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.safeparcel.AbstractSafeParcelable;
import app.safeparcel.SafeParcelWriter;

public final class ParcelableToken extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableToken> CREATOR = new ParcelableTokenCreator();
    @Nullable
    public final String token;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.token, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * A null token is accepted and returned unchanged by getToken().
     */
    public ParcelableToken(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    public final String getToken() {
        return token;
    }
}
