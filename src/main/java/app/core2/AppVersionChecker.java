/*
 * Compares the installed and store version strings part by part and reports the outcome as one of
 * three strings; the Context argument is never read.
 */
package app.core2;

import android.content.Context;

/**
 * Compares app versions. "TRUE" when the installed version is the latest (or newer), "FALSE" when
 * the store has a newer one, "ERROR" when the latest version is unknown or a version is not dotted
 * numbers.
 */
public final class AppVersionChecker {

    /**
     * Compares part by part, so "1.10.0" is newer than "1.9.3"; a missing part counts as 0.
     */
    public String detailCheckAppVersion(Context context, String version, String latestVersion) {
        try {
            if (version == null || latestVersion == null || latestVersion.equals("null") || latestVersion.equals("false")) {
                return "ERROR";
            }
            String[] current = version.trim().split("\\.");
            String[] latest = latestVersion.trim().split("\\.");
            // Runs to the longer of the two lengths, so missing trailing parts act as 0: "2.0"
            // against "2.0.0" never differs and ends in TRUE.
            for (int i = 0; i < Math.max(current.length, latest.length); i++) {
                // A part that is not a number, such as "3-beta", throws here and ends in ERROR.
                int c = i < current.length ? Integer.parseInt(current[i]) : 0;
                int l = i < latest.length ? Integer.parseInt(latest[i]) : 0;
                if (c != l) return c > l ? "TRUE" : "FALSE";
            }
            return "TRUE";
        } catch (Exception e) {
            e.printStackTrace();
            return "ERROR";
        }
    }
}
