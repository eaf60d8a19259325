/*
 * Draws a horizontal seek bar over a numeric range, -100..100 unless XML sets other bounds, as a
 * rounded track with a bitmap thumb and a coloured fill running from the position of value zero to
 * the thumb. The position is held in normalizedValue as 0..1. normalizedToX turns it into pixels
 * inside a padding of half the thumb width, and normalizedToValue turns it back into a range value
 * rounded to a whole number. Touches move the thumb through updateFromTouch, which passes the
 * picked value to setProgress so that step rounding and the range check apply. The listener hears
 * about changes during a drag and again on release.
 */
package nortatia.obdproject.Tools.View;

import display.DisplayUtil;

import theme.ThemeHelper;

import styleable.GaugeStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import viewhelper.OnSeekBarListener;

/**
 * 값 범위 설정 가능한 커스텀 시크바
 */
public class FlippedSeekBar extends View {
    /**
     * Bits of a motion action that carry the pointer index, and the shift that turns them into an
     * index; used when a secondary pointer lifts.
     */
    public static final int ACTION_POINTER_INDEX_MASK = 0x0000ff00;
    public static final int ACTION_POINTER_INDEX_SHIFT = 8;
    public static final int ACTION_POINTER_UP = 0x6;
    /**
     * Marks activePointerId as not yet tied to any touch.
     */
    public static final int INVALID_POINTER_ID = 255;

    /**
     * Static, so every instance shares one Paint; each draw call in onDraw sets the colour right
     * before it is used.
     */
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static final int defaultProgressColor = Color.rgb(19, 181, 255);
    public static final int lightTrackColor = Color.rgb(232, 232, 232);
    public static final int darkTrackColor = Color.rgb(85, 75, 105);
    public final Bitmap thumbBitmap;
    public final Bitmap thumbPressedBitmap;
    /**
     * Half the normal thumb size centres the bitmap on its position, and the half width also
     * serves as the track padding.
     */
    public final float thumbHalfWidth;
    public final float thumbHalfHeight;
    /**
     * Pixels converted from a dp attribute that defaults to 5.
     */
    public final float barHeight;
    public final float horizontalPadding;
    public final double minValue;
    public final double maxValue;
    /**
     * Distance in pixels that a finger pressed near the thumb must travel from touchX before a
     * move becomes a drag.
     */
    public final int touchSlop;
    public final int progressColor;
    public final int trackColor;
    public final boolean allowTouchOutside;
    /**
     * When set, touch positions are rounded to whole units of the range before they are applied.
     */
    public final boolean snapToStep;
    // Notify listener during dragging, default is true
    public final boolean isNotifyingContinuously = true;
    /**
     * 0 means minValue and 1 means maxValue; drawing and listener values both read it.
     */
    public double normalizedValue = 0;
    /**
     * Pointer whose x drives the thumb; ACTION_POINTER_DOWN and ACTION_POINTER_UP can hand this
     * role to another finger.
     */
    public int activePointerId = INVALID_POINTER_ID;
    /**
     * Unit that setProgress rounds to, except for values exactly at minValue or maxValue.
     */
    public double stepValue = 1;

    /**
     * Set on ACTION_DOWN when the touch lands near the thumb; it picks the pressed bitmap and
     * gates the handling of ACTION_MOVE.
     */
    public boolean isPressedOnThumb;
    public boolean isDragging;
    public float touchX;
    public OnSeekBarListener listener;
    /**
     * When true, setProgress stores values outside the range instead of throwing.
     */
    public boolean isCar = false;

    public FlippedSeekBar(Context context) {
        this(context, null);
    }

    public FlippedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlippedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Get the resources from the XML file and setup the values from the XML file
        TypedArray resources = context.obtainStyledAttributes(attrs, GaugeStyleables.FlippedSeekBar, defStyleAttr, 0); // TypedArray 리소스를 사용

