/*
 * Returns fresh random byte arrays from a per-thread SecureRandom.
 */
package app.auth.internal;

import java.security.SecureRandom;

public final class RandomBytes {

    public static final ThreadLocalHolder secureRandomHolder = new ThreadLocalHolder(3);

    public static byte[] generate(int numberOfBytes) {
        // Zero yields an empty array; a negative count throws NegativeArraySizeException.
        byte[] output = new byte[numberOfBytes];
        ((SecureRandom) secureRandomHolder.get()).nextBytes(output);
        return output;
    }
}
