/*
 * Custom view for the third HUD gauge. It inflates a layout with a three-digit speed readout over
 * faint background digits and a five-segment progress bar, and forwards taps on its container to a
 * Gauge3ClickCallback. setSpeed converts a SensorReading to the display speed unit, fills the
 * segments through setProgress, and splits the number into hundreds, tens and ones. setChangeColor
 * paints the digits and bars with the text colour, and the line views and icon with the background
 * colour. It relies on the views that the constructors find through inflateLayout.
 */
package app.gauge2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.drive2.SensorReading;
import app.mivalin.UnitConverter;
import nortatia.obdproject.R;

public final class HudGauge3View extends RelativeLayout {

    // Callback interface (nested)
    public interface Gauge3ClickCallback {
        void onClick();
    }

    /**
     * Set by setOnGaugeClickListener. Taps before then are ignored.
     */
    public Gauge3ClickCallback clickCallback;

    // Forwards clicks on the gauge container to the callback
    public View.OnClickListener clickListener = view -> {
        if (clickCallback != null) {
            clickCallback.onClick();
        }
    };

    /**
     * The back* views are background digits that setChangeColor shows at 10% opacity behind the
     * speed digits.
     */
    public TextView backTens, speedHundreds, speedTens, speedOnes, backHundreds, backOnes;
    public ProgressBar gaugeBar1, gaugeBar2, gaugeBar3, gaugeBar4, gaugeBar5;
    public View lineView1, lineView2;
    public ImageView hudIcon;

    public HudGauge3View(Context context) {
        super(context);
        inflateLayout();
    }

