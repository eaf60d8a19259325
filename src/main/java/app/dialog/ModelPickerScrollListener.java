/*
 * Tracks the model list's selection while it scrolls. It writes the shared static
 * VehiclePickerDialog.currentItemId and redraws the model adapter only when that index changes.
 */
package app.dialog;

import android.widget.AbsListView;

import app.model.option.ModelPickerAdapter;

/**
 * Model list version of PickerScrollListener: the row under the selection becomes currentItemId.
 */
public final class ModelPickerScrollListener implements AbsListView.OnScrollListener {
    public final VehiclePickerDialog picker;

    public ModelPickerScrollListener(VehiclePickerDialog picker) {
        this.picker = picker;
    }

    /**
     * The index is firstVisible + visibleCount - 4, kept only within 0 to total - 4 and skipped
     * when the sum equals total + 1. For example, first 10 with 7 visible gives 13.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //보이는 항목 범위로 현재 선택 위치 계산
        if (firstVisibleItem + visibleItemCount != totalItemCount + 1 && firstVisibleItem + visibleItemCount - 4 >= 0 && firstVisibleItem + visibleItemCount - 4 <= totalItemCount - 4)
            VehiclePickerDialog.currentItemId = firstVisibleItem + visibleItemCount - 4;
        // scrollIndex remembers the last index drawn, so scroll events at the same index do no
        // redraw. The adapter's stringViewCount is the index minus 2, for example 13 gives 11.
        if (picker.scrollIndex != VehiclePickerDialog.currentItemId) {
            ModelPickerAdapter.stringViewCount = VehiclePickerDialog.currentItemId - 2;
            picker.modelAdapter.notifyDataSetChanged();
            picker.scrollIndex = VehiclePickerDialog.currentItemId;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
