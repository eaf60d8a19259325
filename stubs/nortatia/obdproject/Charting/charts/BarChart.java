/*
 * Stand-in for the chart library's BarChart (MPAndroidChart is not served): one bar per entry,
 * from 0 to its value, coloured by entry index; a selected bar is shaded.
 */
package nortatia.obdproject.Charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import nortatia.obdproject.Charting.data.BarData;
import nortatia.obdproject.Charting.data.BarEntry;
import nortatia.obdproject.Charting.highlight.Highlight;
import nortatia.obdproject.Charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xSpace() {
        // Always pads half a bar, which MPAndroidChart does only after setFitBars(true).
        return mData == null ? 0.5f : mData.getBarWidth() / 2f;
    }

    @Override
    protected boolean rangeFromZero() {
        return true;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float zero = toPxY(0f, set.getAxisDependency()), y = toPxY(e.getY(), set.getAxisDependency());
                paint.setColor(set.getColor(i));
                // One rectangle from 0 to y per entry; stacked segments, borders and shadows are
                // not drawn.
                canvas.drawRect(toPxX(e.getX() - half), Math.min(zero, y), toPxX(e.getX() + half), Math.max(zero, y), paint);
            }
        }
    }

    @Override
    protected void drawHighlights(Canvas canvas) {
        if (highlighted == null) return;
        paint.setStyle(Paint.Style.FILL);
        // A fixed shade, whereas MPAndroidChart takes the set's highlight colour and alpha.
        paint.setColor(Color.argb(120, 0, 0, 0));
        float half = mData.getBarWidth() / 2f;
        for (Highlight h : highlighted) {
            IBarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() != h.getX()) continue;
                float zero = toPxY(0f, set.getAxisDependency()), y = toPxY(e.getY(), set.getAxisDependency());
                canvas.drawRect(toPxX(e.getX() - half), Math.min(zero, y), toPxX(e.getX() + half), Math.max(zero, y), paint);
            }
        }
    }
}
