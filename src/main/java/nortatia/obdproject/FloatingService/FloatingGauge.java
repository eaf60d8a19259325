/*
 * Custom View that draws a round gauge for a value clamped to 0..1000. The setters store the value
 * or a colour and call invalidate. onDraw sizes the stroke from the view, draws a grey track arc,
 * then draws the filled arc over it.
 */
package nortatia.obdproject.FloatingService;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Floating speed gauge: draws a value from 0 to 1000 on a 270-degree arc open at the bottom. The
 * filled part shades from the start colour to the end colour, the rest is light grey.
 */
public class FloatingGauge extends View {

    public static final int MAX_VALUE = 1000;

    public int value;
    public int pointStartColor = Color.rgb(19, 181, 255);
    public int pointEndColor = Color.rgb(19, 181, 255);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public FloatingGauge(Context context) {
        this(context, null);
    }

    public FloatingGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValue(int value) {
        // Example: -5 becomes 0 and 1500 becomes 1000.
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setPointStartColor(int color) {
        pointStartColor = color;
        invalidate();
    }

    public void setPointEndColor(int color) {
        pointEndColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 240 by 240 view gets a 20 px stroke and an oval from 20 to 220. The inset
        // keeps the round caps inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        // A view that is not laid out yet (size 0) draws nothing.
        if (stroke <= 0) return;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The shader is cleared so the track uses plain grey rather than the last frame's
        // gradient.
        paint.setShader(null);
        paint.setColor(Color.argb(60, 160, 160, 160));
        // Angles run clockwise from 3 o'clock, so 135 through 405 degrees leaves the bottom
        // quarter open.
        canvas.drawArc(oval, 135f, 270f, false, paint);
        // Example: value 500 sweeps 135 degrees.
        float sweep = 270f * value / MAX_VALUE;
        if (sweep > 0f) {
            // The gradient runs left to right across the oval, so a point's colour depends on its
            // x position, not on its distance along the arc.
            paint.setShader(new LinearGradient(oval.left, 0, oval.right, 0, pointStartColor, pointEndColor, Shader.TileMode.CLAMP));
            canvas.drawArc(oval, 135f, sweep, false, paint);
        }
    }
}
