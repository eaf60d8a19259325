/*
 * Holds two byte sequences, each wrapped by ImmutableBytes.fromBytes in the constructor. Both are
 * exposed as public fields and through the KeyAlgorithmParams getters, which return the same
 * wrappers.
 */
package app.auth.internal;

public final class ByteStringPair implements KeyAlgorithmParams {

    public final ImmutableBytes first;
    public final ImmutableBytes second;

    public ByteStringPair(byte[] first, byte[] second) {
        this.first = ImmutableBytes.fromBytes(first);
        this.second = ImmutableBytes.fromBytes(second);
    }

    @Override
    public final ImmutableBytes getFirst() {
        return first;
    }

    @Override
    public final ImmutableBytes getSecond() {
        return second;
    }
}
