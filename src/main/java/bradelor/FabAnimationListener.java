/*
 * Applies one visibility and one click listener to two blur views, the view it is given and the
 * fragment's blurView, around a fab animation. The shared flag fragment.animationFinished picks
 * the moment. While it is false, the change waits for the animation's end and then sets the flag.
 * Once it is true, each later animation applies the change at its start.
 */
package bradelor;

import android.view.View;
import android.view.animation.Animation;

public final class FabAnimationListener implements Animation.AnimationListener {
    public FabAnimationListener(BradeLorFragment fragment, View view, int visibility, View.OnClickListener clickListener) {
        this.fragment = fragment;
        this.view = view;
        this.visibility = visibility;
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(fragment.animationFinished) {
            view.setVisibility(visibility);
            fragment.blurView.setVisibility(visibility);
            fragment.blurView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(!fragment.animationFinished) {
            view.setVisibility(visibility);
            fragment.blurView.setVisibility(visibility);
            fragment.blurView.setOnClickListener(clickListener);
            fragment.animationFinished = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    public final BradeLorFragment fragment;
    public final View view;
    public final int visibility;
    public final View.OnClickListener clickListener;
}
