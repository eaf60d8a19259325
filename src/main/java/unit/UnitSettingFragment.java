/*
 * Shows six unit rows and, when one is tapped, hands the matching unit page to the main activity.
 * onCreateView inflates the layout and registers the fragment itself as every row's click
 * listener, so onClick routes purely by view id. On a configuration change that PageChecker
 * accepts for this page, it reapplies the stored app language to the resources. For portrait or
 * landscape it then rebuilds the rows in place by calling onCreateView again. onResume records the
 * page as current, but only when resume handling is enabled.
 */
package unit;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppContextHolder;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.settings2.CurrencySettingFragment;
import app.settings2.GasMileageSettingFragment;
import app.settings2.PressSettingFragment;
import app.settings2.TempSettingFragment;
import app.settings2.TimeSettingFragment;
import app.settings2.TorqueUnitView;
import nortatia.obdproject.R;

/**
 * Unit settings (Settings - Basic - Units): opens the fuel economy, currency, temperature, time,
 * pressure and torque unit pages. Back from each of them returns here (MainActivity).
 */
public class UnitSettingFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without this check the new configuration is only passed to the superclass, and the view
        // is left as it was.
        if (PageChecker.configurationChanged(FragmentPage.Unit_SettingFragment.ordinal())) {
            // The incoming configuration carries the device locale, so the stored app language is
            // put back on the resources before anything is re-inflated below, keeping the rebuilt
            // strings in the chosen language.
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            conf.locale = locale;
            res.updateConfiguration(conf, metrics);

            int ori = newConfig.orientation;
            // Any other orientation value, such as ORIENTATION_UNDEFINED, skips the rebuild.
            if (ori == Configuration.ORIENTATION_PORTRAIT || ori == Configuration.ORIENTATION_LANDSCAPE) {
                // The cast requires the layout's root to be a ViewGroup. The old root stays the
                // fragment's view, and the freshly inflated layout is nested inside it after its
                // old children, and their listeners, are removed.
                ViewGroup viewGroup = (ViewGroup) getView();
                viewGroup.removeAllViews();
                // viewGroup is passed as the container only to supply layout params, since inflate
                // is told not to attach; addView does the attaching.
                viewGroup.addView(onCreateView(getActivity().getLayoutInflater(), viewGroup, null));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_unit__setting, container, false);

        ((TextView) view.findViewById(R.id.tv_unit_gasMileage)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_unit_currency)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_unit_temp)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_unit_time)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_unit_press)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_unit_torque)).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            // Stores this page's FragmentPage ordinal together with a name string.
            MainPageHelper.setPageNum(FragmentPage.Unit_SettingFragment.ordinal(), "Unit_SettingFragment");
        }
    }

    @Override
    public void onClick(View v) {
        Fragment page;
        switch (v.getId()) {
            case R.id.tv_unit_gasMileage:
                page = new GasMileageSettingFragment();
                break;
            case R.id.tv_unit_currency:
                page = new CurrencySettingFragment();
                break;
            case R.id.tv_unit_temp:
                page = new TempSettingFragment();
                break;
            case R.id.tv_unit_time:
                page = new TimeSettingFragment();
                break;
            case R.id.tv_unit_press:
                page = new PressSettingFragment();
                break;
            case R.id.tv_unit_torque:
                page = new TorqueUnitView();
                break;
            default:
                return;
        }
        // mainChangeMenu on the main activity is what brings the chosen page on screen.
        AppContextHolder.getMainActivity().mainChangeMenu(page);
    }
}
