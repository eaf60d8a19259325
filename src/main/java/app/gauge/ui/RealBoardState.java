/*
 * Supplies the ViewPager2 pages of the real-time board from the digit string saved in the "slide"
 * preferences. Every call reads that string again: its length gives the page count, and the digit
 * at a position picks the fragment through getSlide.
 */
package app.gauge.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;

/**
 * View pager adapter of the real-time board. The page order is the order of the digits of the prefs
 * "slide" text ('1' A, '2' B, '3' C, '4' D), and position is the page shown now
 * (PageChangeListener updates it).
 */
public class RealBoardState extends FragmentStateAdapter {

    /**
     * This is static, so it is shared by every adapter instance; the createFragment parameter of
     * the same name hides it there, and this adapter never reads it.
     */
    public static int position = 0;

    public final FragmentActivity activity;

    public RealBoardState(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The board page for a page digit. Anything other than '1'..'4' is D.
     */
    public static Fragment getSlide(char slideNum) {
        switch (slideNum) {
            case '1':
                return new RealGaugeFragmentA();
            case '2':
                return new RealGaugeFragmentB();
            case '3':
                return new RealCFragment();
            default:
                return new RealDFragment();
        }
    }

    public final String getSlideString() {
        return activity.getSharedPreferences("slide", Context.MODE_PRIVATE).getString("slide", "1");
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A position at or past the string's length throws, so the stored string must not shrink
        // between getItemCount and this call; "1324" gives A, C, B, D.
        return getSlide(getSlideString().charAt(position));
    }

    @Override
    public int getItemCount() {
        // The default "1" gives a single page showing gauge A.
        return getSlideString().length();
    }
}
