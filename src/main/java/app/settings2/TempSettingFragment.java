/*
 * Offers Celsius and Fahrenheit as two rows with check icons, stored as "0" and "1" through
 * AppSettings. onCreateView shows the icon for the stored code. A tap goes through onClick and
 * AppConstants.checkSkipUser to tempClick. That method switches the icon, saves the code and then
 * copies the stored value into UnitConverter.tempSetting. A configuration change rebuilds the view
 * in place with the saved language.
 */
package app.settings2;

import app.mivalin.UnitConverter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

public class TempSettingFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    public static final int DEFAULT = 0;
    public ImageView celsiusIcon;
    public ImageView fahrenheitIcon;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale update and rebuild run only when PageChecker.configurationChanged accepts
        // this page's ordinal.
        if (PageChecker.configurationChanged(FragmentPage.Temp_SettingFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            conf.locale = locale;
            res.updateConfiguration(conf, metrics);

            int ori = newConfig.orientation;
            if (ori == Configuration.ORIENTATION_PORTRAIT || ori == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup viewGroup = (ViewGroup) getView();
                // Removes the old children before adding the fresh layout so only one copy is
                // shown; onCreateView reassigns both icon fields.
                viewGroup.removeAllViews();
                View newView = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
                viewGroup.addView(newView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_temp__setting, container, false);

        ((TextView)view.findViewById(R.id.tv_temp_C)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_temp_F)).setOnClickListener(this);

        celsiusIcon = view.findViewById(R.id.iv_temp_C);
        fahrenheitIcon = view.findViewById(R.id.iv_temp_F);

        // Any stored value other than "0" or "1" leaves both icons as the layout sets them.
        switch (AppSettings.getTemp(getContext())) {
            case "0":
                celsiusIcon.setVisibility(View.VISIBLE);
                fahrenheitIcon.setVisibility(View.INVISIBLE);
                break;
            case "1":
                celsiusIcon.setVisibility(View.INVISIBLE);
                fahrenheitIcon.setVisibility(View.VISIBLE);
                break;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is recorded as current only while AppConstants.isOnResumeEnabled returns true.
        if(AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.Temp_SettingFragment.ordinal(), "Temp_SettingFragment");
        }
    }

    @Override
    public void onClick(View v) {
        // Click handling goes through AppConstants.checkSkipUser, then tempClick.
        AppConstants.checkSkipUser(() -> tempClick(v));
    }

    /** Temperature unit choice: changes the check icon, the saved value and UnitConverter's copy. */
    public final void tempClick(View v) {
        int id = v.getId();
        // The nested checks work like a two-case switch. An id that belongs to neither row falls
        // into the empty branch and changes nothing.
        if (id != R.id.tv_temp_C) {
            if (id != R.id.tv_temp_F) {
            } else {
                celsiusIcon.setVisibility(View.INVISIBLE);
                fahrenheitIcon.setVisibility(View.VISIBLE);
                AppSettings.setTemp(getContext(), "1");
            }
        } else {
            celsiusIcon.setVisibility(View.VISIBLE);
            fahrenheitIcon.setVisibility(View.INVISIBLE);
            AppSettings.setTemp(getContext(), "0");
        }
        // The value is read back from AppSettings, so UnitConverter holds the stored value even
        // when the tapped id matched neither row.
        UnitConverter.tempSetting = AppSettings.getTemp(getContext());
    }
}
