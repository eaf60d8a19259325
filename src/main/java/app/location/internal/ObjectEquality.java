/*
 * Null-tolerant equality: true for the same reference or two nulls, false when only the first is
 * null.
 */
package app.location.internal;

import javax.annotation.CheckForNull;

public final class ObjectEquality {
    public static boolean equal(@CheckForNull Object a, @CheckForNull Object b) {
        if (a == b) {
            return true;
        }
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }
}
