/*
 * Stand-in for the chart library's Chart base view (MPAndroidChart is not served): holds the
 * data, legend, description and selection, draws the "no data" text, the legend and the
 * description on a Canvas and turns taps into selections. Subclasses draw the data itself.
 */
package nortatia.obdproject.Charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nortatia.obdproject.Charting.components.Description;
import nortatia.obdproject.Charting.components.Legend;
import nortatia.obdproject.Charting.data.ChartData;
import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.formatter.ValueFormatter;
import nortatia.obdproject.Charting.highlight.Highlight;
import nortatia.obdproject.Charting.interfaces.datasets.IDataSet;
import nortatia.obdproject.Charting.listener.ChartTouchListener;
import nortatia.obdproject.Charting.listener.OnChartGestureListener;
import nortatia.obdproject.Charting.listener.OnChartValueSelectedListener;
import nortatia.obdproject.Charting.utils.Utils;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected String noDataText = "No chart data available.";
    protected boolean touchEnabled = true;
    protected OnChartValueSelectedListener selectionListener;
    protected OnChartGestureListener gestureListener;
    protected Highlight[] highlighted;
    protected float extraTop, extraBottom, extraLeft, extraRight;

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Area left for the data after the legend and offsets; worked out on each draw. */
    protected final RectF content = new RectF();
    private final GestureDetector gestureDetector;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utils.init(context);
        description.setTextSize(8f);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gestureListener != null) gestureListener.onChartSingleTapped(e);
                selectAt(e.getX(), e.getY());
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
                onDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) gestureListener.onChartLongPressed(e);
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (onDragged(e2, dx, dy) && gestureListener != null)
                    gestureListener.onChartTranslate(e2, -dx, -dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (gestureListener != null) gestureListener.onChartFling(e1, e2, vx, vy);
                return true;
            }
        });
    }

    // --- data ---

    @SuppressWarnings("unchecked")
    public void setData(ChartData<?> data) {
        mData = (T) data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Bounds are worked out on each draw, so a redraw is all a data change needs. */
    public void notifyDataSetChanged() {
        postInvalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(Description d) {
        description = d;
    }

    public Legend getLegend() {
        return legend;
    }

    /** No animation here: the data is drawn at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    // --- selection ---

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return selectionListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : entryFor(h);
        if (e == null) {
            highlighted = null;
            if (callListener && selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlighted = new Highlight[]{h};
            if (callListener && selectionListener != null) selectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(highlightFor(x, dataSetIndex), callListener);
    }

    public void highlightValue(float x, float y, int dataSetIndex) {
        // y is ignored here: the entry nearest x in the set is selected and the listener is always
        // called, whereas MPAndroidChart keeps y in the Highlight it builds.
        highlightValue(x, dataSetIndex, true);
    }

    /** The highlight of the entry nearest to x in the given set, or null. */
    protected Highlight highlightFor(float x, int dataSetIndex) {
        if (mData == null) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
        if (set == null || set.getEntryCount() == 0) return null;
        Entry best = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        }
        return new Highlight(best.getX(), best.getY(), dataSetIndex);
    }

    /** The entry a highlight points at, or null. */
    protected Entry entryFor(Highlight h) {
        if (mData == null) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    private void selectAt(float px, float py) {
        if (isEmpty()) return;
        Highlight h = highlightAt(px, py);
        // Tapping the selected value again clears the selection.
        if (h != null && highlighted != null && highlighted[0].getX() == h.getX()
                && highlighted[0].getDataSetIndex() == h.getDataSetIndex())
            h = null;
        highlightValue(h, true);
    }

    /** The highlight under a touch point, or null. */
    protected abstract Highlight highlightAt(float px, float py);

    /** Drags the view; true when it moved. */
    protected boolean onDragged(MotionEvent e, float dx, float dy) {
        return false;
    }

    protected void onDoubleTapped(MotionEvent e) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || isEmpty()) return super.onTouchEvent(event);
        if (gestureListener != null) {
            // Both calls always pass ChartGesture.NONE; MPAndroidChart passes the last gesture it
            // recognised, such as a drag or a zoom.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
            else if (event.getActionMasked() == MotionEvent.ACTION_UP)
                gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.NONE);
        }
        onScaleTouch(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    protected void onScaleTouch(MotionEvent event) {
    }

    // --- drawing ---

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint.setColor(Color.rgb(247, 189, 51));
                textPaint.setTextSize(Utils.convertDpToPixel(12f));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        float pad = Utils.convertDpToPixel(5f);
        content.set(pad + Utils.convertDpToPixel(extraLeft), pad + Utils.convertDpToPixel(extraTop),
                getWidth() - pad - Utils.convertDpToPixel(extraRight),
                getHeight() - pad - Utils.convertDpToPixel(extraBottom));
        drawLegend(canvas);
        drawData(canvas);
        drawDescription(canvas);
    }

    /** Draws the data inside content. */
    protected abstract void drawData(Canvas canvas);

    /** Labels and colours shown by the legend: one per data set (pie: one per slice). */
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            labels.add(set.getLabel());
            // Only the set's first colour is shown, even when its entries use several colours;
            // MPAndroidChart then adds one form per colour and puts the set's label after the
            // last.
            colors.add(set.getColor());
        }
    }

    /** Draws the legend at its side of the view and takes that room out of content. */
    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        legendEntries(labels, colors);
        if (labels.isEmpty()) return;
        textPaint.setTextSize(Utils.convertDpToPixel(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(legend.getTextColor());
        float form = Utils.convertDpToPixel(8f), gap = Utils.convertDpToPixel(4f);
        float lineH = textPaint.getFontSpacing();
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            float w = 0;
            for (String s : labels) w = Math.max(w, form + gap + textPaint.measureText(s) + gap);
            boolean right = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT;
            float x = right ? content.right - w : content.left;
            float y = top ? content.top : content.bottom - lineH * labels.size();
            for (int i = 0; i < labels.size(); i++, y += lineH)
                drawLegendItem(canvas, x, y, lineH, form, gap, labels.get(i), colors.get(i));
            if (right) content.right -= w;
            else content.left += w;
            return;
        }
        // horizontal: items in a row, wrapped onto more rows when word wrap is on
        List<float[]> spots = new ArrayList<>();
        float x = content.left, row = 0;
        for (String s : labels) {
            float w = form + gap + textPaint.measureText(s) + 2 * gap;
            if (x + w > content.right && x > content.left && legend.isWordWrapEnabled()) {
                x = content.left;
                row++;
            }
            spots.add(new float[]{x, row});
            x += w;
        }
        float height = (row + 1) * lineH;
        float y0 = top ? content.top : content.bottom - height;
        for (int i = 0; i < labels.size(); i++)
            drawLegendItem(canvas, spots.get(i)[0], y0 + spots.get(i)[1] * lineH, lineH, form, gap, labels.get(i), colors.get(i));
        if (top) content.top += height;
        else content.bottom -= height;
    }

    private void drawLegendItem(Canvas canvas, float x, float y, float lineH, float form, float gap, String label, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        float cy = y + lineH / 2f;
        if (legend.getForm() == Legend.LegendForm.LINE)
            canvas.drawRect(x, cy - Utils.convertDpToPixel(1f), x + form, cy + Utils.convertDpToPixel(1f), paint);
        else if (legend.getForm() == Legend.LegendForm.CIRCLE)
            canvas.drawCircle(x + form / 2f, cy, form / 2f, paint);
        else if (legend.getForm() != Legend.LegendForm.NONE && legend.getForm() != Legend.LegendForm.EMPTY)
            canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, paint);
        canvas.drawText(label, x + form + gap, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }

    private void drawDescription(Canvas canvas) {
        if (description == null || !description.isEnabled() || description.getText() == null
                || description.getText().isEmpty()) return;
        textPaint.setTextSize(Utils.convertDpToPixel(description.getTextSize()));
        textPaint.setColor(description.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Always drawn at the bottom-right corner, 5dp in; MPAndroidChart also honours the
        // description's custom position and its x and y offsets.
        canvas.drawText(description.getText(), getWidth() - Utils.convertDpToPixel(5f),
                getHeight() - Utils.convertDpToPixel(5f), textPaint);
    }

    /** Text of one entry value, through the set's formatter when it has one. */
    protected static String formatValue(ValueFormatter f, float value) {
        if (f != null) return f.getFormattedValue(value);
        // Without a formatter the value is rounded to one decimal, so 3.14159 gives "3.1" and 12
        // gives "12.0"; MPAndroidChart's default formatter instead picks its number of decimals
        // from the magnitude of the data.
        return String.valueOf(Math.round(value * 10f) / 10f);
    }
}
