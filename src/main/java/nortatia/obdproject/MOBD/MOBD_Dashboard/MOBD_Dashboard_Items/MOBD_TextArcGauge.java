/*
 * Shows a reading as an arc with a center data text and unit plus a bottom data/unit row. The
 * constructor reads all of these from XML attributes, and initView binds them. Afterwards, the
 * center unit, the maximum and whether the bottom row shows can still be changed. Readings arrive
 * through setData, which posts a GaugeRunnable to the UI thread.
 */
package nortatia.obdproject.MOBD.MOBD_Dashboard.MOBD_Dashboard_Items;

import app.AppContext;

import databinding.TextArcGaugeBinding;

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

public class MOBD_TextArcGauge extends GaugeView {
    public TextArcGaugeBinding binding;
    public int maxValue;
    public final int progressValue;
    public final String centerData;
    public String centerUnit;
    public final String bottomData;
    public final String bottomUnit;
    public boolean isStd;

    public static final int ZERO_VALUE = 0;

    public MOBD_TextArcGauge(@NonNull Context context) {
        this(context, null);
    }

    public MOBD_TextArcGauge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MOBD_TextArcGauge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.MOBD_TextArcGauge, defStyleAttr, 0);
        // Attribute indices follow the GaugeStyleables order. The maximum defaults to 100 and the
        // starting progress to 0.
        maxValue = attributes.getInt(4, 100);
        progressValue = attributes.getInt(5, ZERO_VALUE);
        centerData = attributes.getString(2);
        centerUnit = attributes.getString(3);
        bottomData = attributes.getString(0);
        bottomUnit = attributes.getString(1);

        attributes.recycle();

        initView(context);
    }

    public void setCenterUnit(String centerUnit) {
        this.centerUnit = centerUnit;
        binding.tvTextArcGaugeCenterUnit.setText(centerUnit);
    }

    /**
     * This is one-way: it sets isStd and hides the bottom row, and nothing here shows the row
     * again.
     */
    public void setIsStd() {
        this.isStd = true;
        binding.llTextArcGaugeBottom.setVisibility(GONE);
    }

    /**
     * Unlike the bar gauge's setMaxProgress, which only stores the value, this applies the new
     * maximum to the arc immediately.
     */
    public void setMaxProgress(int progress) {
        maxValue = progress;
        binding.apTextArcGauge.setMax(maxValue);
    }

    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = TextArcGaugeBinding.inflate(inflater, null, false);

        binding.apTextArcGauge.setMax(maxValue);
        binding.apTextArcGauge.setProgress(progressValue);
        // Among these texts only centerUnit can be changed later; the other text fields are final.
        binding.tvTextArcGaugeCenterData.setText(centerData);
        binding.tvTextArcGaugeCenterUnit.setText(centerUnit);
        binding.tvTextArcGaugeBottomData.setText(bottomData);
        binding.tvTextArcGaugeBottomUnit.setText(bottomUnit);

        addView(binding.getRoot());
    }

    @Override
    public void setData(Parameter parameter) {
        // Posted through runOnUiThread, so callers need not be on the UI thread.
        GaugeRunnable gaugeRunnable = new GaugeRunnable(16, this, parameter);
        AppContext.getMainActivity().runOnUiThread(gaugeRunnable);
    }
}