        // Obtain and set the thumbNormal resource into a bitmap, if missing set the bitmap into default image
        Drawable thumbNormalDrawable = resources.getDrawable(7);
        // A thumb drawable from XML is cast to VectorDrawable and rasterised, so the attribute
        // must reference a vector; with no attribute, a bitmap resource is used.
        if (thumbNormalDrawable == null) thumbBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, 2131231958)).getBitmap();
        else thumbBitmap = toBitmapDrawable((VectorDrawable) thumbNormalDrawable).getBitmap();

        // Obtain and set the thumbPressed resource into a bitmap, if missing set the bitmap into default image
        Drawable thumbPressedDrawable = resources.getDrawable(8);
        if (thumbPressedDrawable == null) thumbPressedBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, 2131231958)).getBitmap();
        else thumbPressedBitmap = toBitmapDrawable((VectorDrawable) thumbPressedDrawable).getBitmap();

        // Obtain and set all the other properties from the XML file
        minValue = resources.getFloat(6, -100);
        // Without these attributes the range is -100..100, so value 0 sits at normalized 0.5.
        maxValue = resources.getFloat(5, 100);
        // The default track colour follows the light or dark theme.
        trackColor = resources.getColor(0, ThemeHelper.isLightTheme(context) ? lightTrackColor : darkTrackColor);
        progressColor = resources.getColor(1, defaultProgressColor);
        barHeight = DisplayUtil.convertDpToPixel(resources.getInt(4, 5));
        snapToStep = resources.getBoolean(2, false);
        allowTouchOutside = resources.getBoolean(3, false);
        // Every attribute is read before recycle, since a TypedArray must not be used after it.
        resources.recycle();

        // Taken from the normal thumb only; the pressed bitmap is drawn at the same offsets.
        thumbHalfWidth = 0.5f * thumbBitmap.getWidth();
        thumbHalfHeight = 0.5f * thumbBitmap.getHeight();

        // Initialise the context
        DisplayUtil.init(context);
        // At normalized 0 the thumb centre sits at x = thumbHalfWidth, and at 1 it sits at width -
        // thumbHalfWidth, so the whole thumb stays inside the view.
        horizontalPadding = thumbHalfWidth;

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The platform's scaled touch slop gives the same physical distance across screen
        // densities.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void setNormalizedValue(double value) {
        // Only the lower bound is clamped here; updateFromTouch already keeps the value at or
        // below 1.
        normalizedValue = Math.max(0, value);
        invalidate();
    }

    // 단순 drawable 이미지로 이용 가능
    public final BitmapDrawable toBitmapDrawable(VectorDrawable vectorDrawable) {
        // Convert the vector drawable into a bitmap
        Bitmap b = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap takes the vector's intrinsic size, so the thumb's pixel size comes from the
        // drawable's declared dimensions.
        Canvas canvas = new Canvas(b);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);

        return new BitmapDrawable(getResources(), b);
    }

    public final float normalizedToX(double value) {
        // Example: width 300 and padding 20 put value 0.5 at x = 20 + 0.5 * 260 = 150.
        return (float) (horizontalPadding + value * (getWidth() - 2 * horizontalPadding));
    }

    public final double normalizedToValue(double normalized) {
        // The span is rounded to whole units, so in -100..100 a normalized 0.3 gives -100 +
        // round(60) = -40.
        return minValue + Math.round((maxValue - minValue) * normalized);
    }

    public final void updateFromTouch(MotionEvent event) {
        // Reads the active pointer, not pointer 0, so a finger that took over through
        // ACTION_POINTER_DOWN keeps steering.
        int index = event.findPointerIndex(activePointerId);
        float x = event.getX(index);
        double normalized;
        // Map the touch position onto 0..1 within the padded track
        if (getWidth() <= 2 * horizontalPadding) normalized = 0;
        else normalized = Math.min(1, Math.max(0, (x - horizontalPadding) / (getWidth() - 2 * horizontalPadding)));
        // Rounds to whole units; with a span of 200, 0.3037 becomes round(60.74) / 200 = 0.305.
        if (snapToStep) {
            normalized = Math.round(normalized * (maxValue - minValue)) / (maxValue - minValue);
        }
        setNormalizedValue(normalized);
        // The value is recomputed from the stored position and then passed to setProgress, which
        // applies step rounding and the range check and overwrites normalizedValue with its own
        // result.
        double selectedValue = normalizedToValue(normalizedValue);

        setProgress(selectedValue);
    }

    public final double valueToNormalized(double _value) {
        // A zero-width range returns 0 instead of dividing by zero.
        if (0 == maxValue - minValue) return 0;
        // Example: in -100..100, value 50 gives 150 / 200 = 0.75.
        return (_value - minValue) / (maxValue - minValue);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track spans the full width at barHeight, centred vertically; corner radii of 100
        // round both ends completely for a thin bar.
        final RectF rect = new RectF(0, 0.5f * (getHeight() - barHeight),
                getWidth(), 0.5f * (getHeight() + barHeight));
        float[] frArray = new float[]{100, 100, 100, 100, 100, 100, 100, 100};
        Path p = new Path();
        p.addRoundRect(rect, frArray, Path.Direction.CW);
        paint.setColor(trackColor);
        canvas.drawPath(p, paint);

        DisplayUtil.init(getContext());
        // The fill always runs between the x of value 0 and the thumb, so it grows leftwards for
        // negative values; the zero end gets 1.5 dp of overlap on the side away from the thumb.
        if (normalizedToX(valueToNormalized(0)) < normalizedToX(normalizedValue)) {
            /* 0 ~ normalizedValue */
            rect.left = normalizedToX(valueToNormalized(0)) - (int) DisplayUtil.convertDpToPixel(1.5f);
            rect.right = normalizedToX(normalizedValue);
        } else {
            /* normalizedValue ~ 0 */
            rect.right = normalizedToX(valueToNormalized(0)) + Math.round(DisplayUtil.convertDpToPixel(1.5f));
            rect.left = normalizedToX(normalizedValue);
        }
        paint.setColor(progressColor);
        canvas.drawRect(rect, paint);

        float thumbY = (float) (0.5f * getHeight()) - thumbHalfHeight;
        float thumbX = normalizedToX(normalizedValue);

        // Drawn after the fill so the thumb covers it; subtracting thumbHalfWidth centres the
        // bitmap on thumbX.
        canvas.drawBitmap(isPressedOnThumb ? thumbPressedBitmap : thumbBitmap, thumbX - thumbHalfWidth, thumbY, paint);
        normalizedToValue(normalizedValue);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200 px is used only when the parent leaves the width unspecified; otherwise the spec
        // size is taken.
        final int min_width = 200;
        int width = min_width;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = thumbBitmap.getHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The measured height is the spec size under AT_MOST or EXACTLY and the thumb bitmap
        // height under UNSPECIFIED.
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? specHeight : height);
    }

    /**
     * 각 touch event에 대한 핸들러
     * Logic for moving the thumb on touch
     *
     * @param event the motion event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and does not handle the event.
        if (!isEnabled()) return false;

        int pointerIndex;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(activePointerId);
                touchX = event.getX(pointerIndex);

                float x = touchX;
                // Hit area of thumbHalfWidth plus 40 px on each side; with the thumb at x 150 and
                // a half width of 20, touches from 90 to 210 count.
                isPressedOnThumb = Math.abs(x - normalizedToX(normalizedValue)) <= thumbHalfWidth + 40f;

                // A touch away from the thumb makes it jump only when allowTouchOutside is set;
                // otherwise the event goes to View's default handling.
                if (allowTouchOutside || isPressedOnThumb) {
                    setPressed(true);
                    invalidate();
                    isDragging = true;
                    updateFromTouch(event);

                    if (getParent() != null) {
                        // Stops the parent from intercepting the rest of the gesture, so scrolling
                        // containers don't take over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else return super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest finger becomes the active pointer, and the thumb follows it from then
                // on.
                pointerIndex = event.getPointerCount() - 1;

                touchX = event.getX(pointerIndex);
                activePointerId = event.getPointerId(pointerIndex);
                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:
                // Moves do nothing unless the down landed near the thumb.
                if (isPressedOnThumb) {
                    if (isDragging) updateFromTouch(event);
                    else {
                        pointerIndex = event.findPointerIndex(activePointerId);
                        x = event.getX(pointerIndex);
                        // Before dragging begins, movement must pass touchSlop from the down
                        // position.
                        if (Math.abs(x - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            isDragging = true;
                            updateFromTouch(event);

                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    // Sends the current value on every move while the thumb is pressed, even
                    // before the drag threshold is crossed.
                    if (isNotifyingContinuously && listener != null) {
                        listener.onValueChanged(this, normalizedToValue(normalizedValue));
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Pulls the lifted pointer's index out of the action bits; if it was the active
                // pointer, control passes to whichever of the first two pointers remains.
                if (event.getPointerId((event.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT) == activePointerId) {
                    pointerIndex = ((event.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT);
                    touchX = event.getX(pointerIndex == 0 ? 1 : 0);
                    activePointerId = event.getPointerId(pointerIndex == 0 ? 1 : 0);
                }
                invalidate();

                break;

            case MotionEvent.ACTION_UP:

                // ACTION_UP always applies the touch position; when no drag happened, isDragging
                // is raised around the call, so a tap near the thumb also sets the value.
                if (isDragging) {
                    updateFromTouch(event);
                    isDragging = false;
                    setPressed(false);
                } else {
                    isDragging = true;
                    updateFromTouch(event);
                    isDragging = false;
                }

                isPressedOnThumb = false;
                invalidate();

                // Prepare the listener
                if (listener != null) {
                    // Sends the final value first, then onValueStoped.
                    listener.onValueChanged(this, normalizedToValue(normalizedValue));
                    listener.onValueStoped();
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without moving the thumb or notifying the listener.
                if (isDragging) {
                    isDragging = false;
                    setPressed(false);
                }
                invalidate();
                break;

            default:
                break;
        }
        // Every case that doesn't return earlier consumes the event.
        return true;
    }

    public void setCarCC(boolean carCC) {
        isCar = carCC;
    }

    /**
     * 시크바 setProgress
     */
    public void setProgress(double progress) {
        double _minValue = minValue;
        double _maxValue = maxValue;
        double _normalizedValue;

        // Exact minValue or maxValue stays as it is; other values snap to the nearest multiple of
        // stepValue, so step 5 turns 42 into round(8.4) * 5 = 40.
        if (progress == _minValue || progress == _maxValue) _normalizedValue = progress;
        else _normalizedValue = Math.round(progress / stepValue) * stepValue;

        _normalizedValue = valueToNormalized(_normalizedValue);
        // In case we are trying to set values that are out of this range. Throw an exception.
        if (!isCar) {
            // A normalized result outside 0..1 throws unless isCar is set, in which case the
            // out-of-range position is stored.
            if (((0 > _normalizedValue) || (1 < _normalizedValue))) {
                throw new IllegalArgumentException("Value should be in the middle of max and min value");
            }
        }

        normalizedValue = _normalizedValue;
        invalidate();
    }

    /**
     * 한번에 어느만큼 변화를 더할지 (매개변수로 넣는 값)
     */
    public void setStepValue(double un) {
        // Read only by the rounding in setProgress.
        stepValue = un;
    }

    /**
     * Sets a listener to receive notifications of changes to the FlippedSeekBar's value.
     *
     * @param listener the FlippedSeekBar notification listener
     */
    public void setOnSeekBarChangeListener(OnSeekBarListener listener) {
        this.listener = listener;
    }
}
