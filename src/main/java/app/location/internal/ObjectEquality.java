package app.location.internal;

import javax.annotation.CheckForNull;

public final class ObjectEquality {
    /**
     * Two nulls are equal, and null never equals a non-null value. Otherwise the first argument's
     * equals decides.
     */
    public static boolean equal(@CheckForNull Object obj, @CheckForNull Object obj2) {
        if (obj == obj2) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        return obj.equals(obj2);
    }
}
