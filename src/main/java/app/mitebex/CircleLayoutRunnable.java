/*
 * Waits for the progress arc's next global layout pass. It then sets the thumb's circular
 * constraint radius from the arc's measured width, stores that radius on the fragment for the
 * animation listener, and makes the thumb visible.
 */
package app.mitebex;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import display.DisplayUtil;

public final class CircleLayoutRunnable implements Runnable {
    public final MiteBexFragment fragment;

    public CircleLayoutRunnable(MiteBexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressArc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so the radius is set once per post rather than on
                // every later layout pass.
                fragment.progressArc.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                DisplayUtil.init(fragment.getContext());
                // The radius is half the arc's width minus a 6dp inset. For example, a 400px arc
                // where 6dp converts to 12px gives 200 - 12 = 188px.
                float radiusPx = (float)fragment.progressArc.getWidth() / 2f - DisplayUtil.convertDpToPixel(6.0f);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)fragment.thumbView.getLayoutParams();
                fragment.circleRadius = Math.round(radiusPx);
                params.circleRadius = fragment.circleRadius;
                fragment.thumbView.setLayoutParams(params);
                fragment.thumbView.setVisibility(View.VISIBLE);
            }
        });
    }
}
