/*
 * Abstract base for read-only collections: the mutating methods declared here all throw
 * UnsupportedOperationException, and iteration goes through unmodifiableIterator. Array conversion
 * depends on subclasses either exposing a backing array with start and end offsets, which is
 * copied as one range, or copying their own elements through copyIntoArray.
 */
package app.location.internal;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.CheckForNull;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    /**
     * Zero-length seed for toArray(); for an empty collection this shared array itself is
     * returned.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    abstract boolean isPartial();

    public abstract UnmodifiableIterator unmodifiableIterator();

    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    public final Object[] toArray(Object[] objArr) {
        Objects.requireNonNull(objArr);
        // For example, with size 3 a length-2 argument leads to a new array of the argument's
        // type, while a length-5 argument is reused with slot 3 set to null after the elements.
        int leastOfBytes = size();
        int len = objArr.length;
        if (len < leastOfBytes) {
            Object[] internalArray = internalArray();
            if (internalArray != null) {
                // Copies only the startOffset to endOffset range of the backing array, typed like
                // the argument, so a view over a shared array copies just its window.
                return Arrays.copyOfRange(internalArray, startOffset(), endOffset(), objArr.getClass());
            }
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), leastOfBytes);
        } else if (len > leastOfBytes) {
            objArr[leastOfBytes] = null;
        }
        copyIntoArray(objArr);
        return objArr;
    }

    @CheckForNull
    Object[] internalArray() {
        throw null;
    }

    int startOffset() {
        throw null;
    }

    int endOffset() {
        throw null;
    }

    int copyIntoArray(Object[] objArr) {
        throw null;
    }

    public Iterator iterator() {
        return unmodifiableIterator();
    }

    @Deprecated
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final boolean remove(@CheckForNull Object obj) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    public ImmutableList asList() {
        throw null;
    }
}
