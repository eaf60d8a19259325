/*
 * Shows the home-page choice list and reapplies language and layout when the configuration
 * changes. onCreateView builds the RecyclerView with a fresh HomePageAdapter.
 * onConfigurationChanged acts only when PageChecker reports this page. It sets the saved locale on
 * the resources and, for portrait or landscape, clears the root view and rebuilds it by calling
 * onCreateView again. onResume reports this page to MainPageHelper when AppConstants allows it.
 */
package app.homepage;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import nortatia.obdproject.R;

import app.config.PageChecker;

import app.core2.AppConstants;

import app.nav.FragmentPage;

import app.prefs.AppSettings;

import app.analytics.MainPageHelper;

public class HomePageFragment extends Fragment {
    public RecyclerView list;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.HomePage_SettingFragment.ordinal())) {
            // 언어 설정
            final Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            final Resources res = getResources();
            final DisplayMetrics dm = res.getDisplayMetrics();
            final Configuration conf = res.getConfiguration();
            // The locale must be set before the views are rebuilt below, or the reinflated labels
            // would keep the old language.
            conf.locale = locale;
            res.updateConfiguration(conf, dm);

            // 화면 다시 셋팅
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                    || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            ) {
                final ViewGroup parent = (ViewGroup) getView();
                // Removing the old views first keeps the rebuilt layout from stacking on the
                // previous one. The new adapter also rereads the saved home page.
                parent.removeAllViews();
                final View view = onCreateView(getActivity().getLayoutInflater(), parent, null);
                parent.addView(view);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layoutView = inflater.inflate(R.layout.fragment_homepage, container, false);

        list = layoutView.findViewById(R.id.rv_homepage);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new HomePageAdapter(getContext()));

        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.HomePage_SettingFragment.ordinal(), "HomePage_SettingFragment");
        }
    }
}
