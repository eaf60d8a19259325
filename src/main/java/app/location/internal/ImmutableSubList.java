/*
 * Read-only window of length elements starting at offset in a parent ImmutableList. Reads, nested
 * sublists and backing-array offsets are all translated into parent positions, so no elements are
 * copied.
 */
package app.location.internal;

import javax.annotation.CheckForNull;

public final class ImmutableSubList extends ImmutableList {
    public final transient int length;
    public final ImmutableList parent;
    public final transient int offset;

    public ImmutableSubList(ImmutableList immutableList, int i, int i2) {
        this.parent = immutableList;
        this.offset = i;
        this.length = i2;
    }

    public final Object get(int i) {
        // Bounds are checked against the window, not the parent; with offset 2 and length 3, index
        // 1 maps to parent index 3.
        Preconditions.checkElementIndex(i, this.length, "index");
        return this.parent.get(i + this.offset);
    }

    public final int size() {
        return this.length;
    }

    public final int startOffset() {
        return this.parent.startOffset() + this.offset;
    }

    public final int endOffset() {
        return this.parent.startOffset() + this.offset + this.length;
    }

    public final boolean isPartial() {
        return true;
    }

    @CheckForNull
    public final Object[] internalArray() {
        return this.parent.internalArray();
    }

    public final ImmutableList subList(int i, int i2) {
        Preconditions.checkPositionIndexes(i, i2, this.length);
        ImmutableList immutableList = this.parent;
        int i3 = this.offset;
        // Nested sublists go straight to the parent so views do not stack: subList(1,3) of a view
        // at offset 2 becomes parent.subList(3,5).
        return immutableList.subList(i + i3, i3 + i2);
    }
}
