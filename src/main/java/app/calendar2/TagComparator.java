/*
 * Orders TextViews by the string form of their tags, which for 8-digit yyyyMMdd tags is date
 * order; a missing tag throws.
 */
package app.calendar2;

import android.widget.TextView;

import java.util.Comparator;

public final class TagComparator implements Comparator<TextView> {
    @Override
    public int compare(TextView o1, TextView o2) {
        return o1.getTag().toString().compareTo(o2.getTag().toString());
    }
}
