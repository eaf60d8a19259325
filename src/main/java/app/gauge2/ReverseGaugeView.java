/*
 * Shows a left-right mirrored arc speed gauge with a three-digit readout, inflated from
 * custom_hud_gauge_2 into this ConstraintLayout. Both constructors call initView first. The other
 * methods work on the child views that initView looks up and keeps in the public fields. setSpeed
 * converts a SensorReading through UnitConverter, drives the arc via setProgress and splits the
 * value into digit text. setChangeColor and setViewColor recolour the views, and a click on the
 * gauge goes to the ReverseGaugeClickListener.
 */
package app.gauge2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.drive2.SensorReading;
import app.mivalin.UnitConverter;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import nortatia.obdproject.R;

public final class ReverseGaugeView extends ConstraintLayout {

    /**
     * Arc that initView flips horizontally; setProgress sets its value.
     */
    public ArcSeekBar speedArc;

    /**
     * Live speed digits, filled by setSpeed with leading zeros left blank.
     */
    public TextView speedHundreds, speedTens, speedOnes;
    /**
     * Back digits take the main colour but are drawn at 10% view alpha by setChangeColor; no
     * method here changes their text.
     */
    public TextView backHundreds, backTens, backOnes;
    /**
     * The two background panels, coloured by either setChangeColor (subColor) or setViewColor.
     */
    public View backgroundViewTop;
    public View backgroundViewBottom;
    /**
     * Read when a click happens, not when the click handler is installed.
     */
    public ReverseGaugeClickListener gaugeClickListener;

    public ReverseGaugeView(Context context) {
        super(context);
        initView();
    }

