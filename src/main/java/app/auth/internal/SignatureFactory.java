/*
 * Creates java.security.Signature engines: a null provider uses the default provider search,
 * otherwise the given Provider; unknown algorithms throw NoSuchAlgorithmException.
 */
package app.auth.internal;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;

public final class SignatureFactory implements EngineFactory {
    @Override
    public final Object getSignature(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
    }
}
