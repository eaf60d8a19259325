/*
 * Shows one reading as an arc progress bar with an image, a title, a data text and a unit. The
 * constructor reads all of these from XML attributes, and initView then inflates the layout and
 * applies them. Readings go through setData, which posts a GaugeRunnable to the UI thread. The
 * setters change the image, title and unit on the live view.
 */
package nortatia.obdproject.MOBD.MOBD_Dashboard.MOBD_Dashboard_Items;

import app.AppContext;

import databinding.ImageArcGaugeBinding;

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

public class MOBD_ImageArcGauge extends GaugeView {
    public ImageArcGaugeBinding binding;
    @DrawableRes
    public int imageRes;
    public String title;
    /**
     * Both fields are final, so the arc's maximum and starting progress stay at their attribute
     * values once constructed.
     */
    public final int maxValue, progressValue;
    public String unit;
    public static final int ZERO_VALUE = 0;

    public MOBD_ImageArcGauge(@NonNull Context context) {
        this(context, null);
    }

    public MOBD_ImageArcGauge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MOBD_ImageArcGauge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.MOBD_ImageArcGauge, defStyleAttr, 0);
        // A missing image attribute yields ZERO_VALUE, which initView treats as no image, keeping
        // the layout's default.
        imageRes = attributes.getResourceId(2, ZERO_VALUE);
        title = attributes.getString(3);
        // The maximum defaults to 215 when the attribute is absent.
        maxValue = attributes.getInt(0, 215);
        progressValue = attributes.getInt(1, ZERO_VALUE);
        unit = attributes.getString(4);

        attributes.recycle();

        initView(context);
    }

    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = ImageArcGaugeBinding.inflate(inflater, null, false);

        binding.apImageArcGauge.setMax(maxValue);
        binding.apImageArcGauge.setProgress(progressValue);
        // The data text shows a dash until the first reading is applied.
        binding.tvImageArcGaugeData.setText("-");
        if (imageRes != ZERO_VALUE) binding.ivImageArcGauge.setImageResource(imageRes);
        binding.tvImageArcGaugeTitle.setText(title);
        binding.tvImageArcGaugeUnit.setText(unit);

        addView(binding.getRoot());
    }

    @Override
    public void setData(Parameter parameter) {
        GaugeRunnable gaugeRunnable = new GaugeRunnable(14, this, parameter);
        AppContext.getMainActivity().runOnUiThread(gaugeRunnable);
    }

    /**
     * Each setter records the value and updates the bound view. Because the constructor sets
     * binding, these setters work any time after construction.
     */
    public void setImgRes(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
        binding.ivImageArcGauge.setImageResource(imageRes);
    }
    public void setTitle(String title) {
        this.title = title;
        binding.tvImageArcGaugeTitle.setText(title);
    }
    public void setUnit(String unit) {
        this.unit = unit;
        binding.tvImageArcGaugeUnit.setText(unit);
    }
}
