/*
 * Version resolver that returns the given OS version unchanged and ignores the bundle name; for
 * example, 30 stays 30.
 */
package app.oblanex;

public final class DefaultVersionResolver implements VersionResolver {

    public static final DefaultVersionResolver INSTANCE = new DefaultVersionResolver();

    public DefaultVersionResolver() {
    }

    @Override
    public final int resolveVersion(int currentOSVersion, String bundleName) {
        return currentOSVersion;
    }
}
