/*
 * Shows the alert settings for one event code: a title, a master switch for the event, and two
 * level switches named normal and hard. The code is given to the static factory, kept in the
 * arguments Bundle and read back in onCreateView. getTemp, getNormal and getHard read the stored
 * flags for that code from AlertSettings, and each switch's checked-change listener writes its new
 * state back through the matching setter. The master switch also shows or hides the blur overlay
 * and turns the two level switches' clickability on or off.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.MainPageHelper;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import nortatia.obdproject.R;

public class EventAlertSubFragment extends Fragment {

    /**
     * Overlay shown while the event's master switch is off and hidden while it is on.
     */
    public View blurView;

    /**
     * Event codes 0 to 9. Each getter, each listener switch and getTitle map one code to its own
     * AlertSettings entries and title, and EventAlertSettingFragment passes these codes to the
     * factory.
     */
    public static final int ACCEL = 0;
    public static final int DECEL = 1;
    public static final int TURN = 2;
    public static final int SPEEDING = 3;
    public static final int IDLING = 4;
    public static final int COOLANT = 5;
    public static final int ENGIENOIL = 6;
    public static final int INTAKE = 7;
    public static final int EGT1 = 8;
    public static final int EGT2 = 9;

    /**
     * This is also kept in the arguments Bundle and read back from it in onCreateView, so an
     * instance that the framework re-creates through the no-argument constructor gets it again.
     */
    public int eventType = -1;

    /**
     * Master switch for the event; its listener also controls the two level switches below.
     */
    public Switch tempSwitch;
    /**
     * Level switches, assigned in onCreateView after the master switch's listener is set but
     * before any user change can fire it.
     */
    public Switch normalSwitch;
    public Switch hardSwitch;


    /**
     * Reads the stored master flag for the current eventType; the initial -1, or any code outside
     * 0 to 9, gives false, which starts the page with the overlay shown.
     */
    public boolean getTemp() {
        boolean value = false;
        switch (eventType) {
            case ACCEL:
                value = new AlertSettings().getEventAlertRapidAcel();
                break;
            case DECEL:
                value = new AlertSettings().getEventAlertRapidDecel();
                break;
            case TURN:
                value = new AlertSettings().getEventAlertRapidTurn();
                break;
            case SPEEDING:
                value = new AlertSettings().getEventAlertSpeeding();
                break;
            case IDLING:
                value = new AlertSettings().getEventAlertIdling();
                break;
            case COOLANT:
                value = new AlertSettings().getEventAlertCoolant();
                break;
            case ENGIENOIL:
                value = new AlertSettings().getEventAlertEngineOil();
                break;
            case INTAKE:
                value = new AlertSettings().getEventAlertIntake();
                break;
            case EGT1:
                value = new AlertSettings().getEventAlertEGT1();
                break;
            case EGT2:
                value = new AlertSettings().getEventAlertEGT2();
                break;
            default:
                value = false;
                break;
        }
        return value;
    }

    /**
     * Same mapping as getTemp, for the normal level flag; an unknown code gives false.
     */
    public boolean getNormal() {
        boolean value = false;
        switch (eventType) {
            case ACCEL:
                value = new AlertSettings().getEventAlertRapidAcelNormal();
                break;
            case DECEL:
                value = new AlertSettings().getEventAlertRapidDecelNormal();
                break;
            case TURN:
                value = new AlertSettings().getEventAlertRapidTurnNormal();
                break;
            case SPEEDING:
                value = new AlertSettings().getEventAlertSpeedingNormal();
                break;
            case IDLING:
                value = new AlertSettings().getEventAlertIdlingNormal();
                break;
            case COOLANT:
                value = new AlertSettings().getEventAlertCoolantNormal();
                break;
            case ENGIENOIL:
                value = new AlertSettings().getEventAlertEngineOilNormal();
                break;
            case INTAKE:
                value = new AlertSettings().getEventAlertIntakeNormal();
                break;
            case EGT1:
                value = new AlertSettings().getEventAlertEGT1Normal();
                break;
            case EGT2:
                value = new AlertSettings().getEventAlertEGT2Normal();
                break;
            default:
                value = false;
                break;
        }
        return value;
    }

    /**
     * Same mapping again, for the hard level flag; an unknown code gives false.
     */
    public boolean getHard() {
        boolean value = false;
        switch (eventType) {
            case ACCEL:
                value = new AlertSettings().getEventAlertRapidAcelHard();
                break;
            case DECEL:
                value = new AlertSettings().getEventAlertRapidDecelHard();
                break;
            case TURN:
                value = new AlertSettings().getEventAlertRapidTurnHard();
                break;
            case SPEEDING:
                value = new AlertSettings().getEventAlertSpeedingHard();
                break;
            case IDLING:
                value = new AlertSettings().getEventAlertIdlingHard();
                break;
            case COOLANT:
                value = new AlertSettings().getEventAlertCoolantHard();
                break;
            case ENGIENOIL:
                value = new AlertSettings().getEventAlertEngineOilHard();
                break;
            case INTAKE:
                value = new AlertSettings().getEventAlertIntakeHard();
                break;
            case EGT1:
                value = new AlertSettings().getEventAlertEGT1Hard();
                break;
            case EGT2:
                value = new AlertSettings().getEventAlertEGT2Hard();
                break;
            default:
                value = false;
                break;
        }
        return value;
    }

    /**
     * Looks up the title string for eventType; codes 5 to 9 use data_ strings rather than event_
     * strings, and an unknown code returns an empty string. It goes through getContext(), so it
     * must run while the fragment is attached, as it does from onCreateView.
     */
    public String getTitle() {
        String title = "";
        switch (eventType) {
            case ACCEL:
                title = getContext().getResources().getString(R.string.event_rapidAccel);
                break;
            case DECEL:
                title = getContext().getResources().getString(R.string.event_rapidDecel);
                break;
            case TURN:
                title = getContext().getResources().getString(R.string.event_rapidTurn);
                break;
            case SPEEDING:
                title = getContext().getResources().getString(R.string.event_speeding);
                break;
            case IDLING:
                title = getContext().getResources().getString(R.string.event_idling);
                break;
            case COOLANT:
                title = getContext().getResources().getString(R.string.data_engineCoolantTemp);
                break;
            case ENGIENOIL:
                title = getContext().getResources().getString(R.string.data_engineOilTemp);
                break;
            case INTAKE:
                title = getContext().getResources().getString(R.string.data_intakeTemp);
                break;
            case EGT1:
                title = getContext().getResources().getString(R.string.data_egt1Temp);
                break;
            case EGT2:
                title = getContext().getResources().getString(R.string.data_egt2Temp);
                break;
        }

        return title;
    }


    /**
     * Sets eventType directly and stores it in the arguments, so it survives re-creation of the fragment.
     */
    public static EventAlertSubFragment getEventAlertSubFragment(int tabID) {
        EventAlertSubFragment fragment = new EventAlertSubFragment();
        fragment.eventType = tabID;
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putInt("eventType", tabID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The current eventType is the default, so without the key the field keeps its value; for
        // an instance re-created through the no-argument constructor, the Bundle is the only
        // source, since the field starts at -1.
        if (getArguments() != null)
            eventType = getArguments().getInt("eventType", eventType);
        View view = inflater.inflate(R.layout.fragment_event_alert_sub, container, false);
        blurView = view.findViewById(R.id.v_eventAlertSub_bluer);

        TextView title = view.findViewById(R.id.tv_eventAlertSub_title);
        title.setText(getTitle());

        tempSwitch = view.findViewById(R.id.sw_eventAlertSub);
        // The checked state is set before the listener is attached, so loading the page does not
        // write the value back to AlertSettings.
        tempSwitch.setChecked(getTemp());
        tempSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Writes the master flag for the current code; an unknown code matches no case and
                // saves nothing, though the overlay and level switches still follow the new state
                // below.
                switch (eventType) {
                    case ACCEL:
                        new AlertSettings().setEventAlertRapidAcel(isChecked);
                        break;
                    case DECEL:
                        new AlertSettings().setEventAlertRapidDecel(isChecked);
                        break;
                    case TURN:
                        new AlertSettings().setEventAlertRapidTurn(isChecked);
                        break;
                    case SPEEDING:
                        new AlertSettings().setEventAlertSpeeding(isChecked);
                        break;
                    case IDLING:
                        new AlertSettings().setEventAlertIdling(isChecked);
                        break;
                    case COOLANT:
                        new AlertSettings().setEventAlertCoolant(isChecked);
                        break;
                    case ENGIENOIL:
                        new AlertSettings().setEventAlertEngineOil(isChecked);
                        break;
                    case INTAKE:
                        new AlertSettings().setEventAlertIntake(isChecked);
                        break;
                    case EGT1:
                        new AlertSettings().setEventAlertEGT1(isChecked);
                        break;
                    case EGT2:
                        new AlertSettings().setEventAlertEGT2(isChecked);
                        break;
                }

                // Same toggle as the one applied at the end of onCreateView. normalSwitch and
                // hardSwitch are assigned further down, which works because this listener fires
                // only on a later change, after both are set.
                if (isChecked) {
                    blurView.setVisibility(View.GONE);
                    normalSwitch.setClickable(true);
                    hardSwitch.setClickable(true);
                } else {
                    // Unclickable level switches keep their checked state and saved values; only
                    // new taps are blocked.
                    blurView.setVisibility(View.VISIBLE);
                    normalSwitch.setClickable(false);
                    hardSwitch.setClickable(false);
                }
            }
        });

        normalSwitch = view.findViewById(R.id.sw_eventAlertSub_normal);
        // Set before its listener, as with the master switch, so the initial state is not saved
        // again.
        normalSwitch.setChecked(getNormal());
        normalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saves the normal level flag for the current code; an unknown code saves nothing.
                switch (eventType) {
                    case ACCEL:
                        new AlertSettings().setEventAlertRapidAcelNormal(isChecked);
                        break;
                    case DECEL:
                        new AlertSettings().setEventAlertRapidDecelNormal(isChecked);
                        break;
                    case TURN:
                        new AlertSettings().setEventAlertRapidTurnNormal(isChecked);
                        break;
                    case SPEEDING:
                        new AlertSettings().setEventAlertSpeedingNormal(isChecked);
                        break;
                    case IDLING:
                        new AlertSettings().setEventAlertIdlingNormal(isChecked);
                        break;
                    case COOLANT:
                        new AlertSettings().setEventAlertCoolantNormal(isChecked);
                        break;
                    case ENGIENOIL:
                        new AlertSettings().setEventAlertEngineOilNormal(isChecked);
                        break;
                    case INTAKE:
                        new AlertSettings().setEventAlertIntakeNormal(isChecked);
                        break;
                    case EGT1:
                        new AlertSettings().setEventAlertEGT1Normal(isChecked);
                        break;
                    case EGT2:
                        new AlertSettings().setEventAlertEGT2Normal(isChecked);
                        break;
                }
            }
        });

        hardSwitch = view.findViewById(R.id.sw_eventAlertSub_hard);
        // Again set before the listener, so opening the page writes nothing.
        hardSwitch.setChecked(getHard());
        hardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saves the hard level flag for the current code; an unknown code saves nothing.
                switch (eventType) {
                    case ACCEL:
                        new AlertSettings().setEventAlertRapidAcelHard(isChecked);
                        break;
                    case DECEL:
                        new AlertSettings().setEventAlertRapidDecelHard(isChecked);
                        break;
                    case TURN:
                        new AlertSettings().setEventAlertRapidTurnHard(isChecked);
                        break;
                    case SPEEDING:
                        new AlertSettings().setEventAlertSpeedingHard(isChecked);
                        break;
                    case IDLING:
                        new AlertSettings().setEventAlertIdlingHard(isChecked);
                        break;
                    case COOLANT:
                        new AlertSettings().setEventAlertCoolantHard(isChecked);
                        break;
                    case ENGIENOIL:
                        new AlertSettings().setEventAlertEngineOilHard(isChecked);
                        break;
                    case INTAKE:
                        new AlertSettings().setEventAlertIntakeHard(isChecked);
                        break;
                    case EGT1:
                        new AlertSettings().setEventAlertEGT1Hard(isChecked);
                        break;
                    case EGT2:
                        new AlertSettings().setEventAlertEGT2Hard(isChecked);
                        break;
                }
            }
        });

        // Applies the starting state only after all three switches are found, since it touches the
        // level switches; for example, a stored master flag of false shows the overlay and makes
        // both level switches unclickable.
        if (getTemp()) {
            blurView.setVisibility(View.GONE);
            normalSwitch.setClickable(true);
            hardSwitch.setClickable(true);
        } else {
            blurView.setVisibility(View.VISIBLE);
            normalSwitch.setClickable(false);
            hardSwitch.setClickable(false);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page's FragmentPage ordinal, gated by AppConstants.isOnResumeEnabled() as
        // on the parent settings page.
        if (AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.EventAlertSubFragment.ordinal(), "EventAlertSubFragment");
    }
}
