/*
 * Builds the simplest HUD speed gauge preview: only foreground and background hundreds, tens and
 * units digits plus a speed unit label. initView binds them once from the constructor and sets the
 * unit text. setChangeColor takes two colour strings like the other gauges but colours every digit
 * from the first.
 */
package nortatia.obdproject.HUD.Hud_Setting;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mivalin.UnitConverter;

import nortatia.obdproject.R;

public class HUD_Setting_Gauge_4 extends RelativeLayout {

    public TextView tvSpeed100, tvSpeed10, tvSpeed1, tvSpeedBack100, tvSpeedBack10, tvSpeedBack1;

    public HUD_Setting_Gauge_4(Context context) {
        super(context);
        initView();
    }

    public HUD_Setting_Gauge_4(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView(){
        try{
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.custom_hud_setting_gauge_4, null);

            tvSpeed100 = view.findViewById(R.id.tv_hud_gauge_setting_4_100);
            tvSpeed10 = view.findViewById(R.id.tv_hud_gauge_setting_4_10);
            tvSpeed1 = view.findViewById(R.id.tv_hud_gauge_setting_4_1);

            tvSpeedBack100 = view.findViewById(R.id.tv_hud_gauge_setting_4_back_100);
            tvSpeedBack10 = view.findViewById(R.id.tv_hud_gauge_setting_4_back_10);
            tvSpeedBack1 = view.findViewById(R.id.tv_hud_gauge_setting_4_back_1);

            // The unit label is looked up only to set its text; a missing id throws a
            // NullPointerException at setText and skips addView.
            TextView tvUnit = view.findViewById(R.id.tv_hud_speedUnit_gauge_setting_4);

            // Set speed unit
            tvUnit.setText(UnitConverter.getSpeedUnit(getContext()));

            addView(view);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each digit gets the first colour, and the back digits then drop to 10% view alpha, so
     * "#00FF00" shows as faint green behind full green. A malformed or null string throws at the
     * first parseColor, leaving every digit as it was.
     */
    public void setChangeColor(String colorStr, String colorStr2){
        try{
            tvSpeed100.setTextColor(Color.parseColor(colorStr));
            tvSpeed10.setTextColor(Color.parseColor(colorStr));
            tvSpeed1.setTextColor(Color.parseColor(colorStr));

            tvSpeedBack100.setTextColor(Color.parseColor(colorStr));
            tvSpeedBack100.setAlpha(.1f);
            tvSpeedBack10.setTextColor(Color.parseColor(colorStr));
            tvSpeedBack10.setAlpha(.1f);
            tvSpeedBack1.setTextColor(Color.parseColor(colorStr));
            tvSpeedBack1.setAlpha(.1f);

        } catch (Exception e){
            e.printStackTrace();;
        }
    }

}
