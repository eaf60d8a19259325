package app.config;

public final class HangulMatcher {
    /**
     * The 19 initial consonants in syllable order, so the index computed below lines up.
     */
    public static final char[] CHOSEONG = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e  };
    /**
     * Substring search where an initial consonant in the pattern also matches any syllable
     * starting with it. A pattern longer than the value returns false. An empty pattern returns
     * true.
     */
    public static boolean matchString(String value, String pattern) {
        int j = 0;
        int i = 0;
        int l;
        int k;
        boolean isChoseong;
        char cVal, cPattern, uniVal;
        l = value.length() - pattern.length();
        k = pattern.length();
        // Try every start position in the value
        if (l < 0) return false;
        for (i = 0; i <= l; i++) {
            // Compare the pattern at this position

            for (j = 0; j < k; j++) {

                cPattern = pattern.charAt(j);
                isChoseong = false;

                for (int idx=0; idx < CHOSEONG.length; idx++) {
                    // Check whether the pattern character is an initial consonant
                    if (CHOSEONG[idx] == cPattern) {
                        isChoseong = true;
                        break;
                    }
                }
                // An initial consonant in the pattern matches a Hangul syllable
                // in the value that starts with the same consonant.
                if (isChoseong) {

                    uniVal = value.charAt(i + j);
                    if (0xac00 <= uniVal && uniVal <= 0xd7a3) {
                        // Index of the syllable's initial consonant
                        int cho = (value.charAt(i + j) - 0xac00) / 588;
                        if (CHOSEONG[cho] == pattern.charAt(j)) continue; else break;
                    }
                }

                // Otherwise the characters must be equal
                cVal = value.charAt(i + j);
                if (cVal == pattern.charAt(j)) continue; else break;
            }

            // The whole pattern matched

            if (j == k) return true;
        }
        return false;
    }
}
