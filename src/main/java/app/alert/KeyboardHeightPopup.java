/*
 * Measures the soft keyboard height with an invisible popup. A zero-width, full-height,
 * transparent PopupWindow set to resize for input is shown over the activity's decor view. On each
 * global layout of its content view, the bottom of the visible display frame is compared with the
 * largest bottom seen so far. The difference is passed to the listener set through
 * setHeightListener. init must be called before any layout callbacks arrive.
 */
package app.alert;

import app.core2.AppContextHolder;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    public HeightListener heightListener;
    public Activity activity;
    public View contentView; // 팝업 뷰
    /**
     * This value only grows. The first layout without a keyboard records the full-screen bottom
     * that later frames are measured against.
     */
    public int maxBottom; // 뷰포트 하단의 최고 높이

    public static final int initialHeight = 0;

    public interface HeightListener {
        void onHeightChanged(int height);    // 키보드 사용 영역 높이
    }

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        contentView = new View(activity);
        setContentView(contentView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // initialHeight (0) is used as the width here, so the popup takes no horizontal space.
        setWidth(initialHeight);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    public KeyboardHeightPopup init() {
        if (!isShowing()) {
            View view = activity.getWindow().getDecorView();
            // Shown once the decor view is attached, anchored to its window at offset 0,0.
            view.post(() -> showAtLocation(view, 0, 0, 0));
        }
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect); // 작업 표시줄 제외 높이 반환
        // 키보드가 사용 중이면, height 반환, 아니면 0 반환
        int height = 0;
        // In landscape the reported height is always 0 and maxBottom is left unchanged.
        if (AppContextHolder.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rect.bottom > maxBottom) maxBottom = rect.bottom;
            // For example, with maxBottom at 2200 and a frame bottom of 1400 while the keyboard is
            // up, 800 is reported. When the keyboard hides, the bottom returns to 2200 and 0 is
            // reported.
            height = maxBottom - rect.bottom;
        }

        if (heightListener != null)
            heightListener.onHeightChanged(height);
    }

    public KeyboardHeightPopup setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
        return this;
    }
}
