/*
 * Draws a filled circle growing from the view's centre while a ripple is running.
 * startRippleAnimation animates the radius property from 0 to the view width once per second,
 * restarting forever, and each setRadius call invalidates the view so onDraw paints the new
 * circle. stopRippleAnimation clears the flag and ends the animation. setRippleEffect does not use
 * the circle; it gives another view a background that layers a ripple over a rounded coloured
 * shape.
 */
package nortatia.obdproject.Tools.View;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import app.core2.AppContextHolder;
import nortatia.obdproject.R;

/**
 * Ripple 효과 파문형태 동그라미 커스텀 뷰
 */
public class RippleBackground extends View {
    /**
     * Set only by the one-argument constructor.
     */
    public Context mcontext;
    public Paint circlePaint;
    public float radius;
    public float centerX;
    public float centerY;
    /**
     * onDraw paints the circle only while this is true.
     */
    public boolean isRippling = false;
    public AnimatorSet animatorSet;

    /**
     * This constructor creates circlePaint through the two-argument constructor.
     */
    public RippleBackground(Context mcontext) {
        // Delegates first, so the circle paint exists before the context is stored.
        this(mcontext, null);
        this.mcontext = mcontext;
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.ripple_circle));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * 파문 그리기
     *
     * @param canvas The canvas on which the background will be drawn
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (isRippling) canvas.drawCircle(centerX, centerY, radius, circlePaint);
    }

    @Keep
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate(); // 애니메이션을 갱신하기 위해 뷰를 다시 그립니다.
    }


    /**
     * 특정 뷰에 리플 이펙트
     */
    public void setRippleEffect(View v, int i) {
        try {
            int[] attrsArray = new int[]{android.R.attr.selectableItemBackgroundBorderless};
            TypedArray typedArray = v.getContext().obtainStyledAttributes(attrsArray);
            typedArray.recycle();

            float[] outerRadius = new float[8];
            // All eight corner radii are 3 px, giving slightly rounded corners.
            Arrays.fill(outerRadius, 3);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
            // Style 0 gets the main background colour; any other value gets the alternate one.
            if (i == 0)
                shapeDrawable.getPaint().setColor(ContextCompat.getColor(AppContextHolder.getMainContext(), R.color.ripple_effect_background));
            else
                shapeDrawable.getPaint().setColor(ContextCompat.getColor(AppContextHolder.getMainContext(), R.color.ripple_effect_background_alt));
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(v.getContext(), R.color.ripple_effect_ripple));
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
            // Style 3 gets a 70 px ripple; every other style gets 100 px.
            if (i == 3)
                rippleDrawable.setRadius(70);
            else
                rippleDrawable.setRadius(100);
            // The shape is the bottom layer and the ripple is drawn over it.
            Drawable[] arr = new Drawable[]{shapeDrawable, rippleDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(arr);
            v.setBackground(layerDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Ripple 애니메이션 시작 */
    public void startRippleAnimation() {
        isRippling = true;
        radius = 0f;
        // The centre is fixed when the animation starts and does not follow later size changes.
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // The radius ends at the full width, so the circle runs past the left and right edges
        // before it restarts.
        ObjectAnimator rippleAnimator = ObjectAnimator.ofFloat(this, "radius", 0f, getWidth());

        rippleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rippleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.setDuration(1000); // 애니메이션 지속 시간 설정

        animatorSet = new AnimatorSet(); // 애니메이션 집합 생성
        animatorSet.playTogether(rippleAnimator);
        animatorSet.start();
    }

    /* Ripple 애니메이션 중지 */
    public void stopRippleAnimation() {
        isRippling = false;
        // The flag is cleared first, so the redraw caused by end setting the final radius draws
        // nothing and the circle disappears.
        animatorSet.end();
    }
}
