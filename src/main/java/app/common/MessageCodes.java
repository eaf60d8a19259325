/*
 * Maps 1-based codes to 0-based positions. Every lookup method delegates to ordinal, which
 * subtracts one, so all of them return the same value for the same input. values builds the
 * matching run of codes. matches and getMessageID compare two raw codes for equality.
 */
package app.common;

/**
 * Numbered code table. Codes are numbered from 1; every lookup gives the 0-based position n - 1, so a
 * sender (toWhat, getCode, valueAt ...) and a receiver (code, codeOf, whatOf ...) given the same
 * number always agree. values(n) lists the numbers 1 to n, and nameOf gives the position as text,
 * so Integer.parseInt(nameOf(n)) == getOrdinal(n).
 */
public final class MessageCodes {

    /**
     * There is no range check: 0 gives -1, and Integer.MIN_VALUE wraps around to
     * Integer.MAX_VALUE.
     */
    public static int ordinal(int code) {
        return code - 1;
    }

    public static int code(int code) {
        return ordinal(code);
    }

    public static int codeOf(int code) {
        return ordinal(code);
    }

    public static int toWhat(int code) {
        return ordinal(code);
    }

    public static int whatOf(int code) {
        return ordinal(code);
    }

    public static int getCode(int code) {
        return ordinal(code);
    }

    public static int of(int code) {
        return ordinal(code);
    }

    public static int groupCode(int code) {
        return ordinal(code);
    }

    public static int toType(int code) {
        return ordinal(code);
    }

    public static int ordinalOf(int code) {
        return ordinal(code);
    }

    public static int getOrdinal(int code) {
        return ordinal(code);
    }

    public static int valueAt(int code) {
        return ordinal(code);
    }

    /**
     * For example, values(3) gives {1, 2, 3}.
     */
    public static int[] values(int count) {
        // A negative count throws NegativeArraySizeException, and a count of zero gives an empty
        // array.
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static String nameOf(int code) {
        return String.valueOf(ordinal(code));
    }

    /**
     * Compares the raw codes, not their positions: matches(3, 3) is true and matches(3, 2) is
     * false.
     */
    public static boolean matches(int code, int other) {
        return code == other;
    }

    public static boolean getMessageID(int code, int other) {
        return code == other;
    }
}
