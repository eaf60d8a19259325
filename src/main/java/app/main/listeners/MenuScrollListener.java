package app.main.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 메뉴 항목 스크롤 상태 변화 감지 리스너.
 *
 * 스크롤이 완료(SCROLL_STATE_IDLE)되었을 때 현재 위치를 `savedLayoutState`에 저장하여,
 * 메뉴가 다시 구성될 때 스크롤 위치를 복원할 수 있도록 한다.
 */
public final class MenuScrollListener extends RecyclerView.OnScrollListener {

    private final MainMenuFragment owner;

    public MenuScrollListener(MainMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Saving only at idle stores the final resting position, not positions in the middle of a
        // fling. updateMainMenu and DeleteToggleClickListener restore this state after replacing
        // the adapter.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {    //스크롤이 완전히 멈췄을 때
            //현재 RecyclerView(menuList)의 스크롤 위치 정보를 저장
            this.owner.savedLayoutState = this.owner.menuList.getLayoutManager().onSaveInstanceState();
        }
    }
}
