/*
 * Immutable key, value and optional label triple that can be written to an Android Parcel; its
 * CREATOR rebuilds it on the reading side.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.safeparcel.AbstractSafeParcelable;
import app.safeparcel.SafeParcelWriter;

public final class ParcelableKeyValue extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableKeyValue> CREATOR = new ParcelableKeyValueCreator();
    public final String key;
    public final String value;
    @Nullable
    public final String label;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be passed to finishObjectHeader once all fields are
        // written, so the object's extent is closed around them.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.key, false);
        SafeParcelWriter.writeString(parcel, 2, this.value, false);
        // Fields carry ids 1 to 3, which a reader uses to match them; the label may be null, as
        // its annotation allows.
        SafeParcelWriter.writeString(parcel, 3, this.label, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    public ParcelableKeyValue(String key, String value, @Nullable String label) {
        this.key = key;
        this.value = value;
        this.label = label;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    @Nullable
    public final String getLabel() {
        return label;
    }
}
