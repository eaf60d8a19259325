/*
 * Bidirectional iterator over an ImmutableList whose size is fixed at creation; each element is
 * read with list.get at the index IndexedIterator supplies.
 */
package app.location.internal;

public final class ImmutableListIterator extends IndexedIterator {
    public final ImmutableList list;

    public ImmutableListIterator(ImmutableList immutableList, int i) {
        super(immutableList.size(), i);
        this.list = immutableList;
    }

    public final Object elementAt(int i) {
        return this.list.get(i);
    }
}
