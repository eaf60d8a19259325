/*
 * Keeps currentItemId in step with the maker list's scroll position, and asks the maker adapter to
 * redraw whenever that index moves. MakerClickListener reads the same static index when the user
 * confirms.
 */
package app.dialog;

import android.widget.AbsListView;

import app.model.option.CountryPickerAdapter;

public final class PickerScrollListener implements AbsListView.OnScrollListener {
    public final VehiclePickerDialog picker;

    public PickerScrollListener(VehiclePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //보이는 항목 범위로 현재 선택 위치 계산
        if (firstVisibleItem + visibleItemCount != totalItemCount + 1 && firstVisibleItem + visibleItemCount - 4 >= 0 && firstVisibleItem + visibleItemCount - 4 <= totalItemCount - 4)
            VehiclePickerDialog.currentItemId = firstVisibleItem + visibleItemCount - 4;
        // Just above, currentItemId is set to first + visible − 4, but only when that sum lies
        // between 4 and the item count. For example, first 10 and visible 6 give 12.
        if (picker.scrollIndex != VehiclePickerDialog.currentItemId) {
            // viewCount is set two rows before the selected index, so index 12 gives 10.
            CountryPickerAdapter.viewCount = VehiclePickerDialog.currentItemId - 2;
            picker.makerAdapter.notifyDataSetChanged();
            picker.scrollIndex = VehiclePickerDialog.currentItemId;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
