/*
 * Supplies the two driving-habit pages to a ViewPager2 and records each created fragment in a
 * static map keyed by position. Other code can then find a page through getPage with the same
 * index. Constructing an adapter replaces the map.
 */
package app.mitebex;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.HashMap;

public final class MiteBexPagerAdapter extends FragmentStateAdapter {
    public static HashMap<Integer, MiteBexFragment> pages;
    public static final int MiteBexFragment_Safe = 0;
    public static final int MiteBexFragment_Eco = 1;
    public static int position;

    public static MiteBexFragment getPage(int pos)
    {
        // Returns null before any adapter or page exists, and also when pos has no entry.
        if (pages == null || pages.isEmpty())
            return null;
        return pages.get(pos);
    }

    public MiteBexPagerAdapter(FragmentActivity fa) { super(fa); pages = new HashMap<>(); }

    @Override
    public int getItemCount() {
        return 2;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        // The position doubles as the page flag: 0 is safety and 1 is economy.
        MiteBexFragment fragment = MiteBexFragment.getInstance(position);
        pages.put(position, fragment);
        return fragment;
    }
}
