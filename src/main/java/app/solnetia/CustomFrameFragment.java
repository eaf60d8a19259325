/*
 * Hosts the two-page custom PID add screen: a ViewPager2 fed by VehiclePagerAdapter, with two text
 * tabs above it. A tap on a tab only moves the pager. The page-change callback is the one place
 * that marks the selected tab, so a swipe and a tap end in the same tab state. Whether the screen
 * was opened from monitoring or from the settings is kept in a static flag set by getInstance.
 */
package app.solnetia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.MainPageHelper;
import app.nav.FragmentPage;
import nortatia.obdproject.R;

/**
 * Custom PID add screen, two sides: download per vehicle (0) and typed in (1).
 */
public class CustomFrameFragment extends Fragment implements View.OnClickListener {

    /** True when opened from the monitoring legend (false from the settings) */
    public static boolean isMonitoringView = true;

    public ViewPager2 viewPager;
    public TextView downloadTab, inputTab;

    public static CustomFrameFragment getInstance(boolean isMonitoringView) {
        // The flag is static, so it is shared by every instance and the last getInstance call
        // decides it.
        CustomFrameFragment.isMonitoringView = isMonitoringView;
        return new CustomFrameFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainPageHelper.setPageNum(FragmentPage.MonitoringCustomFrameFragment.ordinal(), "MonitoringCustomFrameFragment");
        View rootView = inflater.inflate(R.layout.fragment_custom_frame, container, false);
        downloadTab = rootView.findViewById(R.id.tv_customFrame_download);
        inputTab = rootView.findViewById(R.id.tv_customFrame_input);
        downloadTab.setOnClickListener(this);
        inputTab.setOnClickListener(this);
        viewPager = rootView.findViewById(R.id.vp_customFrame);
        viewPager.setAdapter(new VehiclePagerAdapter(requireActivity()));
        // Runs on swipes and on every setCurrentItem. The selected state and color of both tabs
        // therefore follow the page shown, not the view that was tapped.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                downloadTab.setSelected(position == 0);
                inputTab.setSelected(position == 1);
                downloadTab.setTextColor(getResources().getColor(position == 0 ? R.color.clr_00a0e9_13b5ff : R.color.clr_808080_c3c4c9, null));
                inputTab.setTextColor(getResources().getColor(position == 1 ? R.color.clr_00a0e9_13b5ff : R.color.clr_808080_c3c4c9, null));
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the input tab, the download tab included, maps to page 0.
        viewPager.setCurrentItem(v.getId() == R.id.tv_customFrame_input ? 1 : 0);
    }
}
