/*
 * Shows one tire's pressure and temperature, with a position caption and status icons. The
 * constructor maps an XML attribute to a TirePosition. initView then inflates the layout, writes
 * the Front/Rear and Left/Right captions and registers a TireLayoutListener. It also stacks the
 * pressure and temperature rows vertically in portrait or places them side by side in landscape.
 * setData matches the parameter's sensor id, converts pressure to psi and shows the value. It then
 * tints the tire icon and swaps the shared tpms icons according to whether the reading is
 * abnormal. Unlike the other dashboard gauges, setData updates views directly instead of posting
 * to the UI thread.
 */
package nortatia.obdproject.MOBD.MOBD_Dashboard.MOBD_Dashboard_Items;

import app.AppContext;

import databinding.TireGaugeBinding;

import gauge.GaugeView;
import gauge.TireLayoutListener;

import resources.GaugeStyleables;

import sensor.TpmsSensorId;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import util.StringFormatter;

import nortatia.obdproject.MOBD_Data.Extended_DB.Parameter.Parameter;
import nortatia.obdproject.R;

public class MOBD_TireGauge extends GaugeView {
    public enum TirePosition {
        FRONT_LEFT, FRONT_RIGHT,
        REAR_LEFT, REAR_RIGHT
    }
    public enum TireReadingType {
        PRESSURE,
        TEMPERATURE
    }
    public TireGaugeBinding binding;
    public final TirePosition position;
    public final int backgroundRes;
    /**
     * setData tints this icon without a null check, so it must be assigned before the first
     * reading arrives.
     */
    public ImageView tireIcon;
    /**
     * Optional; setData updates it only when it is set.
     */
    public ImageView secondaryIcon;

    public MOBD_TireGauge(@NonNull Context context) {
        this(context, null);
    }

