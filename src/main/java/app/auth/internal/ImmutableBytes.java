/*
 * Keeps a byte array as a value whose equality and hash depend only on content. Bytes are copied
 * in when it is built and copied out again by toByteArray, and toString wraps the ByteEncoder form
 * in "Bytes(...)".
 */
package app.auth.internal;

import java.util.Arrays;
import java.util.Objects;

public final class ImmutableBytes {
    public final byte[] data;

    public static ImmutableBytes fromBytes(byte[] data) {
        // A null array fails here with a NullPointerException before the copying constructor runs.
        Objects.requireNonNull(data, "data must be non-null");
        int length = data.length;
        return new ImmutableBytes(data, length);
    }

    // Keeps a private copy of the first "length" bytes.
    public ImmutableBytes(byte[] data, int length) {
        byte[] result = new byte[length];
        // A length above data.length makes arraycopy throw IndexOutOfBoundsException, and a
        // negative length fails one line earlier at the allocation.
        System.arraycopy(data, 0, result, 0, length);
        this.data = result;
    }

    public final byte[] toByteArray() {
        byte[] bArr = this.data;
        int length = bArr.length;
        byte[] result = new byte[length];
        // Each call returns a fresh copy, so writing to the result leaves this value unchanged.
        System.arraycopy(bArr, 0, result, 0, length);
        return result;
    }

    public final int size() {
        return this.data.length;
    }

    @Override
    public final int hashCode() {
        byte[] bArr = this.data;
        return Arrays.hashCode(bArr);
    }

    @Override
    public final boolean equals(Object other) {
        // A null argument fails the instanceof test and gives false.
        if (!(other instanceof ImmutableBytes)) {
            return false;
        }
        ImmutableBytes other2 = (ImmutableBytes) other;
        byte[] otherData = other2.data;
        return Arrays.equals(otherData, this.data);
    }

    @Override
    public final String toString() {
        byte[] bArr = this.data;
        String encoded = ByteEncoder.encode(bArr);
        return "Bytes(" + encoded + ")";
    }
}