    public HudGauge3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public final void inflateLayout() {
        try {
            // With a null parent, the layout_ attributes on the XML root are not applied. The root
            // is added to this view at the end.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_hud_gauge_3, null);

            speedHundreds = root.findViewById(R.id.tv_hud_gauge_3_100);
            speedTens = root.findViewById(R.id.tv_hud_gauge_3_10);
            speedOnes = root.findViewById(R.id.tv_hud_gauge_3_1);

            backHundreds = root.findViewById(R.id.tv_hud_gauge_3_back_100);
            backTens = root.findViewById(R.id.tv_hud_gauge_3_back_10);
            backOnes = root.findViewById(R.id.tv_hud_gauge_3_back_1);

            gaugeBar1 = root.findViewById(R.id.pb_gauge_1);
            gaugeBar2 = root.findViewById(R.id.pb_gauge_2);
            gaugeBar3 = root.findViewById(R.id.pb_gauge_3);
            gaugeBar4 = root.findViewById(R.id.pb_gauge_4);
            gaugeBar5 = root.findViewById(R.id.pb_gauge_5);

            lineView1 = root.findViewById(R.id.v_view1);
            lineView2 = root.findViewById(R.id.v_view2);

            hudIcon = root.findViewById(R.id.iv_hud_gauge);

            ScalableLayout container = root.findViewById(R.id.sl_gauge_3);
            // ScalableLayout can be null if not found: guard to avoid NPE
            if (container != null) {
                container.setOnClickListener(clickListener);
            } else {
                ScalableLayout fallback = root.findViewById(R.id.sl_gauge_3);
                if (fallback != null) {
                    fallback.setOnClickListener(clickListener);
                }
            }

            // Set speed unit text
            TextView unitView = root.findViewById(R.id.tv_hud_speedUnit_gauge_3);
            // The unit label comes from the same UnitConverter setting that getSpeed uses in
            // setSpeed.
            String unit = UnitConverter.getSpeedUnit(getContext());
            unitView.setText(unit);

            // Any exception before this point leaves the view without children. Later calls then
            // fail inside their own try blocks.
            addView(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An exception is printed and stops the colouring part-way. The text colour is applied before
     * the background colour is parsed, so a bad backColor still leaves the digits and bars
     * coloured.
     */
    public void setChangeColor(String textColor, String backColor) {
        try {
            int text = Color.parseColor(textColor);

            speedHundreds.setTextColor(text);
            speedTens.setTextColor(text);
            speedOnes.setTextColor(text);

            backHundreds.setTextColor(text);
            // Background digits use the text colour at 10% opacity.
            backHundreds.setAlpha(0.1F);
            backTens.setTextColor(text);
            backTens.setAlpha(0.1F);
            backOnes.setTextColor(text);
            backOnes.setAlpha(0.1F);

            gaugeBar1.setProgressTintList(ColorStateList.valueOf(text));
            gaugeBar2.setProgressTintList(ColorStateList.valueOf(text));
            gaugeBar3.setProgressTintList(ColorStateList.valueOf(text));
            gaugeBar4.setProgressTintList(ColorStateList.valueOf(text));
            gaugeBar5.setProgressTintList(ColorStateList.valueOf(text));

            int back = Color.parseColor(backColor);
            lineView1.setBackgroundColor(back);
            lineView2.setBackgroundColor(back);

            hudIcon.setColorFilter(back);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the five bars in sequence with segment sizes 5, 20, 30, 30 and the rest. Each earlier
     * bar is set to its full size before the next one takes the remainder. For example, 40 gives
     * 5, 20, 15, 0, 0, and 100 gives 5, 20, 30, 30, 15.
     */
    public void setProgress(int value) {
        try {
            // Zero or negative values go to the first bar unchanged.
            if (value <= 0) {
                gaugeBar1.setProgress(value);
                gaugeBar2.setProgress(0);
                gaugeBar3.setProgress(0);
                gaugeBar4.setProgress(0);
                gaugeBar5.setProgress(0);
            } else if (value > 0 && value <= 5) {
                gaugeBar1.setProgress(value);
                gaugeBar2.setProgress(0);
                gaugeBar3.setProgress(0);
                gaugeBar4.setProgress(0);
                gaugeBar5.setProgress(0);
            } else if (value > 5 && value <= 25) {
                gaugeBar1.setProgress(5);
                gaugeBar2.setProgress(value - 5);
                gaugeBar3.setProgress(0);
                gaugeBar4.setProgress(0);
                gaugeBar5.setProgress(0);
            } else if (value > 25 && value <= 55) {
                gaugeBar1.setProgress(5);
                gaugeBar2.setProgress(20);
                gaugeBar3.setProgress(value - 25);
                gaugeBar4.setProgress(0);
                gaugeBar5.setProgress(0);
            } else if (value > 55 && value <= 85) {
                gaugeBar1.setProgress(5);
                gaugeBar2.setProgress(20);
                gaugeBar3.setProgress(30);
                gaugeBar4.setProgress(value - 55);
                gaugeBar5.setProgress(0);
            } else if (value > 80) {
                gaugeBar1.setProgress(5);
                gaugeBar2.setProgress(20);
                gaugeBar3.setProgress(30);
                gaugeBar4.setProgress(30);
                gaugeBar5.setProgress(value - 85);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnGaugeClickListener(Gauge3ClickCallback gauge3ClickListener) {
        clickCallback = gauge3ClickListener;
    }

    public void setSpeed(SensorReading reading) {
        try {
            // Converted to the display unit and truncated. The bars are set even when find_flag is
            // false, so the zero reading from initHudHandler empties them.
            int speed = (int) UnitConverter.getSpeed(getContext(), reading.data);
            int progress = speed;
            setProgress(progress);

            if (reading.find_flag) {
                // Leading zeros are blanked. 123 shows "1","2","3"; 105 shows "1","0","5"; 47
                // shows blank,"4","7"; 8 shows only "8".
                int hundreds = speed / 100;
                int tens = (speed - (hundreds * 100)) / 10;
                int ones = speed % 10;

                if (hundreds == 0) {
                    speedHundreds.setText("");
                    if (tens == 0) {
                        speedTens.setText("");
                    } else {
                        speedTens.setText(tens + "");
                    }
                } else {
                    speedHundreds.setText(hundreds + "");
                    speedTens.setText(tens + "");
                }

                speedOnes.setText(ones + "");
            } else {
                // With no value, the leading digits are blanked and "-" appears in the ones place.
                speedHundreds.setText("");
                speedTens.setText("");
                speedOnes.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
