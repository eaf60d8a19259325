/*
 * Lets the user pick one of three pressure units, Pa, psi or bar, each shown with a check icon.
 * onCreateView reads the stored code "0" to "2" from AppSettings.getPress and shows the matching
 * icon. A tap goes through onClick and AppConstants.checkSkipUser to pressClick, which moves the
 * icon and saves the new code. Unlike the gas mileage and temperature screens, no UnitConverter
 * field is updated here. A configuration change rebuilds the view in place with the saved
 * language.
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

public class PressSettingFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    public static final int DEFAULT = 0;
    /**
     * Check icons for the codes "0" (Pa), "1" (psi) and "2" (bar). They are set by onCreateView
     * and read by pressClick.
     */
    public ImageView paIcon;
    public ImageView psiIcon;
    public ImageView barIcon;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rebuild happens only when PageChecker.configurationChanged accepts this page's
        // ordinal.
        if (PageChecker.configurationChanged(FragmentPage.Press_SettingFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            // Writes the saved language into the shared Resources so that the re-inflated strings
            // use it.
            conf.locale = locale;
            res.updateConfiguration(conf, metrics);

            int ori = newConfig.orientation;
            if(ori == Configuration.ORIENTATION_PORTRAIT || ori == Configuration.ORIENTATION_LANDSCAPE){
                ViewGroup viewGroup = (ViewGroup) getView();
                // Clears the old children first so the fresh layout does not stack on the previous
                // one; onCreateView also reassigns the three icons.
                viewGroup.removeAllViews();
                View newView = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
                viewGroup.addView(newView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_press__setting, container, false);

        ((TextView)view.findViewById(R.id.tv_press_pa)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_press_psi)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_press_bar)).setOnClickListener(this);

        paIcon = view.findViewById(R.id.iv_press_pa);
        psiIcon = view.findViewById(R.id.iv_press_psi);
        barIcon = view.findViewById(R.id.iv_press_bar);

        // A stored value other than "0", "1" or "2" matches no case and leaves the icons as the
        // layout defines them.
        switch (AppSettings.getPress(getContext())) {
            case "0":
                paIcon.setVisibility(View.VISIBLE);
                psiIcon.setVisibility(View.INVISIBLE);
                barIcon.setVisibility(View.INVISIBLE);
                break;
            case "1":
                paIcon.setVisibility(View.INVISIBLE);
                psiIcon.setVisibility(View.VISIBLE);
                barIcon.setVisibility(View.INVISIBLE);
                break;
            case "2":
                paIcon.setVisibility(View.INVISIBLE);
                psiIcon.setVisibility(View.INVISIBLE);
                barIcon.setVisibility(View.VISIBLE);
                break;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is recorded as current only while AppConstants.isOnResumeEnabled returns true.
        if(AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.Press_SettingFragment.ordinal(), "Press_SettingFragment");
        }
    }

    @Override
    public void onClick(View v) {
        // Click handling goes through AppConstants.checkSkipUser, then pressClick.
        AppConstants.checkSkipUser(() -> pressClick(v));
    }

    /** Pressure unit choice: changes the check icon and the saved value. */
    public final void pressClick(View v) {
        // Each case shows one icon, hides the other two and saves its code; for example, the bar
        // row saves "2". Any other id falls to default and changes nothing.
        switch (v.getId()) {
            case R.id.tv_press_bar:
                paIcon.setVisibility(View.INVISIBLE);
                psiIcon.setVisibility(View.INVISIBLE);
                barIcon.setVisibility(View.VISIBLE);
                AppSettings.setPress(getContext(), "2");
                break;
            case R.id.tv_press_psi:
                paIcon.setVisibility(View.INVISIBLE);
                psiIcon.setVisibility(View.VISIBLE);
                barIcon.setVisibility(View.INVISIBLE);
                AppSettings.setPress(getContext(), "1");
                break;
            case R.id.tv_press_pa:
                paIcon.setVisibility(View.VISIBLE);
                psiIcon.setVisibility(View.INVISIBLE);
                barIcon.setVisibility(View.INVISIBLE);
                AppSettings.setPress(getContext(), "0");
                break;
            default:
                break;
        }
        return;
    }
}
