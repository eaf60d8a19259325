/*
 * Converts a CharSequence to a String, turning null into an empty string.
 */
package app.config;

public final class CharSequenceUtils {
    public static String convertCharSeqToStr(final CharSequence charSequence) {
        return charSequence != null
                ? charSequence.toString()
                : "";
    }
}
