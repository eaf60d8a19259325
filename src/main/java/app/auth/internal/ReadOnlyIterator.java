package app.auth.internal;

import java.util.Iterator;

/**
 * An iterator that does not support {@link #remove()}.
 */
public abstract class ReadOnlyIterator implements Iterator {

    /**
     * {@link UnsupportedOperationException} is always thrown.
     */
    @Override
    @Deprecated
    public final void remove() {
        // The method is final, so subclasses cannot make remove work.
        throw new UnsupportedOperationException();
    }
}
