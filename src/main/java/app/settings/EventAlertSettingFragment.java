/*
 * Shows the event alert settings page: a master switch, a sound switch, an SUA switch, and rows
 * that each open an EventAlertSubFragment for one event code. onCreateView loads each switch from
 * AlertSettings and then calls enableSettings or disableSettings, which attach or detach the row
 * click handlers and hide or show the blur overlay. Every click goes through onClick into
 * eventAlertClick, which saves switch states and, for the master switch, flips the page between
 * those two modes. A configuration change re-applies the saved language and rebuilds the view in
 * place.
 */
package app.settings;

import app.alert.EventEffect;
import nortatia.obdproject.Main.MainActivity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

public class EventAlertSettingFragment extends Fragment implements View.OnClickListener {
    public LinearLayout rapidAccelLayout, rapidDecelLayout, rapidTurnLayout, speedingLayout
            , idlingLayout, coolantLayout, engineOilLayout, intakeLayout, egt1Layout, egt2Layout;

    /**
     * Static, so the value passed to getInstance is shared by every instance and read back through
     * getIsBasicSettingView; nothing else in this class reads it.
     */
    public static boolean isBasicSettingView;
    public View blurView;
    public Switch switchAll, switchSUA, switchSound;

    public EventAlertSettingFragment() {

    }

    public static EventAlertSettingFragment getInstance(boolean isBasicSetting) {
        EventAlertSettingFragment fragment = new EventAlertSettingFragment();
        isBasicSettingView = isBasicSetting;
        return fragment;
    }

    public static boolean getIsBasicSettingView() {
        return isBasicSettingView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_alert__setting, container, false);

        blurView = view.findViewById(R.id.v_eventAlertSetting_bluer);

        switchAll = view.findViewById(R.id.sw_eventAlert_all);
        // The switches use click listeners rather than checked-change listeners, so these
        // setChecked calls, and the later ones in enableSettings and disableSettings, save
        // nothing; only a click reaching eventAlertClick writes to AlertSettings.
        switchAll.setChecked(new AlertSettings().getEventAlertAll());
        switchAll.setOnClickListener(this);

        switchSound = view.findViewById(R.id.sw_eventAlert_sound);
        switchSound.setChecked(new AlertSettings().getAlertSound());
        switchSound.setOnClickListener(this);

        rapidAccelLayout = view.findViewById(R.id.ll_eventAlertSetting_rapidAccel);
        rapidDecelLayout = view.findViewById(R.id.ll_eventAlertSetting_rapidDecel);
        rapidTurnLayout = view.findViewById(R.id.ll_eventAlertSetting_rapidTurn);
        speedingLayout = view.findViewById(R.id.ll_eventAlertSetting_speeding);
        idlingLayout = view.findViewById(R.id.ll_eventAlertSetting_idling);

        // The SUA row itself gets no listener; only its switch responds, and the master switch
        // toggles that switch's clickability.
        LinearLayout SUALayout = view.findViewById(R.id.ll_eventAlertSetting_SUA);
        switchSUA = view.findViewById(R.id.sw_eventAlert_SUA);
        switchSUA.setChecked(new AlertSettings().getEventAlertSUA());
        switchSUA.setOnClickListener(this);

        coolantLayout = view.findViewById(R.id.ll_eventAlertSetting_anomalyCoolant);
        engineOilLayout = view.findViewById(R.id.ll_eventAlertSetting_anomalyEngineOil);
        intakeLayout = view.findViewById(R.id.ll_eventAlertSetting_anomalyIntake);
        egt1Layout = view.findViewById(R.id.ll_eventAlertSetting_anomalyEGT1);
        egt2Layout = view.findViewById(R.id.ll_eventAlertSetting_anomalyEGT2);

