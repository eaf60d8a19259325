/*
 * Hosts two ViewPager2 pages, safe and eco driving style, with tabs linked through
 * TabLayoutMediator and TabTextConfigurator. The static MiteBexPagerAdapter.position remembers the
 * last page across recreations of the fragment, and initState resets it to the first page. Tab
 * selection records an analytics page name from the pager's current item and, after a 300ms delay,
 * bolds the new tab's title while unbolding the old one through setTabTypeface.
 */
package app.mitebex;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import nortatia.obdproject.R;

import app.analytics.MainPageHelper;
import app.config.ThemeUtils;
import app.core2.AppConstants;
import app.nav.FragmentPage;

@SuppressWarnings({"unused", "deprecation"})
public class MiteBexFragment2 extends Fragment {
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public static void initState() {
        MiteBexPagerAdapter.position = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_main__driving_habit, container, false);

        // Only the light theme overrides the layout background, with white.
        if(ThemeUtils.isLightTheme(getContext()))
            convertView.findViewById(R.id.cl_miteBex).setBackgroundColor(Color.parseColor("#ffffff"));

        // The title order must match the pager pages: index 0 is safe, index 1 is eco.
        String[] drvTitles = new String[]{
                getContext().getResources().getString(R.string.drvStyle_safe),
                getContext().getResources().getString(R.string.drvStyle_eco)
        };

        tabLayout = convertView.findViewById(R.id.tl_miteBex);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Any current item other than 1 is recorded as the safe page.
                MainPageHelper.setPageNum(FragmentPage.MiteBexFragment.ordinal(), (viewPager.getCurrentItem() != 1) ? "MiteBexFragment_Safe" : "MiteBexFragment_Eco");
                // The weight change is posted later on a new Handler, presumably after the tab
                // views finish their own selection update.
                new Handler().postDelayed(() -> setTabTypeface(tab, Typeface.BOLD), 300);
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {
                new Handler().postDelayed(() -> setTabTypeface(tab, Typeface.NORMAL), 300);
            }
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        viewPager = convertView.findViewById(R.id.miteBex_viewPager);
        viewPager.setAdapter(new MiteBexPagerAdapter(getActivity()));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override public void onPageSelected(int position) {
                // Also saves the page in the static field so a recreated fragment reopens on it.
                AppConstants.disableViewPagerAnimation(viewPager, position);
                MiteBexPagerAdapter.position = position;
            }
        });
        // Restores the saved page before the mediator attaches, so the tabs are built with the
        // matching tab selected.
        viewPager.setCurrentItem(MiteBexPagerAdapter.position);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabTextConfigurator(drvTitles));
        tabLayoutMediator.attach();

        return convertView;
    }

    /** Changes the weight of a tab title (the title is the tab view's second child) */
    public final void setTabTypeface(TabLayout.Tab tab, int style) {
        ((TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1)).setTypeface(null, style);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Position 0 records the safe page; any other value records the eco page.
        if(AppConstants.isOnResumeEnabled())
            if (MiteBexPagerAdapter.position == 0)
                MainPageHelper.setPageNum(FragmentPage.MiteBexFragment.ordinal(), "MiteBexFragment_Safe");
            else
                MainPageHelper.setPageNum(FragmentPage.MiteBexFragment.ordinal(), "MiteBexFragment_Eco");
    }
}
