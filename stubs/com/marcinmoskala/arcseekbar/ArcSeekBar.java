/*
 * Stand-in for the arc seek bar library (not served): an arc over the top of the view from its
 * left end to its right end; the progress part is drawn in the progress colour over the
 * background arc, with an optional thumb at its end. While enabled, a touch takes the events and
 * moves the progress to the touched angle.
 */
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import nortatia.obdproject.R;

public class ArcSeekBar extends View {

    private int maxProgress = 100;
    private int progress;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable thumb;
    private final RectF oval = new RectF();

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcSeekBar, defStyle, 0);
        maxProgress = a.getInteger(R.styleable.ArcSeekBar_maxProgress, 100);
        progress = a.getInteger(R.styleable.ArcSeekBar_progress, 0);
        backgroundPaint.setColor(a.getColor(R.styleable.ArcSeekBar_progressBackgroundColor, Color.LTGRAY));
        backgroundPaint.setStrokeWidth(a.getDimension(R.styleable.ArcSeekBar_progressBackgroundWidth, 2 * density));
        progressPaint.setColor(a.getColor(R.styleable.ArcSeekBar_progressColor, Color.rgb(255, 90, 0)));
        progressPaint.setStrokeWidth(a.getDimension(R.styleable.ArcSeekBar_progressWidth, 4 * density));
        boolean round = a.getBoolean(R.styleable.ArcSeekBar_roundEdges, false);
        thumb = a.getDrawable(R.styleable.ArcSeekBar_thumb);
        setEnabled(a.getBoolean(R.styleable.ArcSeekBar_enabled, true));
        a.recycle();
        for (Paint p : new Paint[]{backgroundPaint, progressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(round ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        }
    }

    public void setMaxProgress(int max) {
        maxProgress = Math.max(1, max);
        invalidate();
    }

    /** Kept between 0 and maxProgress. */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(maxProgress, value));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(backgroundPaint.getStrokeWidth(), progressPaint.getStrokeWidth()) / 2f;
        if (thumb != null) inset = Math.max(inset, Math.max(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight()) / 2f);
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * inset;
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * inset;
        // a half circle as wide as the view, its flat side at the bottom
        float r = Math.min(w / 2f, h);
        if (r <= 0) return;
        float cx = getPaddingLeft() + inset + w / 2f, cy = getPaddingTop() + inset + (h + r) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 180f, 180f, false, backgroundPaint);
        float sweep = 180f * progress / maxProgress;
        if (sweep > 0f) canvas.drawArc(oval, 180f, sweep, false, progressPaint);
        if (thumb != null) {
            double a = Math.toRadians(180f + sweep);
            int tx = (int) (cx + r * Math.cos(a)), ty = (int) (cy + r * Math.sin(a));
            int tw = thumb.getIntrinsicWidth() / 2, th = thumb.getIntrinsicHeight() / 2;
            thumb.setBounds(tx - tw, ty - th, tx + tw, ty + th);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return super.onTouchEvent(event);
        // angle of the touch round the bottom middle, 0 at the left end and 180 at the right
        float cx = getWidth() / 2f, cy = getHeight();
        double deg = Math.toDegrees(Math.atan2(cy - event.getY(), event.getX() - cx));
        float along = (float) (180.0 - Math.max(0.0, Math.min(180.0, deg)));
        setProgress(Math.round(along / 180f * maxProgress));
        return true;
    }
}
