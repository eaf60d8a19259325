/*
 * Offers 24-hour and 12-hour time display as two rows with check icons, stored as "0" and "1"
 * through AppSettings. onCreateView shows the icon for the stored code. A tap goes through onClick
 * and AppConstants.checkSkipUser to timeClick, which switches the icon and saves the code. No
 * converter or other field is updated here. A configuration change rebuilds the view in place with
 * the saved language.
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

public class TimeSettingFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    public static final int DEFAULT = 0;
    /**
     * Icon for code "0" (the tv_time24 row) and icon for code "1" (the tv_time12 row). Both are
     * reassigned on each onCreateView call.
     */
    public ImageView time24Icon;
    public ImageView time12Icon;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale update and rebuild run only when PageChecker.configurationChanged accepts
        // this page's ordinal.
        if (PageChecker.configurationChanged(FragmentPage.Time_SettingFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            conf.locale = locale;
            // Writes the saved language into the shared Resources so the re-inflated strings use
            // it.
            res.updateConfiguration(conf, metrics);

            int ori = newConfig.orientation;
            if(ori == Configuration.ORIENTATION_PORTRAIT || ori == Configuration.ORIENTATION_LANDSCAPE){
                ViewGroup viewGroup = (ViewGroup) getView();
                // Clears the old children so the fresh layout is not added on top of the previous
                // one.
                viewGroup.removeAllViews();
                View newView = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
                viewGroup.addView(newView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_time__setting, container, false);

        ((TextView)view.findViewById(R.id.tv_time24)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_time12)).setOnClickListener(this);

        time24Icon = view.findViewById(R.id.iv_time24);
        time12Icon = view.findViewById(R.id.iv_time12);

        // Any stored value other than "0" or "1" leaves both icons as the layout sets them.
        switch (AppSettings.getTime(getContext())) {
            case "0":
                time24Icon.setVisibility(View.VISIBLE);
                time12Icon.setVisibility(View.INVISIBLE);
                break;
            case "1":
                time24Icon.setVisibility(View.INVISIBLE);
                time12Icon.setVisibility(View.VISIBLE);
                break;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is recorded as current only while AppConstants.isOnResumeEnabled returns true.
        if(AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.Time_SettingFragment.ordinal(), "Time_SettingFragment");
        }
    }

    @Override
    public void onClick(View v) {
        // Click handling goes through AppConstants.checkSkipUser, then timeClick.
        AppConstants.checkSkipUser(() -> timeClick(v));
    }

    /** Time display choice: changes the check icon and the saved value. */
    public final void timeClick(View v) {
        // A tap on tv_time12 saves "1" and a tap on tv_time24 saves "0"; any other id falls to
        // default and changes nothing.
        switch (v.getId()) {
            case R.id.tv_time12:
                time24Icon.setVisibility(View.INVISIBLE);
                time12Icon.setVisibility(View.VISIBLE);
                AppSettings.setTime(getContext(), "1");
                break;
            case R.id.tv_time24:
                time24Icon.setVisibility(View.VISIBLE);
                time12Icon.setVisibility(View.INVISIBLE);
                AppSettings.setTime(getContext(), "0");
                break;
            default:
                break;
        }
        return;
    }
}
