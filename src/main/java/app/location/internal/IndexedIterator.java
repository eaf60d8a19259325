/*
 * Base list iterator whose cursor runs over indices 0 to size and sits between elements;
 * subclasses supply only elementAt, and size is fixed at construction.
 */
package app.location.internal;

import java.util.NoSuchElementException;

public abstract class IndexedIterator extends BaseListIterator {
    public int position;
    public final int size;

    public abstract Object elementAt(int i);

    public IndexedIterator(int size, int position) {
        // The position may equal size, which starts the cursor after the last element so that only
        // previous succeeds.
        Preconditions.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    public final boolean hasNext() {
        return this.position < this.size;
    }

    public final boolean hasPrevious() {
        return this.position > 0;
    }

    public final int nextIndex() {
        return this.position;
    }

    public final int previousIndex() {
        return this.position - 1;
    }

    /**
     * next returns the element at the cursor and then advances, while previous steps back first,
     * so calling next and then previous returns the same element twice.
     */
    public final Object next() {
        if (hasNext()) {
            int i = this.position;
            this.position = i + 1;
            return elementAt(i);
        }
        throw new NoSuchElementException();
    }

    public final Object previous() {
        if (hasPrevious()) {
            int i = this.position - 1;
            this.position = i;
            return elementAt(i);
        }
        throw new NoSuchElementException();
    }
}
