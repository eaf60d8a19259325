/*
 * Custom view for the fourth HUD gauge. It shows a three-digit speed readout over faint background
 * digits with a unit label, and has no progress bars. The constructors build it through
 * inflateLayout. setChangeColor paints the six digit views, and setSpeed converts a SensorReading
 * to the display unit and fills the digits with leading zeros blanked. Taps on the container reach
 * the Gauge4ClickCallback set by setOnGaugeClickListener.
 */
package app.gauge2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.drive2.SensorReading;
import app.mivalin.UnitConverter;
import nortatia.obdproject.R;

public final class HudGauge4View extends RelativeLayout {

    public interface Gauge4ClickCallback {
        void onClick();
    }

    public Gauge4ClickCallback clickCallback;
    /**
     * Created by the field initialiser before the constructor body calls inflateLayout, so it is
     * ready to attach. It does nothing until a callback is set.
     */
    public View.OnClickListener clickListener = view -> {
        if (clickCallback != null) {
            clickCallback.onClick();
        }
    };
    public TextView backTens, speedHundreds, speedTens, speedOnes, backHundreds, backOnes;

    public HudGauge4View(Context context) {
        super(context);
        inflateLayout();
    }

    public HudGauge4View(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public final void inflateLayout() {
        try {
            // With a null parent, the root's XML layout_ attributes are not applied. The root is
            // added to this view at the end.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_hud_gauge_4, null);
            speedHundreds = root.findViewById(R.id.tv_hud_gauge_4_100);
            speedTens = root.findViewById(R.id.tv_hud_gauge_4_10);
            speedOnes = root.findViewById(R.id.tv_hud_gauge_4_1);

            backHundreds = root.findViewById(R.id.tv_hud_gauge_4_back_100);
            backTens = root.findViewById(R.id.tv_hud_gauge_4_back_10);
            backOnes = root.findViewById(R.id.tv_hud_gauge_4_back_1);

            ScalableLayout sl = root.findViewById(R.id.sl_gauge_4);
            if (sl != null) {
                sl.setOnClickListener(clickListener);
            } else {
                ScalableLayout fallback = root.findViewById(R.id.sl_gauge_4);
                if (fallback != null) {
                    fallback.setOnClickListener(clickListener);
                }
            }

            TextView speedUnit = root.findViewById(R.id.tv_hud_speedUnit_gauge_4);
            speedUnit.setText(UnitConverter.getSpeedUnit(getContext()));

            addView(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChangeColor(String textColor, String hex) {
        try {
            // Parsing comes first, so a malformed textColor throws before any view changes, and
            // the exception is printed.
            int color = Color.parseColor(textColor);
            speedHundreds.setTextColor(color);
            speedTens.setTextColor(color);
            speedOnes.setTextColor(color);
            backHundreds.setTextColor(color);
            // Background digits use the same colour at 10% opacity.
            backHundreds.setAlpha(0.1F);
            backTens.setTextColor(color);
            backTens.setAlpha(0.1F);
            backOnes.setTextColor(color);
            backOnes.setAlpha(0.1F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnGaugeClickListener(Gauge4ClickCallback gauge4ClickListener) {
        clickCallback = gauge4ClickListener;
    }

    public void setSpeed(SensorReading sensorReading) {
        try {
            // Converted to the display unit and truncated, so 88.9 becomes 88.
            int speed = (int) UnitConverter.getSpeed(getContext(), sensorReading.data);
            if (sensorReading.find_flag) {
                // 205 shows "2","0","5"; 60 shows blank,"6","0"; 7 shows blank, blank,"7". Tens
                // are blank only when hundreds is also zero.
                int hundreds = speed / 100;
                int tens = (speed - hundreds * 100) / 10;
                int ones = speed % 10;

                if (hundreds == 0) {
                    speedHundreds.setText("");
                    if (tens == 0) {
                        speedTens.setText("");
                    } else {
                        speedTens.setText("" + tens);
                    }
                } else {
                    speedHundreds.setText("" + hundreds);
                    speedTens.setText("" + tens);
                }
                speedOnes.setText("" + ones);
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
