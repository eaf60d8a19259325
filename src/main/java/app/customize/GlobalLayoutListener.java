package app.customize;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 게이지 설정 화면의 키보드 닫힘 감지. 첫 레이아웃은 기준으로만 쓰고, 그 뒤 키보드가 내려가면
 * (보이는 영역이 화면 높이의 85% 이상) 포커스를 지워 입력칸의 포커스 해제 검사(범위, 제목)가 돌게 한다.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final GaugeCustomizeFragments fragment;
    public final View rootLayout;

    public GlobalLayoutListener(GaugeCustomizeFragments fragment, View rootLayout) {
        this.fragment = fragment;
        this.rootLayout = rootLayout;
    }

    @Override
    public void onGlobalLayout() {
        if (!fragment.isFirstLayout) {
            fragment.isFirstLayout = true;
            return;
        }
        Rect visible = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootLayout.getRootView().getHeight();
        boolean keyboardShown = screenHeight > 0 && visible.height() < screenHeight * 0.85f;
        if (!keyboardShown) {
            View focused = rootLayout.findFocus();
            if (focused != null) focused.clearFocus();
        }
    }
}
