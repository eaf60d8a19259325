/*
 * Holds a single EmojiInputFilter, created in the constructor, in a public field.
 */
package app.config;

import android.text.InputFilter;

public final class InputFilterHolder {
    
    public InputFilter specialCharacterFilter;

    public InputFilterHolder() {
        specialCharacterFilter = new EmojiInputFilter();
    }
}
