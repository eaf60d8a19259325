/*
 * Inflates a fuel gauge layout into this RelativeLayout and exposes its text views so callers can
 * fill in three scale labels, a reading and its unit. Both constructors run initView, which binds
 * the views before any setter is useful. Each setter writes one string to one view; if that view
 * was never bound, the resulting exception is printed rather than thrown.
 */
package nortatia.obdproject.Fuel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nortatia.obdproject.R;

public class Fuel_Gauge extends RelativeLayout {

    public TextView tvFuelGauge0, tvFuelGauge15, tvFuelGauge30, tvFuelGaugeMomentEconomy, tvFuelGaugeMomentEconomyUnit;

    public Fuel_Gauge(Context context) {
        super(context);
        initView();
    }

    public Fuel_Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Final, so the constructors never run a subclass override. With a null parent the inflated
     * root's layout_ attributes are ignored, and addView gives it the default wrap-content size.
     */
    public final void initView(){
        try{
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            View view = layoutInflater.inflate(R.layout.real_fuel_gauge, null);

            tvFuelGauge0 = view.findViewById(R.id.tv_fuel_gauge_0);
            tvFuelGauge15 = view.findViewById(R.id.tv_fuel_gauge_15);
            tvFuelGauge30 = view.findViewById(R.id.tv_fuel_gauge_30);

            tvFuelGaugeMomentEconomy = view.findViewById(R.id.tv_fuel_gauge_moment_economy);
            tvFuelGaugeMomentEconomyUnit = view.findViewById(R.id.tv_fuel_gauge_moment_economy_unit);

            addView(view);


        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setProgress(int angle){
    }

    /**
     * The argument goes to the moment-economy view, not to any speed view.
     */
    public void setText(String speed){
        try{

            tvFuelGaugeMomentEconomy.setText(speed);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setTv_fuel_gauge_0(String str){
        try{
            tvFuelGauge0.setText(str);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setTv_fuel_gauge_15(String str){
        try{
            tvFuelGauge15.setText(str);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setTv_fuel_gauge_30(String str){
        try{
            tvFuelGauge30.setText(str);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setUnit(String str){
        try{
            tvFuelGaugeMomentEconomyUnit.setText(str);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
