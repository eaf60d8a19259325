/*
 * Decrypts a single-segment ciphertext whose first 24 bytes form a header. The rest is passed,
 * with the caller's aad, to a SegmentDecrypter keyed at construction.
 */
package app.auth.internal;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class StreamingAeadDecrypt implements AeadCipher {
	public final SegmentDecrypter segmentDecrypter;

	@Override
	public final byte[] decrypt(byte[] ciphertext, byte[] aad) throws GeneralSecurityException {
		// 40 bytes is the minimum: a 24-byte header plus at least 16 bytes of data.
		if (ciphertext.length < 40) {
			throw new GeneralSecurityException("ciphertext too short");
		}
		// The first 24 bytes are the nonce, the rest is the sealed data
		byte[] headerBytes = Arrays.copyOf(ciphertext, 24);
		// The buffer views the caller's array, so the array must not change during decryption.
		ByteBuffer dataBuffer = ByteBuffer.wrap(ciphertext, 24, ciphertext.length - 24);
		return this.segmentDecrypter.decryptSegment(dataBuffer, headerBytes, aad);
	}

	@Override
	public final byte[] decryptUnsupported(byte[] ciphertext, byte[] aad) {
		throw null;
	}

	public StreamingAeadDecrypt(byte[] key) throws GeneralSecurityException {
		this.segmentDecrypter = new SegmentDecrypter(key);
	}
}
