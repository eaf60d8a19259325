/*
 * Shows a full-screen HUD. onCreateView inflates the layout, builds one gauge view chosen from the
 * saved theme, applies the saved colours and window brightness, and then creates hudHandler.
 * Readings arrive on hudHandler as SensorReading messages (what 1 speed, 2 rpm, 3 distance). Speed
 * goes to whichever gauge was built and also drives a limit-speed warning that a Timer blinks
 * every 200 ms. The handlers and flags are static, so they hold the values of the most recently
 * created fragment. Messages to viewFlipHandler go to ViewFlipCallback, which mirrors the HUD root
 * through viewFlip.
 */
package app.gauge2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

import app.analytics.MainPageHelper;
import app.core2.AppConstants;
import app.drive2.SensorReading;
import app.mivalin.UnitConverter;
import app.log.ErrorLogWriter;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public class HudFragment extends Fragment {

    /**
     * onCreateView writes the brightness into these window attributes and reapplies them. It
     * dereferences this field without a check, so it must be non-null before onCreateView runs.
     */
    public static WindowManager.LayoutParams params;
    public static float originBrightness;
    public static float brightness = 1.0F;
    /**
     * Toggled by viewFlip each time the HUD root is mirrored.
     */
    public static boolean isFlip;

    /**
     * Replaced on every onCreateView, so senders reach the newest fragment's handler. It stays
     * null until the first onCreateView.
     */
    public static Handler hudHandler;
    public static Handler viewFlipHandler;

    public RelativeLayout hudRoot;
    public TextView rpmText, distText;
    public RelativeLayout limitSpeedLayout, gaugeLayout;

    public int speed = 0;
    public int limitSpeed = 0;
    /**
     * True from the first reading above limitSpeed until speed drops back or onResume resets it.
     * It keeps later readings from scheduling a second blink timer.
     */
    public boolean overLimit = false;
    /**
     * Current blink phase. The timer task flips it on each tick.
     */
    public boolean blinkOn = false;
    /**
     * Created only when speed first exceeds the limit, so it is null before that.
     */
    public Timer timer;

    // Gauge implementations
    public SpeedGaugeView speedGauge;
    /**
     * initView builds only one of these four gauges, chosen by the saved theme. The other fields
     * stay null and are skipped by the null checks.
     */
    public ReverseGaugeView reverseGauge;
    public HudGauge3View gauge3;
    public HudGauge4View gauge4;

    public String textColor = "";

    /**
     * Gives the gauge full width and its own height, and anchors it at the bottom centre of
     * gaugeLayout. gaugeLayout must already be looked up by initView; otherwise the exception is
     * printed and the gauge is not added.
     */
    public final void addGauge(View gaugeView) {
        try {
            gaugeView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            gaugeView.setVisibility(View.VISIBLE);
            gaugeLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            gaugeLayout.addView(gaugeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initColor(String textColorHex, String backColorHex) {
        // Color.parseColor throws IllegalArgumentException on a malformed string. Only the
        // background has a fallback (black), so a bad text colour leaves this method before any
        // gauge is coloured.
        rpmText.setTextColor(Color.parseColor(textColorHex));
        distText.setTextColor(Color.parseColor(textColorHex));
        try {
            hudRoot.setBackground(new ColorDrawable(Color.parseColor(backColorHex)));
        } catch (Exception e) {
            hudRoot.setBackground(new ColorDrawable(Color.parseColor("#000000")));
            e.printStackTrace();
        }
        // Only the gauge that initView built is non-null, so at most one of these four calls runs.
        if (speedGauge != null) {
            speedGauge.setChangeColor(textColorHex, backColorHex);
        }

        if (reverseGauge != null) {
            reverseGauge.setChangeColor(textColorHex, backColorHex);
        }

        if (gauge3 != null) {
            gauge3.setChangeColor(textColorHex, backColorHex);
        }

        if (gauge4 != null) {
            gauge4.setChangeColor(textColorHex, backColorHex);
        }
    }

    /**
     * Resets the display by posting a zero reading with find_flag false for speed and rpm. The rpm
     * text becomes "-", and the third and fourth gauges show "-" as well. This does nothing before
     * onCreateView has created hudHandler.
     */
    public void initHudHandler() {
        if (hudHandler != null) {
            try {
                // 1: speed, 2: rpm
                Message msg1 = hudHandler.obtainMessage(1, new SensorReading(0f, false));
                msg1.sendToTarget();
                Message msg2 = hudHandler.obtainMessage(2, new SensorReading(0f, false));
                msg2.sendToTarget();
            } catch (Exception e) {
                new ErrorLogWriter().saveErrorLog(e);
            }
        }
    }

    public void initView(View view) {
        hudRoot = view.findViewById(R.id.rl_hud);
        try {
            hudRoot.setOnClickListener(new HudRootClickListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

        rpmText = view.findViewById(R.id.tv_hud_rpm);
        distText = view.findViewById(R.id.tv_hud_dist);
        limitSpeedLayout = view.findViewById(R.id.rl_limitSpeed);
        gaugeLayout = view.findViewById(R.id.rl_gaugeLayout);

        // The unit label comes from the same UnitConverter setting that converts distances in case
        // 3 of hudHandler.
        String distUnit = UnitConverter.getDistanceUnit(getContext());
        TextView distUnitText = view.findViewById(R.id.tv_hud_dist_unit);
        distUnitText.setText(distUnit);

        try {
            // "GAUGE 2", "GAUGE 3" and "GAUGE 4" select those views, and any other value falls
            // back to SpeedGaugeView. Each gauge gets its own click handler, and all of them send
            // the same status-bar message.
            String hudGaugeColor = AppSettings.getHudGaugeTheme(getContext());
            if (hudGaugeColor.equals("GAUGE 2")) {
                reverseGauge = new ReverseGaugeView(getContext());
                reverseGauge.setOnGaugeClickListener(new Gauge2ClickHandler());
                addGauge(reverseGauge);
            } else if (hudGaugeColor.equals("GAUGE 3")) {
                gauge3 = new HudGauge3View(getContext());
                gauge3.setOnGaugeClickListener(new Gauge3ClickHandler());
                addGauge(gauge3);
            } else if (hudGaugeColor.equals("GAUGE 4")) {
                gauge4 = new HudGauge4View(getContext());
                gauge4.setOnGaugeClickListener(new Gauge4ClickHandler());
                addGauge(gauge4);
            } else {
                speedGauge = new SpeedGaugeView(getContext());
                speedGauge.setOnGaugeClickListener(new Gauge1ClickHandler());
                addGauge(speedGauge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // textColor is kept in the field. The background colour is passed on but not stored.
            textColor = AppSettings.getHudTextColor(getContext());
            String backColor = AppSettings.getHudBackGroundColor(getContext());
            initColor(textColor, backColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.real_hud_activity, container, false);
        initView(fragmentView);

        try {
            // Any message sent to this handler negates hudRoot's Y scale through ViewFlipCallback.
            viewFlipHandler = new Handler(new ViewFlipCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The saved setting is divided by 100, so 80 becomes 0.8. If the read fails,
            // brightness falls back to 0.5.
            brightness = (float) AppSettings.getBrightnees(getContext()) / 100.0F;
        } catch (Exception e) {
            brightness = 0.5F;
            e.printStackTrace();
        }
        params.screenBrightness = brightness;
        // getActivity() must be non-null here, because the window attributes are applied to the
        // host activity's window.
        getActivity().getWindow().setAttributes(params);

        try {
            // The limit is cast to int. If the read fails it keeps its previous value (0 for a new
            // fragment), and any positive speed then counts as over the limit.
            limitSpeed = (int) AppSettings.getLimitSpeed(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (MainActivity.statusBarHandler != null) {
            // Creation sends what 1 to the status bar, while taps send what 0.
            Message msgStatus = MainActivity.statusBarHandler.obtainMessage(1);
            msgStatus.sendToTarget();
        }

        // With no Looper argument, the handler binds to the thread running onCreateView, which is
        // the UI thread, so the cases below can touch views directly. msg.obj must be a
        // SensorReading for every what value, or the cast throws.
        hudHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                SensorReading reading = (SensorReading) msg.obj;

                switch (msg.what) {
                    case 1: // speed
                        // The reading is converted to the display unit and truncated. The
                        // comparison is strict: with a limit of 100, 100 shows no warning and 101
                        // starts blinking.
                        speed = (int) UnitConverter.getSpeed(getContext(), reading.data);
                        if (speed > limitSpeed) {
                            // Only the first crossing schedules a timer, with no delay and a 200
                            // ms period.
                            if (!overLimit) {
                                overLimit = true;

                                // Blink the limit-speed warning while over the limit
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            FragmentActivity activity = getActivity();
                                            if (activity != null) {
                                                activity.runOnUiThread(() -> {
                                                    // Visibility alternates on each tick, giving 200 ms
                                                    // on and 200 ms off. When blinkOn is false, the
                                                    // first tick shows the warning.
                                                    if (blinkOn) {
                                                        blinkOn = false;
                                                        if (limitSpeedLayout != null) {
                                                            limitSpeedLayout.setVisibility(View.INVISIBLE);
                                                        }
                                                    } else {
                                                        blinkOn = true;
                                                        if (limitSpeedLayout != null) {
                                                            limitSpeedLayout.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                });
                                            } else {
                                                timer.cancel();
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                };
                                timer = new Timer();
                                timer.schedule(timerTask, 0, 200);
                            }
                        } else if (overLimit) {
                            // overLimit was set true only just before the timer was created, so
                            // timer is non-null here. GONE hides the warning completely, instead
                            // of leaving its space as INVISIBLE does.
                            overLimit = false;
                            timer.cancel();
                            limitSpeedLayout.setVisibility(View.GONE);
                        }

                        // Only the first non-null gauge in this order receives the reading.
                        if (speedGauge != null) {
                            speedGauge.setSpeed(reading);
                        } else if (reverseGauge != null) {
                            reverseGauge.setSpeed(reading);
                        } else if (gauge3 != null) {
                            gauge3.setSpeed(reading);
                        } else if (gauge4 != null) {
                            gauge4.setSpeed(reading);
                        }
                        break;
                    case 2: // rpm
                        // When find_flag is false, rpm shows "-". Otherwise the value is
                        // truncated, so 812.7 shows "812".
                        if (reading.find_flag) {
                            int rpm = (int) reading.data;
                            rpmText.setText(String.valueOf(rpm));
                        } else {
                            rpmText.setText("-");
                        }
                        break;
                    case 3: // distance
                        // A reading without find_flag leaves the previous distance text. Otherwise
                        // the value is converted and shown with one decimal using the default
                        // locale, so 12.34 shows "12.3", or "12,3" where a comma is the decimal
                        // separator.
                        if (reading.find_flag) {
                            float dist = UnitConverter.getDistance(getContext(), reading.data);
                            distText.setText(String.format("%.1f", dist));
                        }
                        break;
                }
                // Returning true marks every message as handled, including unknown what values.
                return true;
            }
        });

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When enabled, this records the current page and stops any blink timer. overLimit is
        // reset so that the next over-limit reading schedules a fresh timer.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.HUD_RealBoardFragment.ordinal(), "HUD_RealBoardFragment");

            if (timer != null) {
                timer.cancel();
                overLimit = false;
            }
        }
    }

    /**
     * scale is applied directly as the Y scale. ViewFlipCallback passes the negated current scale,
     * so repeated calls alternate between 1 and -1, and isFlip toggles in step.
     */
    public void viewFlip(View view, float scale) {
        isFlip = !isFlip;
        view.setScaleY(scale);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
