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
     * Appends j milliseconds as d, h, m, s and ms parts, leaving out zero parts. For example,
     * 90061001 gives "1d1h1m1s1ms", 3600000 gives "1h" and -1500 gives "-1s500ms".
     */
    public static void formatDuration(long j, StringBuilder sb) {
        boolean z;
        // Zero is the only input that produces "0s".
        if (j == 0) {
            sb.append("0s");
            return;
        }
        sb.ensureCapacity(sb.length() + 27);
        // The sign is appended once, then the magnitude is formatted.
        if (j < 0) {
            sb.append("-");
            // Negating Long.MIN_VALUE would overflow, so it is clamped instead.
            if (j != Long.MIN_VALUE) {
                j = -j;
                z = false;
            } else {
                j = Long.MAX_VALUE;
                z = true;
            }
        } else {
            z = false;
        }
        if (j >= 86400000) {
            sb.append(j / 86400000);
            sb.append("d");
            j %= 86400000;
        }
        // Long.MIN_VALUE was clamped to MAX_VALUE; use its true remainder within a day.
        if (true == z) {
            j = 25975808;
        }
        if (j >= 3600000) {
            sb.append(j / 3600000);
            sb.append("h");
            j %= 3600000;
        }
        if (j >= 60000) {
            sb.append(j / 60000);
            sb.append("m");
            j %= 60000;
        }
        if (j >= 1000) {
            sb.append(j / 1000);
            sb.append("s");
            j %= 1000;
        }
        if (j > 0) {
            sb.append(j);
            sb.append("ms");
        }
    }
}
