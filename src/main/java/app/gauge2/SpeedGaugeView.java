/*
 * Shows an arc speed gauge with a three-digit readout, inflated from custom_hud_gauge_1. The arc's
 * range is 180 converted through UnitConverter. All three constructors call initView, which keeps
 * the child views in the public fields that the other methods use. setSpeed converts a
 * SensorReading and passes it to setProgress, which caps it at the same converted maximum, then
 * splits the value into digit text. setChangeColor recolours the digits, the arc progress and the
 * divider, and clicks go to the GaugeClickListener.
 */
package app.gauge2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.drive2.SensorReading;
import app.mivalin.UnitConverter;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import nortatia.obdproject.R;

public final class SpeedGaugeView extends ConstraintLayout {

    public ArcSeekBar speedArc;

    public TextView speedHundreds, speedTens, speedOnes;
    public TextView backHundreds, backTens, backOnes;
    /**
     * Divider image, tinted with dividerColor in setChangeColor.
     */
    public ImageView splitBar;
    public GaugeClickListener gaugeClickListener;

    public SpeedGaugeView(Context context) {
        super(context);
        initView();
    }

    public SpeedGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpeedGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        try {
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Not attached yet; addView runs only after every lookup and label has been set up.
            View gaugeView = inflater.inflate(R.layout.custom_hud_gauge_1, this, false);

            speedArc = gaugeView.findViewById(R.id.asb_hud_gauge_1);
            // The arc maximum is 180 converted to the display unit and rounded; setProgress
            // recomputes the same bound on each call.
            speedArc.setMaxProgress(Math.round(UnitConverter.getSpeed(context, 180.0f)));
            speedHundreds = gaugeView.findViewById(R.id.tv_hud_gauge_1_100);
            speedTens = gaugeView.findViewById(R.id.tv_hud_gauge_1_10);
            speedOnes = gaugeView.findViewById(R.id.tv_hud_gauge_1_1);
            backHundreds = gaugeView.findViewById(R.id.tv_hud_gauge_1_back_100);
            backTens = gaugeView.findViewById(R.id.tv_hud_gauge_1_back_10);
            backOnes = gaugeView.findViewById(R.id.tv_hud_gauge_1_back_1);
            splitBar = gaugeView.findViewById(R.id.iv_hud_split_bar);

            TextView speedUnit = gaugeView.findViewById(R.id.tv_hud_speedUnit_gauge_1);
            speedUnit.setText(UnitConverter.getSpeedUnit(context));

            String packageName = context.getPackageName();

            // Tick labels tv_hud_gauge_1_ind0 to ind6 get 10, 30, 60, 90, 120, 150 and 170, each
            // converted and rounded, e.g. ind6 shows round(getSpeed(170)).
            for (int i = 0; i < 7; i++) {
                int resId = context.getResources().getIdentifier("tv_hud_gauge_1_ind" + i, "id", packageName);
                int speedValue = 0;

                switch (i) {
                    case 0 : speedValue = 10; break;
                    case 1 : speedValue = 30; break;
                    case 2 : speedValue = 60; break;
                    case 3 : speedValue = 90; break;
                    case 4 : speedValue = 120; break;
                    case 5 : speedValue = 150; break;
                    case 6 : speedValue = 170; break;
                }

                // A label that cannot be found fails silently here, and the loop carries on with
                // the next index.
                try {
                    TextView speedIndicator = gaugeView.findViewById(resId);
                    long indicatorValue = Math.round(UnitConverter.getSpeed(context, speedValue));
                    speedIndicator.setText(String.valueOf(indicatorValue));
                } catch (Exception ignored) {}
            }

            // Reached only if nothing above threw; otherwise the outer catch logs and the inflated
            // layout is never added, which leaves this view empty.
            addView(gaugeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChangeColor(String mainColor, String dividerColor) {
        try {
            speedHundreds.setTextColor(Color.parseColor(mainColor));
            speedTens.setTextColor(Color.parseColor(mainColor));
            speedOnes.setTextColor(Color.parseColor(mainColor));
            // Back digits use the main colour at view alpha 0.1, so they appear as faint
            // placeholders behind the live digits.
            backHundreds.setTextColor(Color.parseColor(mainColor));
            backHundreds.setAlpha(0.1f);
            backTens.setTextColor(Color.parseColor(mainColor));
            backTens.setAlpha(0.1f);
            backOnes.setTextColor(Color.parseColor(mainColor));
            backOnes.setAlpha(0.1f);
            // Only the progress colour is set; the arc track colour is not changed in this gauge.
            speedArc.setProgressColor(Color.parseColor(mainColor));
            // setColorFilter tints the divider image; a bad dividerColor throws only after all
            // other colours have been applied.
            splitBar.setColorFilter(Color.parseColor(dividerColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int speed) {
        try {
            // Example: if getSpeed returns 180 unchanged, speed 200 sets 180 while 95 sets 95;
            // values below zero pass through as they are.
            int maxValue = Math.round(UnitConverter.getSpeed(getContext(), 180.0f));
            if (speed >= maxValue) {
                speedArc.setProgress(maxValue);
            } else {
                speedArc.setProgress(speed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSpeed(SensorReading speedArgs) {
        try {
            // Truncating cast; the arc is updated before find_flag is checked, so it moves even
            // when the digits show a dash.
            int speed = (int) UnitConverter.getSpeed(getContext(), speedArgs.data);
            setProgress(speed);
            if (speedArgs.find_flag) {
                // Digit split works as in the reverse gauge: 120 gives 1, 2, 0, and 8 gives blank,
                // blank, 8.
                int speedHund = speed / 100;
                int speedTen = (speed - speedHund*100) / 10;
                int speedOne = speed % 10;
                if (speedHund == 0) {
                    speedHundreds.setText("");
                    if (speedTen == 0) { speedTens.setText("");}
                    else { speedTens.setText("" + speedTen); }
                } else {
                    speedHundreds.setText("" + speedHund);
                    speedTens.setText("" + speedTen);
                }
                speedOnes.setText("" + speedOne);
            } else {
                // No reading: hundreds and tens are blank and the ones place shows a dash.
                speedHundreds.setText("");
                speedTens.setText("");
                speedOnes.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The latest listener wins, since the click lambda reads the field when the click happens.
     */
    public void setOnGaugeClickListener(GaugeClickListener clickListener) {
        this.gaugeClickListener = clickListener;
        setOnClickListener(view -> gaugeClickListener.onClick());
    }

    /**
     * Callback with no arguments, fired on a click anywhere on the gauge.
     */
    public interface GaugeClickListener {
        void onClick();
    }
}
