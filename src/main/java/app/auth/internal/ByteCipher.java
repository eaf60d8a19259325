/*
 * Exposes public key bytes and encrypts byte arrays under given key parameters.
 */
package app.auth.internal;

import java.security.GeneralSecurityException;

public interface ByteCipher {
    byte[] getPublicBytes() throws GeneralSecurityException;

    byte[] encrypt(byte[] input, KeyAlgorithmParams keyAlgorithmParams) throws GeneralSecurityException;
}