        // Must run after every view above is found, since both branches touch the row layouts and
        // the switches.
        if (new AlertSettings().getEventAlertAll()) {
            enableSettings();
        } else {
            disableSettings();
        }
        return view;
    }

    /**
     * Hides the blur overlay, lets each event row open its sub-page, makes the SUA and sound
     * switches clickable again, and restores the sound switch from its saved value, which
     * disableSettings had only unchecked on screen.
     */
    public final void enableSettings(){
        blurView.setVisibility(View.GONE);
        rapidAccelLayout.setOnClickListener(this);
        rapidDecelLayout.setOnClickListener(this);
        rapidTurnLayout.setOnClickListener(this);
        speedingLayout.setOnClickListener(this);
        idlingLayout.setOnClickListener(this);
        coolantLayout.setOnClickListener(this);
        engineOilLayout.setOnClickListener(this);
        intakeLayout.setOnClickListener(this);
        egt1Layout.setOnClickListener(this);
        egt2Layout.setOnClickListener(this);

        switchSUA.setClickable(true);
        switchSound.setChecked(new AlertSettings().getAlertSound());
        switchSound.setClickable(true);
    }

    /**
     * Shows the blur overlay and detaches the row handlers, so tapping a row does nothing while
     * the master switch is off.
     */
    public final void disableSettings(){
        blurView.setVisibility(View.VISIBLE);
        rapidAccelLayout.setOnClickListener(null);
        rapidDecelLayout.setOnClickListener(null);
        rapidTurnLayout.setOnClickListener(null);
        speedingLayout.setOnClickListener(null);
        idlingLayout.setOnClickListener(null);
        coolantLayout.setOnClickListener(null);
        engineOilLayout.setOnClickListener(null);
        intakeLayout.setOnClickListener(null);
        egt1Layout.setOnClickListener(null);
        egt2Layout.setOnClickListener(null);

        switchSUA.setClickable(false);
        // Only the on-screen state is unchecked; the saved sound setting keeps its value, and
        // enableSettings shows it again.
        switchSound.setChecked(false);
        switchSound.setClickable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page's FragmentPage ordinal to MainPageHelper, but only when
        // AppConstants.isOnResumeEnabled() allows it.
        if (AppConstants.isOnResumeEnabled())
        MainPageHelper.setPageNum(FragmentPage.EventAlert_SettingFragment.ordinal(), "EventAlert_SettingFragment");
    }

    @Override
    public void onClick(View view) {
        // The handling runs in the callback passed to AppConstants.checkSkipUser. When
        // AppConstants.isSkipUser() holds, the three switches are also passed to
        // AppConstants.checkSwitch, once inside the callback and once more after checkSkipUser
        // returns.
        AppConstants.checkSkipUser(() -> {
            eventAlertClick(view);
            switch (view.getId()) {
                case R.id.sw_eventAlert_all:
                case R.id.sw_eventAlert_SUA:
                    if(AppConstants.isSkipUser()) AppConstants.checkSwitch((Switch) view);
                    break;
                case R.id.sw_eventAlert_sound:
                    if(AppConstants.isSkipUser()) AppConstants.checkSwitch((Switch) view);
                    break;
            }
        });
        if (AppConstants.isSkipUser()) {
            switch (view.getId()) {
                case R.id.sw_eventAlert_SUA:
                case R.id.sw_eventAlert_all:
                case R.id.sw_eventAlert_sound:
                    AppConstants.checkSwitch((Switch) view);
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns at once unless PageChecker accepts the change for this page's ordinal.
        if (!PageChecker.configurationChanged(FragmentPage.EventAlert_SettingFragment.ordinal())) return;
        String currentLanguage = AppSettings.getLanguage(getContext());
        Locale locale = new Locale(currentLanguage);

        Resources r = getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        Configuration config = r.getConfiguration();
        // Re-applies the language saved in AppSettings to the fragment's resources before
        // inflating again, so the rebuilt view takes its strings in that language.
        config.locale = locale;
        r.updateConfiguration(config, dm);

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

            ViewGroup contentView = (ViewGroup) getView();
            // The old children are removed and a fresh layout from onCreateView is added into the
            // same root view. This also re-binds every field and listener to the new views and
            // re-reads each saved switch state.
            contentView.removeAllViews();
            contentView.addView(onCreateView(getActivity().getLayoutInflater(), contentView, null));
        }
    }

    /** Saves the all / sound / SUA switches; each event row opens its sub-page. */
    public final void eventAlertClick(View v) {
        // Both the switch cases and the row cases come through here; rows reach it only while
        // enableSettings has set this fragment as their click listener.
        switch (v.getId()) {
            case R.id.sw_eventAlert_all:
                // Saves the master switch state, then switches the page to match it; for example,
                // unchecking it stores false and calls disableSettings, which also unchecks the
                // sound switch on screen.
                new AlertSettings().setEventAlertAll(switchAll.isChecked());
                if (switchAll.isChecked()) {
                    enableSettings();
                } else {
                    disableSettings();
                }
                break;
            case R.id.sw_eventAlert_sound:
                // The beep plays only when the sound switch has just been turned on, and it plays
                // before the new state is saved.
                if (switchSound.isChecked()) {
                    EventEffect.playBeep();
                }
                new AlertSettings().setAlertSound(switchSound.isChecked());
                break;
            // Each row opens the sub-page for its event code by casting the context to
            // MainActivity, so this fragment must be hosted by that activity.
            case R.id.ll_eventAlertSetting_rapidAccel:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.ACCEL));
                break;
            case R.id.ll_eventAlertSetting_rapidDecel:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.DECEL));
                break;
            case R.id.ll_eventAlertSetting_rapidTurn:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.TURN));
                break;
            case R.id.ll_eventAlertSetting_speeding:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.SPEEDING));
                break;
            case R.id.ll_eventAlertSetting_idling:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.IDLING));
                break;
            case R.id.ll_eventAlertSetting_anomalyCoolant:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.COOLANT));
                break;
            case R.id.ll_eventAlertSetting_anomalyEngineOil:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.ENGIENOIL));
                break;
            case R.id.ll_eventAlertSetting_anomalyIntake:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.INTAKE));
                break;
            case R.id.ll_eventAlertSetting_anomalyEGT1:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.EGT1));
                break;
            case R.id.ll_eventAlertSetting_anomalyEGT2:
                ((MainActivity) getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(EventAlertSubFragment.EGT2));
                break;
            case R.id.sw_eventAlert_SUA:
                new AlertSettings().setEventAlertSUA(switchSUA.isChecked());
                break;
            default:
                break;
        }
        return;
    }
}
