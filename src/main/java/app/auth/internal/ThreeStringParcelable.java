/*
 * Parcelable holding three strings, written as SafeParcelWriter fields 1, 2 and 3 inside one
 * object header and rebuilt by ThreeStringParcelableCreator; only the third is marked nullable.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ThreeStringParcelable extends AbstractSafeParcelable {

    public final String first;
    public final String second;
    @Nullable public final String third;

    public ThreeStringParcelable(
            String first,
            String second,
            @Nullable String third
    ) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static final Parcelable.Creator<ThreeStringParcelable> CREATOR = new ThreeStringParcelableCreator();

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The header position returned here is needed to finish the header, which records the
        // total length after all fields are written.
        int flags_ = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, first, false);
        SafeParcelWriter.writeString(dest, 2, second, false);
        // With writeNull false a null third string leaves field 3 out of the parcel entirely.
        SafeParcelWriter.writeString(dest, 3, third, false);
        SafeParcelWriter.finishObjectHeader(dest, flags_);
    }

    public final String getFirst() {
        return first;
    }
    public final String getSecond() {
        return second;
    }
    @Nullable public final String getThird() {
        return third;
    }
}
