/*
 * On each animation frame, shows the current score and advances the arc. It also moves the thumb
 * to the matching angle at the radius CircleLayoutRunnable stored.
 */
package app.mitebex;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final MiteBexFragment fragment;

    public ProgressAnimatorListener(MiteBexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.scoreText.setText(animation.getAnimatedValue().toString());
        int progress = (int) animation.getAnimatedValue();
        // Map the score onto the angle of the thumb around the arc
        float deg = 235;
        // Scores 0 to 100 sweep 250 degrees from 235, wrapping past 360. For example, 20 gives
        // 285, 50 gives 360, 80 gives -125 + 200 = 75, and 100 gives 125.
        if (progress >= 0 && progress <= 50)
            deg += ((float)progress * 2.5f);
        else
            deg = -125 + ((float)progress * 2.5f);
        fragment.progressArc.setProgress(progress);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)fragment.thumbView.getLayoutParams();
        params.circleAngle = deg;
        params.circleRadius = fragment.circleRadius;
        fragment.thumbView.setLayoutParams(params);
    }
}
