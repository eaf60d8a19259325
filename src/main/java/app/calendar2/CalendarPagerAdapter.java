/*
 * Supplies a ViewPager2 with pagerCount CalendarFragment2 pages and passes each page's index as
 * PAGE_NUM. The fragment offsets its month from a base month by that index, and the page at
 * pagerCount / 2 shows the base month itself.
 */
package app.calendar2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class CalendarPagerAdapter extends FragmentStateAdapter {

    /**
     * Total page count; half of it is the base month's page, leaving 100 months on either side of
     * it.
     */
    public static final int pagerCount = 200;

    public CalendarPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        return pagerCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        CalendarFragment2 fragment = new CalendarFragment2();
        Bundle args = new Bundle(1);
        args.putInt("PAGE_NUM", position);
        fragment.setArguments(args);
        return fragment;
    }
}
