/*
 * Stateless, so one shared instance serves every sort. compare is plain String.compareTo, which
 * orders character by character and throws on a null argument.
 */
package sorting;

import java.util.Comparator;

/**
 * Orders CAN response headers ("7E8", "7E9", ...) as text, so the ECU replies are grouped from the
 * lowest header up.
 */
public final class HeaderComparator implements Comparator<String> {
    public static final HeaderComparator INSTANCE = new HeaderComparator();

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
