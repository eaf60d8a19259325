/*
 * Hosts a two-page pager of diagnosis screens under a tab strip and reports the page shown to
 * MainPageHelper. onCreateView builds the view in a fixed order: the light-theme background, the
 * tab titles, a tab listener that reports the page and sets the tab view's selected state after a
 * delay, the pager with its DiagnosisPagerAdapter, and then the TabLayoutMediator that creates the
 * tabs. The static DiagnosisPagerAdapter.position is state shared across instances: the page
 * callback writes it, onCreateView and onResume read it, and initState resets it to the first
 * page.
 */
package app.diagnosis2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.analytics.MainPageHelper;
import app.config.ThemeUtils;
import app.core2.AppConstants;
import app.diagnosis.DiagnosisRecord;
import app.nav.FragmentPage;
import app.prefs.AppSettings;

import diagnosis2.DiagnosisControllerDialog;

import nortatia.obdproject.R;

public class DiagnosisMainFragment extends Fragment {

    public DiagnosisRecord session;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;

    public static DiagnosisControllerDialog diagnosisRemoveBottomSheet = null;

    public static DiagnosisMainFragment getInstance(DiagnosisRecord session){
        DiagnosisMainFragment df = new DiagnosisMainFragment();
        df.session = session;
        return df;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_diagnosis, container, false);

        if (ThemeUtils.isLightTheme(getContext())) {
            View cl = view.findViewById(R.id.cl_diagnosis);
            cl.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Index 0 titles the first page and index 1 the second. The mediator asks only for
        // positions 0 and 1 because the adapter reports two items, so the array length must follow
        // getItemCount.
        String[] tabTitles = new String[2];
        tabTitles[0] = getContext().getResources().getString(R.string.diagnosis_diagnostic_title);
        if (AppSettings.isKorean(getContext())) {
            tabTitles[1] = getContext().getResources().getString(R.string.setting_removeDtc);
        } else {
            tabTitles[1] = getContext().getResources().getString(R.string.basic_remove);
        }

        tabLayout = view.findViewById(R.id.tl_diagnosis);
        // The listener reads the viewPager field, which is assigned further down, so it relies on
        // no tab being selected before that assignment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int fragmentPage;
                String tag;
                // The page is taken from the pager's current item, not from the tab argument: item
                // 1 reports RemoveDtcFragment, and any other item reports DiagnosisFragment.
                if(viewPager.getCurrentItem() != 1) {
                    fragmentPage = FragmentPage.DiagnosisFragment.ordinal();
                    tag = "DiagnosisFragment";
                } else {
                    fragmentPage = FragmentPage.RemoveDtcFragment.ordinal();
                    tag = "RemoveDtcFragment";
                }
                MainPageHelper.setPageNum(fragmentPage, tag);

                // After 300 ms the tab's view is marked selected; onTabUnselected posts the
                // matching clear with the same delay.
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        tab.view.setSelected(true);
                    }
                }, 300);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        tab.view.setSelected(false);
                    }
                }, 300);
            }
        });

        viewPager = view.findViewById(R.id.diagnosis_viewPager);
        viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setAdapter(new DiagnosisPagerAdapter(getActivity(), session));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                AppConstants.disableViewPagerAnimation(viewPager, position);
                // Kept in a static field so that the setCurrentItem call below reopens the same
                // page when the view is rebuilt.
                DiagnosisPagerAdapter.position = position;
            }
        });
        // Opens the page saved in the static position, with no scroll animation.
        viewPager.setCurrentItem(DiagnosisPagerAdapter.position, false);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles[position]);
            }
        });
        // attach creates one tab per adapter item and links tab and page selection. It needs an
        // adapter already set on the pager, which is why it comes after setAdapter.
        tabLayoutMediator.attach();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AppConstants.isOnResumeEnabled()) {
            // Do Nothing
        } else {
            // pos is 1 for page 0 and 0 for page 1, and the two ternaries map it back. Page 0
            // gives pos 1 and reports DiagnosisFragment; page 1 gives pos 0 and reports
            // RemoveDtcFragment, the same pairing onTabSelected uses.
            int pos = DiagnosisPagerAdapter.position == 0 ? 1 : 0;
            int fragmentPage = pos != 0 ? FragmentPage.DiagnosisFragment.ordinal() : FragmentPage.RemoveDtcFragment.ordinal();
            String tag = pos != 0 ? "DiagnosisFragment" : "RemoveDtcFragment";
            MainPageHelper.setPageNum(fragmentPage, tag);
        }
    }

    /**
     * Sets the shared page back to 0, so the next onCreateView opens the first tab; the static
     * field outlives any one fragment.
     */
    public static void initState() {
        DiagnosisPagerAdapter.position = 0;
    }
}
