/*
 * Lets the user choose between two torque units and saves the choice as "0" or "1". onCreateView
 * wires both unit labels to onClick and shows the check icon of the saved unit. onClick goes
 * through AppConstants.checkSkipUser to torqueClick, which swaps the icons and saves.
 * onConfigurationChanged applies the saved language again and rebuilds the page, which reads the
 * saved unit again.
 */
package app.settings2;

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

/**
 * Settings page for the torque unit: "0" N·m, "1" kgf·m. Only the saved unit shows its check icon.
 */
public class TorqueUnitView extends androidx.fragment.app.Fragment implements View.OnClickListener {

    /**
     * Assigned again by every onCreateView, so torqueClick always changes the icons of the newest
     * view.
     */
    public ImageView newtonMeterIcon;
    public ImageView kilogramMeterIcon;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.Torque_SettingFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            conf.locale = locale;
            // Forces the saved language into the resources before the view is rebuilt, so its
            // texts use that language.
            res.updateConfiguration(conf, metrics);

            int ori = newConfig.orientation;
            if (ori == Configuration.ORIENTATION_PORTRAIT || ori == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup viewGroup = (ViewGroup) getView();
                viewGroup.removeAllViews();
                // The new view goes into the existing root, and onCreateView has already pointed
                // the icon fields at its icons.
                View newView = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
                viewGroup.addView(newView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_torque__setting, container, false);

        ((TextView) view.findViewById(R.id.tv_torque_nm)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_torque_kgm)).setOnClickListener(this);

        newtonMeterIcon = view.findViewById(R.id.iv_torque_nm);
        kilogramMeterIcon = view.findViewById(R.id.iv_torque_kgm);

        // A saved value other than "0" or "1" leaves both icons as the layout sets them.
        switch (AppSettings.getTorque(getContext())) {
            case "0":
                newtonMeterIcon.setVisibility(View.VISIBLE);
                kilogramMeterIcon.setVisibility(View.INVISIBLE);
                break;
            case "1":
                newtonMeterIcon.setVisibility(View.INVISIBLE);
                kilogramMeterIcon.setVisibility(View.VISIBLE);
                break;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.Torque_SettingFragment.ordinal(), "Torque_SettingFragment");
        }
    }

    @Override
    public void onClick(View v) {
        // torqueClick runs only through checkSkipUser's callback.
        AppConstants.checkSkipUser(() -> torqueClick(v));
    }

    /** Torque unit choice: tv_torque_nm saves "0", tv_torque_kgm saves "1". */
    public final void torqueClick(View v) {
        int id = v.getId();
        // Only the two unit labels have this listener; any other id falls through and nothing
        // changes.
        if (id == R.id.tv_torque_nm) {
            newtonMeterIcon.setVisibility(View.VISIBLE);
            kilogramMeterIcon.setVisibility(View.INVISIBLE);
            // The saved value is the one onCreateView reads back to choose which icon to show.
            AppSettings.setTorque(getContext(), "0");
        } else if (id == R.id.tv_torque_kgm) {
            newtonMeterIcon.setVisibility(View.INVISIBLE);
            kilogramMeterIcon.setVisibility(View.VISIBLE);
            AppSettings.setTorque(getContext(), "1");
        }
    }
}
