/*
 * Maps an OS version and a bundle name to an int version.
 */
package app.oblanex;

public interface VersionResolver {

    int resolveVersion(int currentOSVersion, String bundleName);
}
