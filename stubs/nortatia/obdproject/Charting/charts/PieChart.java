/*
 * Stand-in for the chart library's PieChart (MPAndroidChart is not served): slices sweep
 * maxAngle from rotationAngle in proportion to their values, with an optional hole, a centre
 * text, slice values (in percent when asked) and entry labels. A selected slice is pushed out.
 */
package nortatia.obdproject.Charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

import nortatia.obdproject.Charting.data.PieData;
import nortatia.obdproject.Charting.data.PieDataSet;
import nortatia.obdproject.Charting.data.PieEntry;
import nortatia.obdproject.Charting.highlight.Highlight;
import nortatia.obdproject.Charting.interfaces.datasets.IPieDataSet;
import nortatia.obdproject.Charting.utils.Utils;

public class PieChart extends Chart<PieData> {

    private float rotationAngle = 270f;
    private float maxAngle = 360f;
    private boolean rotationEnabled = true;
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int holeColor = Color.WHITE;
    private CharSequence centerText;
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private boolean usePercentValues;

    private final Path path = new Path();
    private final RectF outer = new RectF(), inner = new RectF();
    private float cx, cy, radius;
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setMaxAngle(float angle) {
        maxAngle = Math.max(90f, Math.min(360f, angle));
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Radius of the hole in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** Radius of the translucent ring round the hole in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        IPieDataSet set = mData.getDataSet();
        if (set == null) return;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label == null || label.isEmpty()) continue;
            labels.add(label);
            colors.add(set.getColor(i));
        }
    }

    private float total(IPieDataSet set) {
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getValue());
        return sum;
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        if (set == null) return;
        float shift = set instanceof PieDataSet ? Utils.convertDpToPixel(((PieDataSet) set).getSelectionShift()) : 0f;
        float space = set instanceof PieDataSet ? ((PieDataSet) set).getSliceSpace() : 0f;
        cx = content.centerX();
        cy = content.centerY();
        radius = Math.min(content.width(), content.height()) / 2f - shift;
        if (radius <= 0) return;
        float holeR = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        float sum = total(set);
        if (sum <= 0f) return;

        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / sum * maxAngle;
            float off = isHighlighted(i) ? shift : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float ox = (float) Math.cos(mid) * off, oy = (float) Math.sin(mid) * off;
            outer.set(cx - radius + ox, cy - radius + oy, cx + radius + ox, cy + radius + oy);
            inner.set(cx - holeR + ox, cy - holeR + oy, cx + holeR + ox, cy + holeR + oy);
            // the slice gap, as an angle at the outer edge
            float gap = space > 0f && sweep > 0f ? Math.min(sweep / 2f, (float) Math.toDegrees(Utils.convertDpToPixel(space) / radius) / 2f) : 0f;
            path.reset();
            if (holeR > 0f) {
                path.arcTo(outer, angle + gap, sweep - 2 * gap);
                path.arcTo(inner, angle + sweep - gap, -(sweep - 2 * gap));
            } else {
                path.moveTo(cx + ox, cy + oy);
                path.arcTo(outer, angle + gap, sweep - 2 * gap);
            }
            path.close();
            paint.setColor(set.getColor(i));
            canvas.drawPath(path, paint);
            angle += sweep;
        }

        if (drawHole) {
            float ringR = radius * transparentCircleRadiusPercent / 100f;
            if (ringR > holeR) {
                paint.setColor(Color.argb(100, 255, 255, 255));
                path.reset();
                path.addCircle(cx, cy, ringR, Path.Direction.CW);
                path.addCircle(cx, cy, holeR, Path.Direction.CCW);
                canvas.drawPath(path, paint);
            }
            if (Color.alpha(holeColor) != 0) {
                paint.setColor(holeColor);
                canvas.drawCircle(cx, cy, holeR, paint);
            }
        }

        drawSliceTexts(canvas, set, sum, holeR);

        // The centre text is drawn only when the hole is on and has a positive radius.
        // MPAndroidChart also draws centre text on a pie without a hole, in a box sized from the
        // full radius.
        if (drawHole && centerText != null && centerText.length() > 0 && holeR > 0f) {
            centerPaint.setColor(centerTextColor);
            centerPaint.setTextSize(Utils.convertDpToPixel(centerTextSize));
            int width = (int) (holeR * 1.4f);
            StaticLayout layout = new StaticLayout(centerText, centerPaint, Math.max(1, width),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawSliceTexts(Canvas canvas, IPieDataSet set, float sum, float holeR) {
        boolean values = set.isDrawValuesEnabled() && set.getValueTextSize() > 0f;
        if (!values && !drawEntryLabels) return;
        float angle = rotationAngle;
        float r = holeR > 0f ? (radius + holeR) / 2f : radius * 0.7f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / sum * maxAngle;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * r, y = cy + (float) Math.sin(mid) * r;
            angle += sweep;
            if (sweep == 0f) continue;
            float lineH = 0f;
            if (values) {
                textPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                float v = usePercentValues ? Math.abs(e.getValue()) / sum * 100f : e.getValue();
                canvas.drawText(formatValue(set.getValueFormatter(), v), x, y, textPaint);
                lineH = textPaint.getFontSpacing();
            }
            if (drawEntryLabels && e.getLabel() != null && !e.getLabel().isEmpty()) {
                // Entry labels here always use a fixed 10 dp size. MPAndroidChart's entry labels
                // default to 13 dp and can be resized.
                textPaint.setTextSize(Utils.convertDpToPixel(10f));
                textPaint.setColor(entryLabelColor);
                canvas.drawText(e.getLabel(), x, y + lineH, textPaint);
            }
        }
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) if ((int) h.getX() == index) return true;
        return false;
    }

    /** Slices are highlighted by their index, kept in x. */
    @Override
    protected Highlight highlightFor(float x, int dataSetIndex) {
        IPieDataSet set = mData == null ? null : mData.getDataSet();
        int i = (int) x;
        if (set == null || i < 0 || i >= set.getEntryCount()) return null;
        return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
    }

    @Override
    protected nortatia.obdproject.Charting.data.Entry entryFor(Highlight h) {
        IPieDataSet set = mData == null ? null : mData.getDataSet();
        int i = (int) h.getX();
        if (set == null || i < 0 || i >= set.getEntryCount()) return null;
        return set.getEntryForIndex(i);
    }

    @Override
    protected Highlight highlightAt(float px, float py) {
        IPieDataSet set = mData.getDataSet();
        if (set == null || radius <= 0f) return null;
        float dx = px - cx, dy = py - cy;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float holeR = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        if (dist > radius || dist < holeR) return null;
        float a = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        a = ((a % 360f) + 360f) % 360f;
        float sum = total(set), angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += Math.abs(set.getEntryForIndex(i).getValue()) / sum * maxAngle;
            if (a < angle) return highlightFor(i, 0);
        }
        return null;
    }

    @Override
    protected boolean onDragged(MotionEvent e, float dx, float dy) {
        if (!rotationEnabled) return false;
        float x = e.getX() - cx, y = e.getY() - cy;
        float before = (float) Math.toDegrees(Math.atan2(y + dy, x + dx));
        float after = (float) Math.toDegrees(Math.atan2(y, x));
        // The rotation follows the finger only while dragging and stops when it lifts.
        // MPAndroidChart by default keeps turning the pie after a fling, with drag deceleration.
        rotationAngle += after - before;
        invalidate();
        return true;
    }
}
