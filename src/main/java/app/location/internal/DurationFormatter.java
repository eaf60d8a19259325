package app.location.internal;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DurationFormatter {

    // Formats are created at class load and not kept.
    static {
        Locale locale = Locale.ROOT;
        new SimpleDateFormat("MM-dd HH:mm:ss.SSS", locale);
        new SimpleDateFormat("MM-dd HH:mm:ss", locale);
    }

    /**
     * Appends the duration millis as d, h, m, s and ms parts, leaving out zero parts. For example,
     * 90061001 gives "1d1h1m1s1ms", 3600000 gives "1h" and -1500 gives "-1s500ms".
     */
    public static void formatDuration(long millis, StringBuilder sb) {
        boolean clampedMinValue;
        // Zero is the only input that produces "0s".
        if (millis == 0) {
            sb.append("0s");
            return;
        }
        sb.ensureCapacity(sb.length() + 27);
        // The sign is appended once, then the magnitude is formatted.
        if (millis < 0) {
            sb.append("-");
            // Negating Long.MIN_VALUE would overflow, so it is clamped instead.
            if (millis != Long.MIN_VALUE) {
                millis = -millis;
                clampedMinValue = false;
            } else {
                millis = Long.MAX_VALUE;
                clampedMinValue = true;
            }
        } else {
            clampedMinValue = false;
        }
        if (millis >= 86400000) {
            sb.append(millis / 86400000);
            sb.append("d");
            millis %= 86400000;
        }
        // Long.MIN_VALUE was clamped to MAX_VALUE; use its true remainder within a day.
        if (clampedMinValue) {
            millis = 25975808;
        }
        if (millis >= 3600000) {
            sb.append(millis / 3600000);
            sb.append("h");
            millis %= 3600000;
        }
        if (millis >= 60000) {
            sb.append(millis / 60000);
            sb.append("m");
            millis %= 60000;
        }
        if (millis >= 1000) {
            sb.append(millis / 1000);
            sb.append("s");
            millis %= 1000;
        }
        if (millis > 0) {
            sb.append(millis);
            sb.append("ms");
        }
    }
}
