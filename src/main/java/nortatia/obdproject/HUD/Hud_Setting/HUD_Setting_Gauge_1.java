/*
 * Builds a HUD speed gauge preview from a layout holding an arc seek bar, foreground digits for
 * hundreds, tens and units, three matching background digits and a split bar image. initView binds
 * these once from the constructor and shows the speed unit from UnitConverter. setChangeColor then
 * restyles them from two colour strings: the first for the digits and the arc, the second for the
 * split bar.
 */
package nortatia.obdproject.HUD.Hud_Setting;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mivalin.UnitConverter;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import nortatia.obdproject.R;

public class HUD_Setting_Gauge_1 extends RelativeLayout {

    public ArcSeekBar arcSeekBar;
    public TextView tvSpeed100, tvSpeed10, tvSpeed1, tvSpeedBack100, tvSpeedBack10, tvSpeedBack1;
    public ImageView ivHudSplitBar;

    public HUD_Setting_Gauge_1(Context context) {
        super(context);
        initView();
    }

    public HUD_Setting_Gauge_1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView(){
        try{
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.custom_hud_setting_gauge_1, null);

            arcSeekBar = view.findViewById(R.id.asb_hud_gauge_1);

            tvSpeed100 = view.findViewById(R.id.tv_hud_gauge_setting_1_100);
            tvSpeed10 = view.findViewById(R.id.tv_hud_gauge_setting_1_10);
            tvSpeed1 = view.findViewById(R.id.tv_hud_gauge_setting_1_1);

            tvSpeedBack100 = view.findViewById(R.id.tv_hud_gauge_setting_1_back_100);
            tvSpeedBack10 = view.findViewById(R.id.tv_hud_gauge_setting_1_back_10);
            tvSpeedBack1 = view.findViewById(R.id.tv_hud_gauge_setting_1_back_1);

            // tvUnit is only needed here, so it stays local; if its id is missing, setText throws
            // a NullPointerException, addView is skipped and the gauge shows nothing.
            ivHudSplitBar = view.findViewById(R.id.iv_hud_split_bar);
            TextView tvUnit = view.findViewById(R.id.tv_hud_speedUnit_gauge_setting_1);

            // Set speed unit
            tvUnit.setText(UnitConverter.getSpeedUnit(getContext()));

            addView(view);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A null or unparsable string
     * throws at the first call that uses it, so views styled before that call keep the new colour
     * and the rest stay unchanged.
     */
    public void setChangeColor(String colorStr, String colorStr2){
        try{
            tvSpeed100.setTextColor(Color.parseColor(colorStr));
            tvSpeed10.setTextColor(Color.parseColor(colorStr));
            tvSpeed1.setTextColor(Color.parseColor(colorStr));

            tvSpeedBack100.setTextColor(Color.parseColor(colorStr));
            // Alpha is set on the whole view, so the back digits show the primary colour at 10%
            // opacity; "#FF0000" gives faint red behind the bright digits.
            tvSpeedBack100.setAlpha(.1f);
            tvSpeedBack10.setTextColor(Color.parseColor(colorStr));
            tvSpeedBack10.setAlpha(.1f);
            tvSpeedBack1.setTextColor(Color.parseColor(colorStr));
            tvSpeedBack1.setAlpha(.1f);

            arcSeekBar.setProgressColor(Color.parseColor(colorStr));

            ivHudSplitBar.setColorFilter(Color.parseColor(colorStr2));

        } catch (Exception e){
            e.printStackTrace();;
        }
    }

}
