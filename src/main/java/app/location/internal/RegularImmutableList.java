/*
 * Immutable list backed directly by an array whose first length slots hold its elements. It
 * exposes that array with offsets 0 and length, so toArray and sublists can copy or view it
 * without going through get.
 */
package app.location.internal;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    public final Object get(int i) {
        Preconditions.checkElementIndex(i, this.length, "index");
        Object obj = this.elements[i];
        // A null slot within the used range throws rather than being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    public final int size() {
        return this.length;
    }

    public final boolean isPartial() {
        return false;
    }

    public final int copyIntoArray(Object[] objArr) {
        System.arraycopy(this.elements, 0, objArr, 0, this.length);
        return this.length;
    }

    public final Object[] internalArray() {
        return this.elements;
    }

    public final int startOffset() {
        return 0;
    }

    public final int endOffset() {
        return this.length;
    }

    /**
     * The array is stored as passed, not copied, and length may be smaller than elements.length.
     */
    public RegularImmutableList(Object[] objArr, int i) {
        this.elements = objArr;
        this.length = i;
    }
}
