/*
 * On each page selection, maps the pager position through the saved slide string to the fragment
 * shown there and records that fragment's page number and name with MainPageHelper. It then
 * updates the pager animation for the position, the shared RealBoardState.position and the
 * EventDetector data. The slide string comes from the "slide" preferences and is "1" while the
 * main context is null.
 */
package app.gauge.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.MainPageHelper;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.gauge3.RealCFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;
import app.nav.FragmentPage;
import app.drive2.EventDetector;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageSelected(int position) {

            int layout = 0;
            String name = "";
            String slide = "1";
            if (AppContextHolder.getMainContext() != null) {
                slide = AppContextHolder.getMainContext().getSharedPreferences("slide", Context.MODE_PRIVATE).getString("slide", "1");
            }

            // The slide string has one digit per page in pager order; for "13", position 1 passes
            // '3' to getSlide. A position past its end throws.
            Fragment fragment = (RealBoardState.getSlide(slide.charAt(position)));
            if (fragment instanceof RealGaugeFragmentA) {
                layout = FragmentPage.RealBoardFragment_A.ordinal();
                name = "RealBoardFragment_A";
            } else if (fragment instanceof RealGaugeFragmentB) {
                layout = FragmentPage.RealBoardFragment_B.ordinal();
                name = "RealBoardFragment_B";
            } else if (fragment instanceof RealCFragment) {
                layout = FragmentPage.RealBoardFragment_C.ordinal();
                name = "RealBoardFragment_C";
            } else {
                // Any other fragment, null included, is recorded as page D.
                layout = FragmentPage.RealBoardFragment_D.ordinal();
                name = "RealBoardFragment_D";
            }
            MainPageHelper.setPageNum(layout, name);

            // Updates the shared position that onResume and the add and delete helpers read.
            AppConstants.disableViewPagerAnimation(RealBoardHostFragment.real_viewPager, position);
            RealBoardState.position = position;
            new EventDetector().initSetData();
        }

    }