    public MOBD_TireGauge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MOBD_TireGauge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.MOBD_TireGauge, defStyleAttr, 0);

        int tirePositionInt = attributes.getInt(1, 0);
        // The attribute must be 0 to 3, in declaration order: 0 is FRONT_LEFT, 1 FRONT_RIGHT, 2
        // REAR_LEFT and 3 REAR_RIGHT. If the attribute is absent this gives FRONT_LEFT, and any
        // other value throws ArrayIndexOutOfBoundsException.
        position = TirePosition.values()[tirePositionInt];
        backgroundRes = attributes.getResourceId(0, 0);

        attributes.recycle();

        initView(context);
    }

    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = TireGaugeBinding.inflate(inflater, null, false);

        // Each caption view picks its word from position, so the same layout serves all four
        // tires.
        setTitle(binding.tvTireVerticalPosition);
        setTitle(binding.tvTireHorizontalPosition);

        addView(binding.getRoot());

        // The listener is registered after the root is added, so it sees this gauge's laid-out
        // children.
        getViewTreeObserver().addOnGlobalLayoutListener(new TireLayoutListener(this));

        int orientation = getContext().getResources().getConfiguration().orientation;
        int displayDensity = (int) getContext().getResources().getDimensionPixelSize(R.dimen.MOBD_tire_display_density);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.llTireTemp.getLayoutParams();
        // Any orientation other than landscape, including undefined, uses the vertical stack with
        // a top margin. Landscape uses a horizontal row with a left margin instead.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            binding.llTire.setOrientation(LinearLayout.VERTICAL);
            params.setMargins(0,
                    displayDensity,
                    (int) getContext().getResources().getDimensionPixelSize(R.dimen.MOBD_tire_display_margin_density_1),
                    0);
        } else {
            binding.llTire.setOrientation(LinearLayout.HORIZONTAL);
            params.setMargins(displayDensity,
                    0,
                    (int) getContext().getResources().getDimensionPixelSize(R.dimen.MOBD_tire_display_margin_density_2),
                    0);
        }
    }

    @Override
    public void setData(Parameter parameter) {
        float value = 0;
        TireReadingType readingType = null;
        // An id that matches no case below leaves readingType null, so nothing on screen changes.
        TpmsSensorId sensorId = TpmsSensorId.valueOf(parameter.data_index);

        // Pressure readings are converted to psi before display
        switch (sensorId) {
            case tpms_2_s1_p:
            case tpms_2_s2_p:
            case tpms_2_s3_p:
            case tpms_2_s4_p:
                readingType = TireReadingType.PRESSURE;
                value = (float) parameter.value;
                // Units are compared case-insensitively, and psi or any unrecognized unit passes
                // through unchanged. For example, 2.2 bar * 14.504, 220 kPa / 6.895 and 2200 mbar
                // / 68.948 all give 31.9 psi.
                if (parameter.unit.toLowerCase().equals("psi")) {
                } else if (parameter.unit.toLowerCase().equals("bar")) {
                    value *= 14.504f;
                } else if (parameter.unit.toLowerCase().equals("kpa")) {
                    value /= 6.895f;
                } else if (parameter.unit.toLowerCase().equals("mbar")) {
                    value /= 68.948f;
                }
                // A zero pressure keeps the previous text, but it still reaches the abnormal check
                // below and counts as low.
                if (value != 0) {
                    binding.tvTirePress.setText(StringFormatter.format("%.1f", value));
                }
                break;

            // Applies the same conversion as the group above to this second set of sensor ids.
            case tpms_1_fl_p:
            case tpms_1_fr_p:
            case tpms_1_rl_p:
            case tpms_1_rr_p:
                readingType = TireReadingType.PRESSURE;
                value = (float) parameter.value;
                if (parameter.unit.toLowerCase().equals("psi")) {
                } else if (parameter.unit.toLowerCase().equals("bar")) {
                    value *= 14.504f;
                } else if (parameter.unit.toLowerCase().equals("kpa")) {
                    value /= 6.895f;
                } else if (parameter.unit.toLowerCase().equals("mbar")) {
                    value /= 68.948f;
                }
                if (value != 0) {
                    binding.tvTirePress.setText(StringFormatter.format("%.1f", value));
                }
                break;

            case tpms_2_s1_t:
            case tpms_2_s2_t:
            case tpms_2_s3_t:
            case tpms_2_s4_t:
            case tpms_1_fl_t:
            case tpms_1_fr_t:
            case tpms_1_rl_t:
            case tpms_1_rr_t:
                readingType = TireReadingType.TEMPERATURE;
                value = (float) parameter.value;
                // A reading of -50 keeps the previous text but is still checked below, where it
                // counts as normal.
                if (value != -50) {
                    // Temperature is truncated to a whole number, so 79.9 displays as 79.
                    binding.tvTireTemp.setText(String.valueOf((int) value));
                }
                break;
        }

        if (readingType != null) {
            boolean isAbnormal = false;
            switch (readingType) {
                // Pressure below 25 or temperature above 80 is abnormal. For example, 31.9 psi is
                // normal and 24 psi is not.
                case PRESSURE: isAbnormal = value < 25; break;
                case TEMPERATURE: isAbnormal = value > 80; break;
            }

            Drawable drawable = tireIcon.getDrawable();
            DrawableCompat.setTint(drawable,
                    ContextCompat.getColor(getContext(), isAbnormal ? R.color.MOBD_orange : R.color.white));
            int resId = isAbnormal ? R.drawable.ic_tpms_after : R.drawable.ic_tpms_before;
            // All tire gauges share the main activity's icon, so whichever gauge handled the
            // latest reading decides which image it shows.
            AppContext.getMainActivity().iv_tpms.setImageResource(resId);
            if (secondaryIcon != null) {
                secondaryIcon.setImageResource(resId);
            }
        }
    }

    public void setTitle(TextView textView) {
        String title = "";
        // The vertical caption view gets Front or Rear; every other view gets Left or Right.
        if (textView.getId() == R.id.tv_tire_vertical_position) {
            if (position == TirePosition.FRONT_LEFT || position == TirePosition.FRONT_RIGHT) {
                title = "Front";
            } else if (position == TirePosition.REAR_LEFT || position == TirePosition.REAR_RIGHT) {
                title = "Rear";
            }
        } else {
            if (position == TirePosition.FRONT_LEFT || position == TirePosition.REAR_LEFT) {
                title = "Left";
            } else if (position == TirePosition.FRONT_RIGHT || position == TirePosition.REAR_RIGHT) {
                title = "Right";
            }
        }
        textView.setText(title);
    }
}
