/*
 * Parcelable list of items that is written under SafeParcel field id 2.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TypedItemList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TypedItemList> CREATOR = new TypedItemListCreator();
    public final List items;

    public TypedItemList() {
        // The no-argument constructor holds a mutable ArrayList, unlike the List constructor.
        this.items = new ArrayList();
    }

    public static TypedItemList copyOf(TypedItemList typedItemList) {
        Preconditions.checkNotNull(typedItemList);
        List items = typedItemList.items;
        TypedItemList typedItemList2 = new TypedItemList();
        // copyOf always returns a mutable list, whose elements are the same objects as the
        // source's rather than clones.
        if (items != null && !items.isEmpty()) {
            typedItemList2.items.addAll(items);
        }
        return typedItemList2;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int iBeginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The false flag means a null list writes no field.
        SafeParcelWriter.writeTypedList(parcel, 2, this.items, false);
        SafeParcelWriter.finishObjectHeader(parcel, iBeginObjectHeader);
    }

    public TypedItemList(List list) {
        // A null list becomes an immutable empty list. Any other list is wrapped in an
        // unmodifiable view, so later changes to the caller's list still show through.
        this.items = list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    public final List getItems() {
        return this.items;
    }
}
