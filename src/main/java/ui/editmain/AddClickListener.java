/*
 * Click handler for the plus icon on a row below the DISABLE marker. Inside
 * AppConstants.checkSkipUser, it moves that row up into the active part of the list and saves the
 * new order.
 */
package ui.editmain;

import android.view.View;

import app.core2.AppConstants;

public final class AddClickListener implements View.OnClickListener {
    public final MainMenuAdapter adapter;
    public final int position;

    public AddClickListener(MainMenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppConstants.checkSkipUser(() -> {
            // 숨긴 항목을 보이는 목록의 끝 (DISABLE 바로 위) 으로 옮기고 순서를 저장한다
            int disabledPosition = MainMenuAdapter.items.indexOf(MainMenuItemType.DISABLE.name());
            // Removing first leaves the marker's index unchanged, because position lies after it.
            // For example, [A,B,DISABLE,C,D] with position 4 becomes [A,B,D,DISABLE,C], which
            // pushes DISABLE down one.
            MainMenuAdapter.items.add(disabledPosition, MainMenuAdapter.items.remove(position));
            adapter.notifyItemMoved(position, disabledPosition);
            // Rebinds every row from the new spot to the old one, 3 rows from index 2 in that
            // example, so index labels and captured positions are refreshed.
            adapter.notifyItemRangeChanged(disabledPosition, position - disabledPosition + 1);
            EditMainMenuFragment.saveMainSequence();
        });
    }
}
