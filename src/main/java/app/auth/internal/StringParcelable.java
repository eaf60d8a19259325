/*
 * Parcelable wrapper for one string, written with SafeParcelWriter under field id 1 and read back
 * through StringParcelableCreator.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringParcelable extends AbstractSafeParcelable {

    public final String value;

    public StringParcelable(String value) {
        this.value = value;
    }

    public static final Parcelable.Creator<StringParcelable> CREATOR = new StringParcelableCreator();

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int flags_ = SafeParcelWriter.beginObjectHeader(dest);
        // With writeNull false a null value writes nothing for field 1, so the reader must treat
        // that field as optional; the id must match the creator.
        SafeParcelWriter.writeString(dest, 1, value, false);
        SafeParcelWriter.finishObjectHeader(dest, flags_);
    }

    public final String getValue() {
        return value;
    }
}
