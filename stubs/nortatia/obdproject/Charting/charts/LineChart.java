/*
 * Stand-in for the chart library's LineChart (MPAndroidChart is not served): each set is drawn
 * as a polyline through its entries, with point circles and the selection line.
 */
package nortatia.obdproject.Charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.LineData;
import nortatia.obdproject.Charting.data.LineDataSet;
import nortatia.obdproject.Charting.highlight.Highlight;
import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;
import nortatia.obdproject.Charting.utils.Utils;

public class LineChart extends BarLineChartBase<LineData> {

    private final Path path = new Path(), fill = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        // Every set is drawn as straight segments between its entries and no value texts are
        // drawn, unlike MPAndroidChart, which also draws cubic, horizontal-bezier and stepped line
        // modes and can print each entry's value.
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            path.reset();
            boolean started = false;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPxX(e.getX()), y = toPxY(e.getY(), set.getAxisDependency());
                if (!started) path.moveTo(x, y);
                else path.lineTo(x, y);
                started = true;
            }
            // The fill uses the set's line colour at alpha 85 unless a drawable is set.
            // MPAndroidChart instead uses the set's own fill colour and fill alpha, and ends the
            // fill at the line its fill formatter gives, not at the content edge.
            if (line != null && line.isDrawFilledEnabled()) {
                // area under the line down to the bottom of the content
                Entry first = set.getEntryForIndex(0), last = set.getEntryForIndex(set.getEntryCount() - 1);
                fill.set(path);
                fill.lineTo(toPxX(last.getX()), content.bottom);
                fill.lineTo(toPxX(first.getX()), content.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                Drawable d = line.getFillDrawable();
                if (d != null) {
                    d.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    d.draw(canvas);
                } else {
                    canvas.drawColor(Color.argb(85, Color.red(set.getColor()), Color.green(set.getColor()), Color.blue(set.getColor())));
                }
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            float[] dash = line == null ? null : line.getLineDash();
            paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{
                    Utils.convertDpToPixel(dash[0]), Utils.convertDpToPixel(dash[1])}, dash[2]));
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(line == null ? 1f : line.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);

            // Circles are skipped only for a transparent circle colour or a radius of zero or
            // less. MPAndroidChart decides this with the set's draw-circles switch.
            if (line == null || Color.alpha(line.getCircleColor()) == 0 || line.getCircleRadius() <= 0f) continue;
            paint.setStyle(Paint.Style.FILL);
            float r = Utils.convertDpToPixel(line.getCircleRadius());
            float hole = Utils.convertDpToPixel(line.getCircleHoleRadius());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (!inWindow(e.getX())) continue;
                float x = toPxX(e.getX()), y = toPxY(e.getY(), set.getAxisDependency());
                paint.setColor(line.getCircleColor());
                canvas.drawCircle(x, y, r, paint);
                if (line.isDrawCircleHoleEnabled() && hole > 0f && hole < r) {
                    paint.setColor(line.getCircleHoleColor());
                    canvas.drawCircle(x, y, hole, paint);
                }
            }
        }
    }

    @Override
    protected void drawHighlights(Canvas canvas) {
        if (highlighted == null) return;
        for (Highlight h : highlighted) {
            ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) continue;
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line == null ? Color.rgb(255, 187, 115) : line.getHighLightColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(line == null ? 0.5f : line.getHighlightLineWidth()));
            float[] dash = line == null ? null : line.getHighlightDash();
            paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{
                    Utils.convertDpToPixel(dash[0]), Utils.convertDpToPixel(dash[1])}, dash[2]));
            float x = toPxX(h.getX());
            Entry e = entryFor(h);
            float y = toPxY(e == null ? h.getY() : e.getY(), set.getAxisDependency());
            if (line == null || line.isVerticalHighlightIndicatorEnabled())
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            if (line == null || line.isHorizontalHighlightIndicatorEnabled())
                canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setPathEffect(null);
        }
    }
}
