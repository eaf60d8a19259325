/*
 * One-shot layout listener that sizes the owner's blurLayout to its RelativeLayout parent's height
 * once layout has run. It then calls SettingFragment.updateProtocolBlur and invalidates blurLayout
 * so the blur redraws.
 */
package app.settings;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public final class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Context context;
    public final SettingFragment owner;

    public LayoutHeightListener(SettingFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        // 기존 리스너 제거 (한 번만 실행)
        owner.blurLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // The parent's height is only known after a layout pass, which is why this runs in
        // onGlobalLayout. Both casts need blurLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.blurLayout.getLayoutParams();
        params.height = ((android.widget.RelativeLayout)owner.blurLayout.getParent()).getHeight();
        owner.blurLayout.setLayoutParams(params);

        SettingFragment.updateProtocolBlur(owner, context);

        // 리프레시 필요
        owner.blurLayout.invalidate();
    }
}
