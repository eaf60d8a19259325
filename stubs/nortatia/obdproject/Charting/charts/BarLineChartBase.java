/*
 * Stand-in for the chart library's base of line and bar charts (MPAndroidChart is not served):
 * an x window over the data (visible range, move, zoom, drag), a left and a right value axis
 * and the x axis, each with grid lines and labels. Subclasses draw the series.
 */
package nortatia.obdproject.Charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

import nortatia.obdproject.Charting.components.AxisBase;
import nortatia.obdproject.Charting.components.XAxis;
import nortatia.obdproject.Charting.components.YAxis;
import nortatia.obdproject.Charting.data.ChartData;
import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.highlight.Highlight;
import nortatia.obdproject.Charting.interfaces.datasets.IDataSet;
import nortatia.obdproject.Charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    /**
     * pinchZoom is stored but never read: pinching scales only x, whereas MPAndroidChart with
     * pinch zoom on scales both axes.
     */
    protected boolean dragEnabled = true, scaleEnabled = true, pinchZoom, doubleTapToZoom = true;
    protected boolean drawGridBackground;
    protected float visibleXRangeMaximum = Float.MAX_VALUE;
    /** Zoom factor on x: 1 shows the whole range. */
    protected float scaleX = 1f;
    /** Left end of the visible x window; NaN until the view is moved. */
    protected float viewLeft = Float.NaN;

    /** Data bounds and visible window, worked out on each draw. */
    protected float xMin, xMax, visibleLeft, visibleWidth;
    protected final float[] leftRange = new float[2], rightRange = new float[2];

    private final ScaleGestureDetector scaleDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (!scaleEnabled) return false;
                // Only x is zoomed, about the view's middle rather than the pinch focus, and the
                // listener gets a null event with a y scale of 1; MPAndroidChart zooms around the
                // focus point and passes the touch event.
                zoom(d.getScaleFactor());
                if (gestureListener != null) gestureListener.onChartScale(null, d.getScaleFactor(), 1f);
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    /** Moves the left end of the visible window to x (kept inside the data). */
    public void moveViewToX(float x) {
        viewLeft = x;
        invalidate();
    }

    public void centerViewTo(float x, float y, YAxis.AxisDependency side) {
        computeWindow();
        // The y value and axis side are ignored and only the x window is centred, while
        // MPAndroidChart centres y too.
        viewLeft = x - visibleWidth / 2f;
        invalidate();
    }

    /** Zooms by the factor around the middle of the view; a factor below 1 zooms out (0 resets). */
    public void zoomToCenter(float factorX, float factorY) {
        computeWindow();
        float center = visibleLeft + visibleWidth / 2f;
        // factorY is ignored: only x zooms here, unlike MPAndroidChart.
        scaleX = Math.max(1f, scaleX * factorX);
        computeWindow();
        viewLeft = center - visibleWidth / 2f;
        invalidate();
    }

    private void zoom(float factor) {
        computeWindow();
        float center = visibleLeft + visibleWidth / 2f;
        scaleX = Math.max(1f, scaleX * factor);
        computeWindow();
        viewLeft = center - visibleWidth / 2f;
        invalidate();
    }

    @Override
    protected void onDoubleTapped(MotionEvent e) {
        // Zooms x by 1.4 about the view's middle; MPAndroidChart zooms both axes about the tapped
        // point.
        if (doubleTapToZoom && scaleEnabled) zoom(1.4f);
    }

    @Override
    protected void onScaleTouch(MotionEvent event) {
        if (scaleEnabled) scaleDetector.onTouchEvent(event);
    }

    @Override
    protected boolean onDragged(MotionEvent e, float dx, float dy) {
        if (!dragEnabled || content.width() <= 0) return false;
        computeWindow();
        if (visibleWidth >= xMax - xMin) return false;
        viewLeft = visibleLeft + dx * visibleWidth / content.width();
        invalidate();
        return true;
    }

    /** Extra room on each side of the x range (bars need half a bar). */
    protected float xSpace() {
        return 0f;
    }

    /** Whether the value range must reach 0 (bars grow from 0). */
    protected boolean rangeFromZero() {
        return false;
    }

    /** Works out the data's x bounds and the visible window. */
    protected void computeWindow() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        if (mData != null)
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                if (set.getEntryCount() == 0) continue;
                xMin = Math.min(xMin, set.getXMin());
                xMax = Math.max(xMax, set.getXMax());
            }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 1f;
        }
        xMin -= xSpace();
        xMax += xSpace();
        if (xAxis.hasCustomMin()) xMin = xAxis.getAxisMinimum();
        if (xAxis.hasCustomMax()) xMax = xAxis.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1f;
        float full = xMax - xMin;
        visibleWidth = Math.min(full / scaleX, visibleXRangeMaximum);
        float left = Float.isNaN(viewLeft) ? xMin : viewLeft;
        visibleLeft = Math.max(xMin, Math.min(left, xMax - visibleWidth));
    }

    /** Value range of the sets on one side, over the visible window, with 10% room each way. */
    private boolean computeRange(YAxis axis, float[] out) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getAxisDependency() != axis.getAxisDependency()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Only entries within one x unit of the visible window count, so the value axes
                // rescale as the view moves; MPAndroidChart spans all entries unless auto scale
                // min/max is enabled.
                if (e.getX() < visibleLeft - 1 || e.getX() > visibleLeft + visibleWidth + 1) continue;
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        if (min > max) return false;
        if (rangeFromZero()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float range = max - min;
        if (range == 0f) {
            max += 1f;
            min -= 1f;
            range = 2f;
        }
        out[0] = axis.hasCustomMin() ? axis.getAxisMinimum() : (rangeFromZero() && min == 0f ? 0f : min - range * 0.1f);
        out[1] = axis.hasCustomMax() ? axis.getAxisMaximum() : max + range * 0.1f;
        if (out[1] <= out[0]) out[1] = out[0] + 1f;
        return true;
    }

    protected float toPxX(float x) {
        return content.left + (x - visibleLeft) / visibleWidth * content.width();
    }

    protected float toPxY(float y, YAxis.AxisDependency side) {
        float[] r = side == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
        return content.bottom - (y - r[0]) / (r[1] - r[0]) * content.height();
    }

    /** Label positions between min and max for an axis. */
    protected static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        float range = max - min;
        if (axis.isForceLabelsEnabled()) {
            float step = range / (count - 1);
            for (int i = 0; i < count; i++) values.add(min + i * step);
            return values;
        }
        double interval = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double sig = interval / magnitude;
        // Steps snap to 1, 2, 5 or 10 times a power of ten, while MPAndroidChart snaps only when
        // the leading digit exceeds 5 (to 10) and otherwise keeps the interval rounded to one
        // significant digit; for example a range of 18 over 6 labels gives a step of 5 here and 3
        // there.
        interval = (sig > 5 ? 10 : sig > 2 ? 5 : sig > 1 ? 2 : 1) * magnitude;
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) interval = axis.getGranularity();
        if (interval <= 0 || Double.isNaN(interval) || Double.isInfinite(interval)) return values;
        double first = Math.ceil(min / interval) * interval;
        if (axis.isCenterAxisLabelsEnabled()) first -= interval / 2;
        for (double v = first; v <= max + interval * 1e-6 && values.size() < 50; v += interval)
            if (v >= min - interval * 1e-6) values.add((float) v);
        return values;
    }

    @Override
    protected void drawData(Canvas canvas) {
        computeWindow();
        boolean hasLeft = computeRange(axisLeft, leftRange);
        boolean hasRight = computeRange(axisRight, rightRange);
        if (!hasLeft && hasRight) System.arraycopy(rightRange, 0, leftRange, 0, 2);
        if (!hasRight) System.arraycopy(leftRange, 0, rightRange, 0, 2);
        if (!hasLeft && !hasRight) {
            leftRange[0] = rightRange[0] = 0f;
            leftRange[1] = rightRange[1] = 1f;
        }

        // room for the axis labels
        List<Float> leftLabels = labelValues(axisLeft, leftRange[0], leftRange[1]);
        List<Float> rightLabels = labelValues(axisRight, rightRange[0], rightRange[1]);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled())
            content.left += labelWidth(axisLeft, leftLabels) + Utils.convertDpToPixel(axisLeft.getXOffset());
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled())
            content.right -= labelWidth(axisRight, rightLabels) + Utils.convertDpToPixel(axisRight.getXOffset());
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(Utils.convertDpToPixel(xAxis.getTextSize()));
            float h = textPaint.getFontSpacing() + Utils.convertDpToPixel(xAxis.getYOffset());
            if (xAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) content.top += h;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED)
                content.bottom -= h;
        }
        if (content.width() <= 0 || content.height() <= 0) return;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, leftLabels, YAxis.AxisDependency.LEFT);
        drawYAxis(canvas, axisRight, rightLabels, YAxis.AxisDependency.RIGHT);
        drawXAxis(canvas);

        canvas.save();
        canvas.clipRect(content);
        drawSeries(canvas);
        drawHighlights(canvas);
        canvas.restore();
        drawValues(canvas);
    }

    private float labelWidth(YAxis axis, List<Float> labels) {
        textPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        float w = 0;
        for (float v : labels) w = Math.max(w, textPaint.measureText(axis.format(v)));
        return w;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> labels, YAxis.AxisDependency side) {
        if (!axis.isEnabled()) return;
        float pad = Utils.convertDpToPixel(axis.getXOffset());
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(side == YAxis.AxisDependency.LEFT ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : labels) {
            float y = toPxY(v, side);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                paint.setStrokeWidth(Utils.convertDpToPixel(axis.getGridLineWidth()));
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = side == YAxis.AxisDependency.LEFT ? content.left - pad : content.right + pad;
                canvas.drawText(axis.format(v), x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(axis.getAxisLineWidth()));
            float x = side == YAxis.AxisDependency.LEFT ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        float pad = Utils.convertDpToPixel(xAxis.getYOffset());
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(Utils.convertDpToPixel(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean top = xAxis.getPosition() != XAxis.XAxisPosition.BOTTOM;
        for (float v : labelValues(xAxis, visibleLeft, visibleLeft + visibleWidth)) {
            float x = toPxX(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(Utils.convertDpToPixel(xAxis.getGridLineWidth()));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xAxis.format(v);
                if (bottom) canvas.drawText(label, x, content.bottom + pad - textPaint.ascent(), textPaint);
                if (top) canvas.drawText(label, x, content.top - pad - textPaint.descent(), textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(xAxis.getAxisLineWidth()));
            if (bottom) canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            if (top) canvas.drawLine(content.left, content.top, content.right, content.top, paint);
        }
    }

    /** Draws the series inside content. */
    protected abstract void drawSeries(Canvas canvas);

    /** Draws the selection marks inside content. */
    protected abstract void drawHighlights(Canvas canvas);

    /** Draws the entry values over the series (only while few entries are visible). */
    private void drawValues(Canvas canvas) {
        int visible = 0;
        for (IDataSet<? extends Entry> set : mData.getDataSets())
            for (int i = 0; i < set.getEntryCount(); i++)
                if (inWindow(set.getEntryForIndex(i).getX())) visible++;
        // The limit is fixed at 100 visible entries; MPAndroidChart compares all entries with its
        // settable maximum, 100 by default, times the x zoom.
        if (visible >= 100) return;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled() || set.getValueTextSize() <= 0f) continue;
            textPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (!inWindow(e.getX())) continue;
                float y = toPxY(e.getY(), set.getAxisDependency());
                y = e.getY() >= 0 ? y - Utils.convertDpToPixel(4f) : y - textPaint.ascent() + Utils.convertDpToPixel(4f);
                canvas.drawText(formatValue(set.getValueFormatter(), e.getY()), toPxX(e.getX()), y, textPaint);
            }
        }
    }

    protected boolean inWindow(float x) {
        return x >= visibleLeft - xSpace() && x <= visibleLeft + visibleWidth + xSpace();
    }

    @Override
    protected Highlight highlightAt(float px, float py) {
        if (!content.contains(px, py)) return null;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (!inWindow(e.getX())) continue;
                float dx = toPxX(e.getX()) - px, dy = toPxY(e.getY(), set.getAxisDependency()) - py;
                float dist = dx * dx + dy * dy / 16f;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
