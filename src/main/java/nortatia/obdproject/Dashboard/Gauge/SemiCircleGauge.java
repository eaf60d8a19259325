/*
 * Custom view that draws a half-ring gauge across the top of the view: a solid background arc and,
 * over it, a gradient arc whose length follows the current value within the min–max range. The
 * gradient's stops are recomputed on each draw so the whole color run spans just the filled part.
 */
package nortatia.obdproject.Dashboard.Gauge;

import display.DisplayUtil;

import theme.GradientPreset;

import android.content.Context;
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

public class SemiCircleGauge extends View {
    public float minValue = 0;
    public float maxValue = 100;
    public float currentValue = 0;

    /**
     * Fixed to the upper half, from 9 o'clock clockwise over the top to 3 o'clock.
     */
    public final float startAngle = 180;
    public final float sweepAngle = 180;
    public float strokeWidth = 14.5f;

    public int[] colors = GradientPreset.BLUE.getGradient();

    final public Paint paint;
    final public RectF rectF;

    public SemiCircleGauge(Context context) {
        this(context, null);
    }

    public SemiCircleGauge(Context context, @Nullable AttributeSet attrs) {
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
        float offset = paint.getStrokeWidth() / 2;
        // The bounds are twice the view's height, so the circle's centre sits on the bottom edge
        // and only its top half is visible.
        rectF.set(offset, offset, width - offset, (height * 2) - offset);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.gauge_arc));
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);

        float percent = (currentValue - minValue) / (maxValue - minValue);
        float progressSweepAngle = Math.max(0, Math.min(percent * sweepAngle, sweepAngle));

        float empty = sweepAngle;
        empty -= percent * sweepAngle;
        // This reduces to percent / 2: at 60 percent the stops are 0 and 0.3 of a full turn, i.e.
        // 108 degrees, exactly the filled arc. Two stops mean colors must hold exactly two
        // entries, since SweepGradient needs one position per color.
        float position = (sweepAngle - empty) / sweepAngle / 2;
        float[] stops = {0, position};

        SweepGradient shader = new SweepGradient(width / 2, height, colors, stops);
        Matrix matrix = new Matrix();
        // Rotating about the circle's centre moves the gradient's zero from 3 o'clock to 9
        // o'clock, where the arc starts.
        matrix.preRotate(180, width / 2, height);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawArc(rectF, 180, progressSweepAngle, false, paint);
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


    public void setGradient(GradientPreset manager) {
        this.colors = manager.getGradient();
        invalidate();
    }

    public void setScale(float scale) {
        // Each call multiplies the current width, so repeated calls compound.
        this.strokeWidth *= scale;
        this.paint.setStrokeWidth(DisplayUtil.convertDpToPixel(this.strokeWidth));
        this.invalidate();
    }
}
