/*
 * Builds a third HUD speed gauge preview with no arc: digit views, five progress bars, two plain
 * views and a gauge image. initView binds them once from the constructor and fills in the speed
 * unit. setChangeColor tints the digits and all five bars with the first colour and gives the two
 * views and the image the second. If a bound view is missing or a colour can't be parsed, the
 * exception is printed and the remaining steps are skipped.
 */
package nortatia.obdproject.HUD.Hud_Setting;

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

import app.mivalin.UnitConverter;

import nortatia.obdproject.R;

public class HUD_Setting_Gauge_3 extends RelativeLayout {

    public TextView tvSpeed100, tvSpeed10, tvSpeed1, tvSpeedBack100, tvSpeedBack10, tvSpeedBack1;
    /**
     * Five separate bars, each given the same tint in setChangeColor.
     */
    public ProgressBar pbGauge1, pbGauge2, pbGauge3, pbGauge4, pbGauge5;
    public View vView1, vView2;
    public ImageView ivHudGauge;

    public HUD_Setting_Gauge_3(Context context) {
        super(context);
        initView();
    }

    public HUD_Setting_Gauge_3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView(){
        try{
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.custom_hud_setting_gauge_3, null);

            tvSpeed100 = view.findViewById(R.id.tv_hud_gauge_setting_3_100);
            tvSpeed10 = view.findViewById(R.id.tv_hud_gauge_setting_3_10);
            tvSpeed1 = view.findViewById(R.id.tv_hud_gauge_setting_3_1);

            tvSpeedBack100 = view.findViewById(R.id.tv_hud_gauge_setting_3_back_100);
            tvSpeedBack10 = view.findViewById(R.id.tv_hud_gauge_setting_3_back_10);
            tvSpeedBack1 = view.findViewById(R.id.tv_hud_gauge_setting_3_back_1);

            pbGauge1 = view.findViewById(R.id.pb_gauge_1);
            pbGauge2 = view.findViewById(R.id.pb_gauge_2);
            pbGauge3 = view.findViewById(R.id.pb_gauge_3);
            pbGauge4 = view.findViewById(R.id.pb_gauge_4);
            pbGauge5 = view.findViewById(R.id.pb_gauge_5);

            vView1 = view.findViewById(R.id.v_view1);
            vView2 = view.findViewById(R.id.v_view2);

            ivHudGauge = view.findViewById(R.id.iv_hud_gauge);
            TextView tvUnit = view.findViewById(R.id.tv_hud_speedUnit_gauge_setting_3);

            // Set speed unit
            tvUnit.setText(UnitConverter.getSpeedUnit(getContext()));

            // Reached only if every lookup above and the unit call succeeded; otherwise the layout
            // is never attached.
            addView(view);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setChangeColor(String colorStr, String colorStr2){
        try{
            tvSpeed100.setTextColor(Color.parseColor(colorStr));
            tvSpeed10.setTextColor(Color.parseColor(colorStr));
            tvSpeed1.setTextColor(Color.parseColor(colorStr));

            // The back digits share the first colour but sit at 10% view alpha behind the bright
            // digits.
            tvSpeedBack100.setTextColor(Color.parseColor(colorStr));
            tvSpeedBack100.setAlpha(.1f);
            tvSpeedBack10.setTextColor(Color.parseColor(colorStr));
            tvSpeedBack10.setAlpha(.1f);
            tvSpeedBack1.setTextColor(Color.parseColor(colorStr));
            tvSpeedBack1.setAlpha(.1f);

            // ColorStateList.valueOf wraps one colour for every state, so each bar's progress
            // keeps the same tint whether enabled, pressed or disabled; setProgressTintList needs
            // API 21.
            pbGauge1.setProgressTintList(ColorStateList.valueOf(Color.parseColor(colorStr)));
            pbGauge2.setProgressTintList(ColorStateList.valueOf(Color.parseColor(colorStr)));
            pbGauge3.setProgressTintList(ColorStateList.valueOf(Color.parseColor(colorStr)));
            pbGauge4.setProgressTintList(ColorStateList.valueOf(Color.parseColor(colorStr)));
            pbGauge5.setProgressTintList(ColorStateList.valueOf(Color.parseColor(colorStr)));

            // The second colour goes on as a background for the two plain views but as a colour
            // filter on the image, which tints its drawable instead of filling behind it.
            vView1.setBackgroundColor(Color.parseColor(colorStr2));
            vView2.setBackgroundColor(Color.parseColor(colorStr2));

            ivHudGauge.setColorFilter(Color.parseColor(colorStr2));

        } catch (Exception e){
            e.printStackTrace();;
        }
    }

}
