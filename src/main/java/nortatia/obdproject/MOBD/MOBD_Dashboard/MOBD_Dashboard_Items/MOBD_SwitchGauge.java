/*
 * Shows an on/off state as a labeled image. The constructor reads the label and the initial state
 * from XML attributes, and initView applies them once. Readings go through setData, which posts a
 * GaugeRunnable to the main activity's UI thread.
 */
package nortatia.obdproject.MOBD.MOBD_Dashboard.MOBD_Dashboard_Items;

import app.AppContext;

import databinding.SwitchGaugeBinding;

import gauge.GaugeView;

import resources.GaugeStyleables;

import tasks.GaugeRunnable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nortatia.obdproject.MOBD_Data.Extended_DB.Parameter.Parameter;
import nortatia.obdproject.R;

public class MOBD_SwitchGauge extends GaugeView {
    public SwitchGaugeBinding binding;
    public final String label;
    public boolean checked;
    public static final int ZERO_VALUE = 0;

    public MOBD_SwitchGauge(@NonNull Context context) {
        this(context, null);
    }

    public MOBD_SwitchGauge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MOBD_SwitchGauge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.MOBD_SwitchGauge, defStyleAttr, 0);

        label = attributes.getString(1);
        // Defaults to off when the attribute is absent.
        checked = attributes.getBoolean(0, false);

        initView(context);
    }

    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = SwitchGaugeBinding.inflate(inflater, null, false);

        binding.tvSwitchGauge.setText(label);
        // The image is picked from checked only here, so changing checked later does not swap the
        // image by itself.
        binding.ivSwitchGauge.setImageResource(checked ? R.drawable.mobd_gauge_switch_7_on : R.drawable.mobd_gauge_switch_6_off);

        addView(binding.getRoot());
    }

    @Override
    public void setData(Parameter parameter) {
        // runOnUiThread lets readings arrive from any thread; the update runs immediately when the
        // caller is already on the UI thread.
        GaugeRunnable gaugeRunnable = new GaugeRunnable(15, this, parameter);
        AppContext.getMainActivity().runOnUiThread(gaugeRunnable);
    }

}
