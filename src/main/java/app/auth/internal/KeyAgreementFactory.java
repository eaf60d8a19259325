/*
 * Creates a JCA KeyAgreement for the named algorithm and returns it as Object to match the creator
 * interface.
 */
package app.auth.internal;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.KeyAgreement;

public final class KeyAgreementFactory implements KeyAgreementCreator {
   @Override
   public final Object createKeyAgreement(String algorithm, Provider provider) throws NoSuchAlgorithmException {
      KeyAgreement keyAgreement;
      // With no provider, the first installed provider that supports the algorithm is used;
      // otherwise only the given provider is asked.
      if (provider == null) {
         keyAgreement = KeyAgreement.getInstance(algorithm);
      } else {
         keyAgreement = KeyAgreement.getInstance(algorithm, provider);
      }
      return keyAgreement;
   }
}