    public ReverseGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        try {
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added explicitly, so the layout root
            // becomes a single child of this view.
            View reverseGaugeView = inflater.inflate(R.layout.custom_hud_gauge_2, this, false);
            addView(reverseGaugeView);

            speedArc = reverseGaugeView.findViewById(R.id.asb_hud_gauge_2);
            // Sets the arc's scaleX to the negated scaleX of the inflated root, e.g. root 1 gives
            // arc -1, which mirrors the arc left to right.
            speedArc.setScaleX(reverseGaugeView.getScaleX()*-1f);
            speedHundreds = reverseGaugeView.findViewById(R.id.tv_hud_gauge_2_100);
            speedTens = reverseGaugeView.findViewById(R.id.tv_hud_gauge_2_10);
            speedOnes = reverseGaugeView.findViewById(R.id.tv_hud_gauge_2_1);
            backHundreds = reverseGaugeView.findViewById(R.id.tv_hud_gauge_2_back_100);
            backTens = reverseGaugeView.findViewById(R.id.tv_hud_gauge_2_back_10);
            backOnes = reverseGaugeView.findViewById(R.id.tv_hud_gauge_2_back_1);
            backgroundViewTop = reverseGaugeView.findViewById(R.id.v_screenView);
            backgroundViewBottom = reverseGaugeView.findViewById(R.id.v_screenView2);

            TextView speedUnit = reverseGaugeView.findViewById(R.id.tv_hud_speedUnit_gauge_2);
            // Label shows whatever unit string UnitConverter.getSpeedUnit returns for this
            // context.
            speedUnit.setText(UnitConverter.getSpeedUnit(getContext()));

            String packageName = context.getPackageName();

            // Fills tick labels tv_hud_gauge_2_ind0 to ind6, looked up by name at run time; index
            // 0 has no case and keeps 0, the others get 30 to 180 in steps of 30.
            for (int i = 0; i < 7; i++) {
                int resId = context.getResources().getIdentifier("tv_hud_gauge_2_ind" + i, "id", packageName);
                int speedValue = 0;

                switch (i) {
                    case 1 : speedValue = 30; break;
                    case 2 : speedValue = 60; break;
                    case 3 : speedValue = 90; break;
                    case 4 : speedValue = 120; break;
                    case 5 : speedValue = 150; break;
                    case 6 : speedValue = 180; break;
                }

                try {
                    TextView speedIndicator = reverseGaugeView.findViewById(resId);
                    // Each tick value goes through UnitConverter.getSpeed and is rounded, e.g. i =
                    // 4 shows round(getSpeed(120)); a label that cannot be found only fails its
                    // own iteration, because this inner catch lets the loop go on.
                    long indicatorValue = Math.round(UnitConverter.getSpeed(context, speedValue));
                    speedIndicator.setText(String.valueOf(indicatorValue));
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
        catch (Exception e) {
            // Any failure above leaves the later fields null; later setters that touch them then
            // throw inside their own try blocks and only log.
            e.printStackTrace();
        }
    }

    public void setChangeColor(String mainColor, String subColor) {
        try {
            // 본래 색상 * 10%
            int argb = Color.parseColor(mainColor);
            try {
                int alpha = Color.alpha(argb);
                int red = Color.red(argb);
                int green = Color.green(argb);
                int blue = Color.blue(argb);
                // Only alpha is scaled: opaque #RRGGBB input has alpha 255, giving round(25.5) =
                // 26, with red, green and blue unchanged.
                argb = Color.argb(Math.round(alpha * 0.1f), red, green, blue);
            } catch (Exception e) { e.printStackTrace(); }

            // The faded colour goes to the arc track, while the digits and the arc progress below
            // get the full main colour.
            speedArc.setProgressBackgroundColor(argb);
            // An unparsable mainColor already fails at the first parse above, so in that case no
            // view changes.
            speedHundreds.setTextColor(Color.parseColor(mainColor));
            speedTens.setTextColor(Color.parseColor(mainColor));
            speedOnes.setTextColor(Color.parseColor(mainColor));
            backHundreds.setTextColor(Color.parseColor(mainColor));
            // Back digits share the main colour, but their view alpha of 0.1 makes them faint.
            backHundreds.setAlpha(0.1f);
            backTens.setTextColor(Color.parseColor(mainColor));
            backTens.setAlpha(0.1f);
            backOnes.setTextColor(Color.parseColor(mainColor));
            backOnes.setAlpha(0.1f);
            speedArc.setProgressColor(Color.parseColor(mainColor));

            // An invalid subColor throws here, after all main-colour changes have already been
            // applied.
            backgroundViewTop.setBackgroundColor(Color.parseColor(subColor));
            backgroundViewBottom.setBackgroundColor(Color.parseColor(subColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arc value is the speed plus 15, so speed 0 gives progress 15 and speed 100 gives 115; no
     * clamping happens here.
     */
    public void setProgress(int speed) {
        try {
            speedArc.setProgress(speed + 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSpeed(SensorReading speedArgs) {
        try {
            // The cast truncates the converted speed, e.g. 59.9 becomes 59; the arc is updated
            // whether or not find_flag is set.
            int speed = (int) UnitConverter.getSpeed(getContext(), speedArgs.data);
            setProgress(speed);
            if (speedArgs.find_flag) {
                // Worked split: 105 gives 1, 0, 5 and shows all three; 45 gives 0, 4, 5 and shows
                // blank, 4, 5; 7 shows only 7, so only leading zeros are blanked.
                int speedHund = speed / 100;
                int speedTen = (speed - speedHund * 100) / 10;
                int speedOne = speed % 10;
                if (speedHund == 0) {
                    speedHundreds.setText("");
                    if (speedTen == 0) {
                        speedTens.setText("");
                    } else {
                        speedTens.setText("" + speedTen);
                    }
                } else {
                    speedHundreds.setText("" + speedHund);
                    speedTens.setText("" + speedTen);
                }
                speedOnes.setText("" + speedOne);
            } else {
                // Without find_flag the readout shows a single dash, although the arc above has
                // still been set from data.
                speedHundreds.setText("");
                speedTens.setText("");
                speedOnes.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; the lambda reads gaugeClickListener at click time, so only
     * the most recent listener is called.
     */
    public void setOnGaugeClickListener(ReverseGaugeClickListener clickListener) {
        this.gaugeClickListener = clickListener;
        setOnClickListener(view -> gaugeClickListener.onClick());
    }

    /**
     * Takes an already resolved colour int rather than a string and recolours only the two
     * background panels.
     */
    public void setViewColor(int color) {
        try {
            backgroundViewTop.setBackgroundColor(color);
            backgroundViewBottom.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback with no arguments, fired when the whole gauge view is clicked.
     */
    public interface ReverseGaugeClickListener {
        void onClick();
    }
}
