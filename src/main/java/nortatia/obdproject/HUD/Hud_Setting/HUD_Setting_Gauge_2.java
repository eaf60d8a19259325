/*
 * Builds a second HUD speed gauge preview with an arc seek bar, foreground hundreds, tens and
 * units digits, faint background digits and a screen view. initView binds them once from the
 * constructor, mirrors the arc and shows the speed unit. setChangeColor applies the first colour
 * to the digits and the arc, and the second as the screen view's background.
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

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import nortatia.obdproject.R;

public class HUD_Setting_Gauge_2 extends RelativeLayout {

    public ArcSeekBar arcSeekBar;
    public TextView tvSpeed100, tvSpeed10, tvSpeed1, tvSpeedBack100, tvSpeedBack10, tvSpeedBack1;
    public View vScreenView;

    public HUD_Setting_Gauge_2(Context context) {
        super(context);
        initView();
    }

    public HUD_Setting_Gauge_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView(){
        try{
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.custom_hud_setting_gauge_2, null);

            arcSeekBar = view.findViewById(R.id.asb_hud_gauge_2);
            // The inflated root's scaleX (1 unless the layout sets another value) times -1 gives
            // -1, so the arc draws as a horizontal mirror image.
            arcSeekBar.setScaleX(view.getScaleX() * -1);

            tvSpeed100 = view.findViewById(R.id.tv_hud_gauge_setting_2_100);
            tvSpeed10 = view.findViewById(R.id.tv_hud_gauge_setting_2_10);
            tvSpeed1 = view.findViewById(R.id.tv_hud_gauge_setting_2_1);

            tvSpeedBack100 = view.findViewById(R.id.tv_hud_gauge_setting_2_back_100);
            tvSpeedBack10 = view.findViewById(R.id.tv_hud_gauge_setting_2_back_10);
            tvSpeedBack1 = view.findViewById(R.id.tv_hud_gauge_setting_2_back_1);

            // Unlike gauge 1's split bar, this view takes the second colour as its background
            // rather than as a tint.
            vScreenView = view.findViewById(R.id.v_screenView);
            TextView tvUnit = view.findViewById(R.id.tv_hud_speedUnit_gauge_setting_2);

            // Set speed unit
            tvUnit.setText(UnitConverter.getSpeedUnit(getContext()));

            addView(view);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An unparsable or null string throws at the first parseColor it reaches, so views before that
     * point keep the new colour and the rest keep the old one.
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
            // View alpha multiplies with the colour's own alpha: "#80FF0000" at 50% becomes about
            // 5% on each back digit.
            tvSpeedBack1.setAlpha(.1f);

            arcSeekBar.setProgressColor(Color.parseColor(colorStr));

            vScreenView.setBackgroundColor(Color.parseColor(colorStr2));

        } catch (Exception e){
            e.printStackTrace();;
        }
    }

}
