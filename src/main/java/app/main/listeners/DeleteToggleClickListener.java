package app.main.listeners;

import android.view.View;

import java.util.Objects;

import app.menu.ui.MenuItemView;

/**
 * 메인 메뉴 삭제/복원 아이콘 클릭 시 동작을 처리하는 클릭 리스너.
 *
 * 메인 메뉴의 삭제/복원 아이콘 클릭 시 mainSequence 문자열에서 해당 메뉴 항목을 제거하거나 복원함.
 * 이 리스너는 메뉴의 구성을 실시간으로 변경하고, UI에 반영하기 위해 `enterDeleteMode()`를 호출함.
 *
 * @param owner   MainMenuFragment 객체
 * @param addMode 활성(사용자 선택) 영역의 항목이면 true
 */
public final class DeleteToggleClickListener implements View.OnClickListener {

    private final MainMenuFragment owner;
    /**
     * This is true for tiles in the active area, meaning indices up to the last item before
     * DISABLE in enterDeleteMode. It is passed unchanged to deleteAddMainMenu.
     */
    private final boolean addMode;

    public DeleteToggleClickListener(MainMenuFragment owner, boolean addMode) {
        this.owner = owner;
        this.addMode = addMode;
    }

    @Override
    public void onClick(View v) {
        MainMenuFragment mainMenuFragment = this.owner;
        Objects.requireNonNull(mainMenuFragment);
        // The view's tag is the item name. The returned string replaces the shared static
        // sequence, which the save button later persists.
        MainMenuFragment.mainSequence = MenuItemView.deleteAddMainMenu(MainMenuFragment.mainSequence, v.getTag().toString(), addMode);    //복원 또는 삭제 처리
        mainMenuFragment.enterDeleteMode(); //삭제 모드 상태 갱신 (UI 및 클릭 이벤트 재설정)

        // enterDeleteMode installs a new adapter, which resets scrolling. This restores the last
        // idle position saved by MenuScrollListener so the grid does not jump.
        if (mainMenuFragment.savedLayoutState != null)
            mainMenuFragment.menuList.getLayoutManager().onRestoreInstanceState( mainMenuFragment.savedLayoutState);
    }
}
