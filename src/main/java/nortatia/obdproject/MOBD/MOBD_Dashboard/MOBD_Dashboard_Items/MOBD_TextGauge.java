/*
 * Shows a reading as an icon, title, data text and unit on a background drawable. All of these are
 * read from XML attributes and applied once by initView. The setters replace the text and icon
 * directly, while Parameter readings go through setData, which posts a GaugeRunnable to the UI
 * thread.
 */
package nortatia.obdproject.MOBD.MOBD_Dashboard.MOBD_Dashboard_Items;

import app.AppContext;

import databinding.TextGaugeBinding;

import gauge.GaugeView;

import resources.GaugeStyleables;

import tasks.GaugeRunnable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nortatia.obdproject.MOBD_Data.Extended_DB.Parameter.Parameter;
import nortatia.obdproject.R;

public class MOBD_TextGauge extends GaugeView {
    public TextGaugeBinding binding;
    @DrawableRes
    public final int imageRes;
    public final String title, data, unit;
    public final int backgroundRes;
    public static final int ZERO_VALUE = 0;

    public MOBD_TextGauge(@NonNull Context context) {
        this(context, null);
    }

    public MOBD_TextGauge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MOBD_TextGauge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.MOBD_TextGauge, defStyleAttr, 0);
        // A missing icon attribute gives ZERO_VALUE, which initView skips so the layout's own
        // image stays.
        imageRes = attributes.getResourceId(2, ZERO_VALUE);
        title = attributes.getString(3);
        data = attributes.getString(1);
        unit = attributes.getString(4);
        // Falls back to a default background drawable when none is given.
        backgroundRes = attributes.getResourceId(0, R.drawable.style_dts_back_cst10_bf2f7fa);

        attributes.recycle();

        initView(context);
    }

    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = TextGaugeBinding.inflate(inflater, null, false);

        if (imageRes != ZERO_VALUE) binding.ivTextGauge.setImageResource(imageRes);
        binding.tvTextGaugeData.setText(data);
        binding.tvTextGaugeUnit.setText(unit);
        binding.tvTextGaugeTitle.setText(title);
        binding.clTextGauge.setBackgroundResource(backgroundRes);

        addView(binding.getRoot());
    }

    /**
     * These setters change only the views. The final fields keep their attribute values, so fields
     * and views can differ afterwards.
     */
    public void setSrc(@DrawableRes int imageRes) {
        binding.ivTextGauge.setImageResource(imageRes);
    }
    /**
     * This String overload sets the text directly on the calling thread, unlike the Parameter
     * overload below, so it must be called on the UI thread.
     */
    public void setData(String data) {
        binding.tvTextGaugeData.setText(data);
    }
    public void setTitle(String title) {
        binding.tvTextGaugeTitle.setText(title);
    }
    public void setUnit(String unit) {
        binding.tvTextGaugeUnit.setText(unit);
    }

    @Override
    public void setData(Parameter parameter) {
        // runOnUiThread runs the update at once when on the UI thread and posts it otherwise.
        GaugeRunnable gaugeRunnable = new GaugeRunnable(17, this, parameter);
        AppContext.getMainActivity().runOnUiThread(gaugeRunnable);
    }
}
