/*
 * Orders car-expense records newest first by the yyyyMMdd prefix of their expend time.
 */
package app.garbetro;

import java.util.Comparator;

import app.melvovex.Melvovex;

/**
 * 차계부 기록을 날짜(yyyyMMdd) 기준 최신순으로 정렬
 */
public final class MelvoVexDateComparator implements Comparator<Melvovex> {
    @Override
    public int compare(Melvovex o1, Melvovex o2) {
        // The eight fixed-width digits compare correctly as strings; records from the same day
        // compare equal.
        return o2.getMelvovexExpendTime().substring(0, 8).compareTo(o1.getMelvovexExpendTime().substring(0, 8));
    }
}
