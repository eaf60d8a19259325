/*
 * Rejects a typed or pasted insertion when the surrogate-range regex matches the whole source
 * sequence, by returning an empty replacement. Returning null keeps the input unchanged.
 */
package app.config;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class EmojiInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String regexStr = "[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+";
        for (int index = start; index < end; index++) {
            if (Pattern.compile(regexStr).matcher(source).matches()) {
                return "";
            }
        }
        return null;
    }
}
