/*
 * Implements ParserInfo with every method throwing NullPointerException, which is what throw null
 * does.
 */
package app.auth.internal;

public final class NullParserInfo implements ParserInfo {
    @Override
    public final int getCount() {
        throw null;
    }

    @Override
    public final ProtoMessage getSchema() {
        throw null;
    }

    @Override
    public final boolean isInitialized() {
        throw null;
    }
}
