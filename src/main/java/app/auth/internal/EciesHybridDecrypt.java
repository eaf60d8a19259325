/*
 * Decrypts input made of an encoded ephemeral public point followed by an AEAD ciphertext. The
 * point is split off, turned into a shared key by the ECDH helper, and the rest is opened with the
 * AEAD that the HKDF provider builds from that key.
 */
package app.auth.internal;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.EllipticCurve;
import java.util.Arrays;

public final class EciesHybridDecrypt implements HybridDecrypter {
	public final ECPrivateKey privateKey;
	public final byte[] salt;
	public final String hkdfAlgorithm;
	public final int variant;
	public final EcdhHelper ecdhHelper;
	public static final byte[] EMPTY_BYTES = new byte[0];
	public final HkdfProvider hkdf;

	@Override
	public final byte[] decrypt(byte[] ciphertext, byte[] aad) throws GeneralSecurityException {
		EllipticCurve curve = this.privateKey.getParams().getCurve();
		// This starts as the field size in bytes and grows to the point's length. For a 32-byte
		// field, variant 1 gives 65, variant 3 gives 64 and any other variant, including 2, gives
		// 33.
		int ephemeralPublicOffset = CurveUtil.fieldSizeInBytes(curve);
		// Length of the encoded ephemeral point depends on the point format
		switch (this.variant - 1) {
			default: {
				++ephemeralPublicOffset;
				break;
			}
			case 0: {
				ephemeralPublicOffset += ephemeralPublicOffset;
				++ephemeralPublicOffset;
				break;
			}
			case 2: {
				ephemeralPublicOffset += ephemeralPublicOffset;
			}
		}
		// Input exactly as long as the point still passes, leaving an empty ciphertext for the
		// AEAD to reject or accept.
		if (ciphertext.length < ephemeralPublicOffset) {
			throw new GeneralSecurityException("ciphertext too short");
		}
		byte[] ephemeralPublicKey = Arrays.copyOfRange(ciphertext, 0, ephemeralPublicOffset);
		// The caller's aad feeds key derivation here, so the AEAD itself gets empty associated
		// data below.
		byte[] sharedKey = this.ecdhHelper.deriveKey(ephemeralPublicKey, this.hkdfAlgorithm, this.salt, aad, this.hkdf.getKeySize(), this.variant);
		return this.hkdf.getAead(sharedKey).decrypt(Arrays.copyOfRange(ciphertext, ephemeralPublicOffset, ciphertext.length), EMPTY_BYTES);
	}

	public EciesHybridDecrypt(ECPrivateKey privateKey, byte[] salt, String hkdfAlgorithm, int variant, HkdfProvider hkdf) {
		this.privateKey = privateKey;
		this.ecdhHelper = new EcdhHelper(privateKey);
		this.salt = salt;
		this.hkdfAlgorithm = hkdfAlgorithm;
		this.variant = variant;
		this.hkdf = hkdf;
	}
}
