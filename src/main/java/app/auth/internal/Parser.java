/*
 * Abstract contract that turns a character sequence into a ParseResult.
 */
package app.auth.internal;

public abstract class Parser {
    public abstract ParseResult parse(CharSequence charSequence);
}
