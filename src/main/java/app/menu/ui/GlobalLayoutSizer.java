/*
 * Recomputes one menu item's square size once a layout pass has finished in landscape, using the
 * real width of the fragment container. MenuItemView registers it on the status bar's
 * ViewTreeObserver and reads its padding, divisor and margins back from the same item.
 */
package app.menu.ui;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import nortatia.obdproject.R;

import display.DisplayUtil;

import app.core2.AppContextHolder;

/**
 * 가로 모드에서 레이아웃이 끝난 뒤 화면 넓이를 기준으로
 * 메뉴 아이템 크기를 다시 계산하는 리스너
 */
public final class GlobalLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MenuItemView menuItem;

    public GlobalLayoutSizer(MenuItemView _menuItem) {
        menuItem = _menuItem;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // The listener is removed first, so it runs once for each registration, even if a
            // later step throws.
            AppContextHolder.getMainActivity().ll_statusBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            RelativeLayout frame_mainMenuContainer = AppContextHolder.getMainActivity().findViewById(R.id.fragment_container);

            int mainLayoutWidth = frame_mainMenuContainer.getWidth();
            mainLayoutWidth -= Math.round(DisplayUtil.convertDpToPixel(this.menuItem.sidePaddingDp));
            // Example: a container 2000 px wide at density 2 loses 60 dp, which is 120 px, leaving
            // 1880; 1880 / 3.0 gives 626.67, which rounds to 627 px per side.
            int size = Math.round(mainLayoutWidth / this.menuItem.columnDivisor);
            RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(size, size);
            itemLayoutParams.setMargins(this.menuItem.horizontalMargin, this.menuItem.verticalMargin, this.menuItem.horizontalMargin, this.menuItem.verticalMargin);
            this.menuItem.cl_mainMenu_parent.setLayoutParams(itemLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
