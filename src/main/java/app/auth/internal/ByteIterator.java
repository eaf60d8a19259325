/*
 * Subclasses supply only nextByte(); next() returns that byte boxed, and remove() always throws
 * UnsupportedOperationException.
 */
package app.auth.internal;

public abstract class ByteIterator implements ByteStreamIterator {
    @Override
    public final Object next() {
        return this.nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public abstract byte nextByte();
}
