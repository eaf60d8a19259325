/*
 * Shows a static guide layout and keeps no state of its own. On each resume it reports its page to
 * MainPageHelper under the BlackBox_Qu_SettingFragment entry, so page tracking counts it as the
 * quality settings page.
 */
package blackbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.analytics.MainPageHelper;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import nortatia.obdproject.R;

/**
 * Dash cam picture quality guide (Settings - Dash cam - Quality). Shows how the recording
 * resolution affects file size and picture; back returns to the dash cam settings (MainActivity).
 */
public class BlackBoxGuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_blackbox_guide, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the flag off, resuming leaves the recorded page as it was.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.BlackBox_Qu_SettingFragment.ordinal(), "BlackBox_Qu_SettingFragment");
        }
    }
}
