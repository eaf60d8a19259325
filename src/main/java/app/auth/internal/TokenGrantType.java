/*
 * Grant types whose toString yields the wire string, so REFRESH_TOKEN prints refresh_token.
 */
package app.auth.internal;

public enum TokenGrantType {
    REFRESH_TOKEN("refresh_token"),
    AUTHORIZATION_CODE("authorization_code");

    public final String value;

    TokenGrantType(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
