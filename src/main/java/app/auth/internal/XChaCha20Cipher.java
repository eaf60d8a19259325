package app.auth.internal;

import java.security.InvalidKeyException;
import java.util.Arrays;

/** XChaCha20 stream cipher. */
public final class XChaCha20Cipher extends ChaCha20Base {

  public XChaCha20Cipher(final byte[] key, int counter) throws InvalidKeyException {
    super(key, counter);
  }

  @Override
  public final int getIvSize() {
    // 24 bytes are 6 ints, matching the length checked in deriveSubkey.
    return 24;
  }

  /**
   * Builds the ChaCha20 state from the HChaCha20 subkey, the counter and the last two nonce words.
   */
  @Override
  public final int[] deriveSubkey(int[] ivAsInt, int counter) {
    int ivSizeAsInt = 6;
    if (ivAsInt.length != ivSizeAsInt) {
      throw new IllegalArgumentException(
          String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce",
              ivAsInt.length * 4 * 8));
    }
    int[] subkey = new int[16];
    int[] k = new int[16];
    ChaChaCore.setSigmaAndKey(k, this.key);
    // Only the first four nonce words feed HChaCha20. The last two are kept for the final state.
    k[12] = ivAsInt[0];
    k[13] = ivAsInt[1];
    k[14] = ivAsInt[2];
    k[15] = ivAsInt[3];

    ChaChaCore.shuffleState(k);
    // HChaCha20 output: words 0-3 and 12-15
    k[4] = k[12];
    k[5] = k[13];
    k[6] = k[14];
    k[7] = k[15];

    ChaChaCore.setSigmaAndKey(subkey, Arrays.copyOf(k, 8));

    // Ready to use HChaCha20's output as the subkey for ChaCha20
    subkey[12] = counter;
    // Word 13 is zero, and the remaining 64 bits of the nonce fill words 14-15.
    subkey[13] = 0;
    subkey[14] = ivAsInt[4];
    subkey[15] = ivAsInt[5];
    return subkey;
  }
}
