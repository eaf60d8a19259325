/*
 * KeyFactory whose create ignores all three of its arguments and returns
 * EmptyKeyHolder.KEY_HOLDER.
 */
package app.auth.internal;

import app.common.ConstructorMarker;

public final class KeyManagerFactory implements KeyFactory {
    public KeyManagerFactory() {
    }

    public KeyManagerFactory(ConstructorMarker marker) {
    }

    @Override // app.auth.internal.KeyFactory
    public final Key create(KeysetInfo keysetInfo, String str, String str2) {
        return EmptyKeyHolder.KEY_HOLDER;
    }
}
