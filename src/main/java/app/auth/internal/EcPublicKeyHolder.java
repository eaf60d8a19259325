package app.auth.internal;

import java.security.interfaces.ECPublicKey;

public final class EcPublicKeyHolder {
    public EcPublicKeyHolder(ECPublicKey publicKey) {
    }
}
