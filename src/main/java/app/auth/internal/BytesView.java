package app.auth.internal;

import app.text.DataSetItemMapper;

/** Represents an immutable array of bytes. */
public final class BytesView extends ArrayByteString {
    public final int size;

    /**
     * Wraps the first {@code size} bytes of the given array.
     */
    public BytesView(byte[] bytes, int size) {
        super(bytes);
        // size is checked against the array length before it is stored. Bytes past size are never
        // part of the view.
        ByteString.checkRange(0, size, bytes.length);
        this.size = size;
    }

    /**
     * Gets a byte from the array.
     *
     * @param index index to look up a byte in the byte array
     * @return the corresponding byte at the index
     * @throws ArrayIndexOutOfBoundsException  {@code index < 0 or index >= size}
     */
    @Override
    public final byte byteAt(int index){
        // The OR is negative when index < 0 or index >= size. With size 4 and index 4, 4 - 5 = -1,
        // so it throws.
        if ((size - (index + 1) | index) < 0) {
            if (index < 0) {
                throw new ArrayIndexOutOfBoundsException(DataSetItemMapper.concatInt("Index < 0: ", index));
            }
            throw new ArrayIndexOutOfBoundsException(
                    DataSetItemMapper.concatMixedInts("Index > length: ", index, ", ", size));
        }
        return bytes[index];
    }

    @Override public final byte byteAtUnchecked(int index) {
        // Only the array bounds apply here, so callers must keep index below size.
        return bytes[index];
    }

    @Override
    public final void copyTo(byte target[],
                             int size){
        // Copying starts at the beginning of both arrays.
        System.arraycopy(bytes, 0, target, 0, size);
    }

    @Override
    public final void reset(){

    }

    /**
     * Gets the number of bytes in this byte string.
     *
     * @return size of the byte string
     */
    @Override public final int length() {
        // This reports size, which may be less than the wrapped array's length.
        return size;
    }

}
