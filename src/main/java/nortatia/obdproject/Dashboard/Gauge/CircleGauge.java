/*
 * Custom view that draws a ring gauge: a solid background arc, then a gradient arc over it whose
 * length is the current value's share of the min–max range. onDraw recomputes the bounds and
 * shader from the public fields on every pass. Only some setters call invalidate, so the others
 * take effect on the next redraw.
 */
package nortatia.obdproject.Dashboard.Gauge;

import display.DisplayUtil;

import theme.GradientPreset;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import nortatia.obdproject.R;

public class CircleGauge extends View {
    public float minValue = 0;
    public float maxValue = 100;
    public float currentValue = 0;

    /**
     * Canvas angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 draws from
     * lower left over the top to lower right, leaving the bottom quarter open.
     */
    public float startAngle = 90 + 45;
    public float sweepAngle = 3 * 90;
    /**
     * Held in dp and converted to pixels only when written into the paint, which the constructor
     * and setScale do.
     */
    public float strokeWidth = 15;

    public int[] colors = GradientPreset.BLUE.getGradient();

    public Paint paint;
    public RectF rectF;

    public CircleGauge(Context context) {
        this(context, null);
    }

    public CircleGauge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gauge_arc));
        paint.setStrokeWidth(DisplayUtil.convertDpToPixel(strokeWidth));
        paint.setStyle(Paint.Style.STROKE);

        rectF = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        // The stroke is centred on the arc path, so insetting by half its width keeps it inside
        // the view.
        float offset = paint.getStrokeWidth() / 2;
        rectF.set(offset, offset, width - offset, height - offset);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.gauge_arc));
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);

        // Example: min 0, max 200, current 50 gives 0.25 and a 67.5 degree arc; values below min
        // or above max clamp to an empty or full arc.
        float percent = (currentValue - minValue) / (maxValue - minValue);
        float progressSweepAngle = Math.max(0, Math.min(percent * sweepAngle, sweepAngle));

        // With null positions the colors spread evenly over a full turn from 3 o'clock; rotating
        // by startAngle moves that start to the arc's beginning, so a 270 degree arc shows the
        // first three quarters of the gradient.
        SweepGradient shader = new SweepGradient(width / 2, height / 2, colors, null);
        Matrix matrix = new Matrix();
        matrix.preRotate(startAngle, width / 2, height / 2);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawArc(rectF, startAngle, progressSweepAngle, false, paint);
        // Cleared so the next background arc is drawn in its solid color.
        paint.setShader(null);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrentValue(float currentValue) {
        if (this.currentValue != currentValue) {
            this.currentValue = currentValue;
            invalidate();
        }
    }

    /**
     * These setters neither invalidate nor touch the paint; a new stroke width reaches the paint
     * only when setScale runs.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setGradient(GradientPreset manager) {
        this.colors = manager.getGradient();
        invalidate();
    }

    public void setScale(float scale) {
        // Scaling compounds on each call. In landscape a scale of exactly 0.75 halves the width
        // instead, e.g. 15 dp becomes 7.5 dp rather than 11.25 dp.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && scale == 0.75) {
            this.strokeWidth *= 0.5F;
        } else {
            this.strokeWidth *= scale;
        }
        this.paint.setStrokeWidth(DisplayUtil.convertDpToPixel(this.strokeWidth));
        this.invalidate();
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int[] getColors() {
        return colors;
    }
}
