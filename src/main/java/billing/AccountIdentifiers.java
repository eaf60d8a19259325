/*
 * Immutable pair of optional identifiers: the constructor stores both values unchanged, either may
 * be null, and the public final fields and their getters return exactly what was passed in.
 */
package billing;

import androidx.annotation.Nullable;

public final class AccountIdentifiers {

    @Nullable
    public final String obfuscatedAccountId;

    @Nullable
    public final String obfuscatedProfileId;

    public AccountIdentifiers(@Nullable String obfuscatedAccountId, @Nullable String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    @Nullable
    public String getObfuscatedAccountId() {
        return this.obfuscatedAccountId;
    }

    @Nullable
    public String getObfuscatedProfileId() {
        return this.obfuscatedProfileId;
    }
}
