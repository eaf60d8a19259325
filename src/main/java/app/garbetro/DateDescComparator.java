/*
 * Orders Melvovex entries newest day first by reverse comparing the first eight characters of
 * their expend time.
 */
package app.garbetro;

import app.melvovex.Melvovex;

import java.util.Comparator;

public final class DateDescComparator implements Comparator<Melvovex> {

    @Override
    public int compare(Melvovex o1, Melvovex o2) {
        return o2.getMelvovexExpendTime().substring(0, 8).
                compareTo(o1.getMelvovexExpendTime().substring(0, 8));
    }

}
