/*
 * Draws a horizontal gauge as a row of 48 equal-width bar views. Bars up to the share that
 * progress is of maxValue take their colors from barColors, and the rest use the inactive color.
 * The constructor reads the maximum and progress from XML attributes and then calls initView,
 * which inflates the layout. In portrait initView draws the bars at once; in landscape it leaves
 * drawing to a BarLayoutListener, because the width is only known after layout. Readings arrive
 * through setData, which runs a runnable on the main activity's UI thread, and bar width comes
 * from getBarWidth and getViewWidth.
 */
package nortatia.obdproject.MOBD.MOBD_Dashboard.MOBD_Dashboard_Items;

import app.AppContext;

import databinding.HorizontalBarGaugeBinding;

import gauge.BarLayoutListener;
import gauge.GaugeFloatUpdater;
import gauge.GaugeView;

import logging.Logger;

import resources.GaugeStyleables;

import tasks.GaugeRunnable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import nortatia.obdproject.MOBD_Data.Extended_DB.Parameter.Parameter;
import nortatia.obdproject.R;

public class MOBD_HorizontalBarGauge extends GaugeView {
    public HorizontalBarGaugeBinding binding;
    public int progress, maxValue;
    public int barSpacing;
    public static final int ZERO_VALUE = 0;
    /**
     * Holds one color per segment, 48 entries to match the segment count in drawBars; segment i
     * takes barColors[i].
     */
    public final int[] barColors = {
            Color.parseColor("#14B6FF"), Color.parseColor("#14B6FF"), Color.parseColor("#14B6FF"), Color.parseColor("#14B6FF"), Color.parseColor("#14B6FF"), Color.parseColor("#14B6FF"), Color.parseColor("#14B6FF"),
            Color.parseColor("#14B6FF"), Color.parseColor("#14B6FF"), Color.parseColor("#17B2FF"), Color.parseColor("#19AFFF"), Color.parseColor("#1EAAFF"), Color.parseColor("#21A6FF"), Color.parseColor("#25A2FF"),
            Color.parseColor("#289FFF"), Color.parseColor("#2C9BFF"), Color.parseColor("#2F97FF"), Color.parseColor("#3393FF"), Color.parseColor("#368FFF"), Color.parseColor("#398CFF"), Color.parseColor("#3D87FF"),
            Color.parseColor("#4182FF"), Color.parseColor("#447FFF"), Color.parseColor("#477CFF"), Color.parseColor("#4C77FF"), Color.parseColor("#4F73FF"), Color.parseColor("#536FFF"), Color.parseColor("#566CFF"),
            Color.parseColor("#5A68FF"), Color.parseColor("#5D64FF"), Color.parseColor("#6061FF"), Color.parseColor("#635DFF"), Color.parseColor("#655BFF"), Color.parseColor("#6A56FF"), Color.parseColor("#6C53FF"),
            Color.parseColor("#6F50FF"), Color.parseColor("#724DFF"), Color.parseColor("#7549FF"), Color.parseColor("#7846FF"), Color.parseColor("#7B42FF"), Color.parseColor("#7E40FF"), Color.parseColor("#813CFF"),
            Color.parseColor("#8439FF"), Color.parseColor("#8735FF"), Color.parseColor("#8B31FF"), Color.parseColor("#8E2EFF"), Color.parseColor("#912BFF"), Color.parseColor("#9328FF")
    };

    public MOBD_HorizontalBarGauge(@NonNull Context context) {
        this(context, null);

        // Runs only for the one-argument constructor, after the chained constructors have already
        // finished initView.
        Logger.e("MOBD_HorizontalBarGauge");

    }
    public MOBD_HorizontalBarGauge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MOBD_HorizontalBarGauge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.MOBD_HorizontalBarGauge, defStyleAttr, 0);
        // Attribute indices follow the GaugeStyleables array order. maxValue defaults to 100 and
        // progress to 0.
        maxValue = attributes.getInt(0, 100);
        progress = attributes.getInt(1, 0);
        attributes.recycle();

        initView(context);
    }

    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, then attached by the addView call at the end of this method.
        binding = HorizontalBarGaugeBinding.inflate(inflater, null, false);

        int inactiveBarColor = ContextCompat.getColor(getContext(), R.color.MOBD_GaugeInActive);
        barSpacing = (int) getContext().getResources().getDimensionPixelSize(R.dimen.MOBD_inactiveBarSpacing);
        List<View> gaugeBars = new ArrayList<>();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            drawBars();
        } else {
            // In landscape the bar width depends on the laid-out container width
            binding.llHorizontalBarGauge.getViewTreeObserver().addOnGlobalLayoutListener(new BarLayoutListener(this));
        }
        addView(binding.getRoot());

    }

    @Override
    public void setData(Parameter parameter) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so readings may come from any thread.
        GaugeRunnable gaugeRunnable = new GaugeRunnable(13, this, parameter);
        AppContext.getMainActivity().runOnUiThread(gaugeRunnable);
    }

    public void setData(float value) {
        // Float readings take the same UI-thread route through GaugeFloatUpdater.
        GaugeFloatUpdater gaugeRunnable = new GaugeFloatUpdater(this, value);
        AppContext.getMainActivity().runOnUiThread(gaugeRunnable);
    }

    public void setMaxProgress(int maxProgress) {
        // Only stores the new maximum; the bars keep their colors until drawBars runs again.
        this.maxValue = maxProgress;
    }
    public final void drawBars() {
        int barHeight = (int) getContext().getResources().getDimensionPixelSize(R.dimen.MOBD_BarGaugeHeight);
        float range = 48;
        // This is float division. With progress 50 and maxValue 100, 48 * 50 / 100 = 24, so bars 0
        // through 23 are colored. A progress above maxValue colors all 48, because the loop stops
        // at 48.
        int segmentsToColor = Math.round(range * progress / maxValue);
        int barWidth = getBarWidth();
        // Clears the previous bars so that a redraw does not append a second set.
        binding.llHorizontalBarGauge.removeAllViews();

        for (int i = 0; i < (int) range; i++) {
            View bar = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(barWidth, barHeight);
            // Spacing follows every bar except the last, so the row totals 48 bar widths plus 47
            // gaps.
            if (i != (int) (range - 1)) {
                params.setMarginEnd(barSpacing);
            }
            bar.setLayoutParams(params);

            if (segmentsToColor != 0) {
                if (i < segmentsToColor) {
                    bar.setBackgroundColor(barColors[i]);
                } else {
                    bar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.MOBD_GaugeInActive));
                }
            } else {
                bar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.MOBD_GaugeInActive));
            }

            binding.llHorizontalBarGauge.addView(bar);
        }
    }
    public int getBarWidth() {
        // Splits the width left after 47 gaps across 48 bars. For example, a 1000 px width with 4
        // px spacing gives (1000 - 188) / 48 = 16.9, which rounds to 17.
        return Math.round((getViewWidth() - (barSpacing * (int) (48 - 1))) / 48f);
    }
    public int getViewWidth() {
        int width = 0;
        try {
            // Portrait uses the display width minus the dashboard padding dimension. Landscape
            // uses the container's laid-out width, which is 0 before layout.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.MOBD_Dashboard_Next_Item_TotalPadding);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                AppContext.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels - padding;
            } else {
                width = binding.llHorizontalBarGauge.getWidth();
            }
        } catch (Exception e) {
            width = (int) getContext().getResources().getDimensionPixelSize(R.dimen.MOBD_HorizontalBarGauge_WidthRC);
        }
        return width;
    }
}
