/*
 * Filters the model list from the picker's search text. The list is the static
 * VehiclePickerDialog.dataStringSelectList, while the text comes from this picker instance.
 */
package app.dialog;

import android.view.View;

import app.model.option.ModelPickerAdapter;

/**
 * Model list version of SearchClickListener.
 */
public final class ModelSearchClickListener implements View.OnClickListener {
    public final VehiclePickerDialog picker;

    public ModelSearchClickListener(VehiclePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // Empty text clears the list's text filter and also runs the adapter filter with "", so
        // the full list shows again.
        if (picker.searchInput.getText().toString().equals("")) {
            VehiclePickerDialog.dataStringSelectList.clearTextFilter();
            ((ModelPickerAdapter) VehiclePickerDialog.dataStringSelectList.getAdapter()).getFilter().filter("");
        } else {
            // The adapter is cast to ModelPickerAdapter. Any other adapter throws
            // ClassCastException out of onClick.
            ModelPickerAdapter adapter = (ModelPickerAdapter) VehiclePickerDialog.dataStringSelectList.getAdapter();
            adapter.getFilter().filter(picker.searchInput.getText().toString());
        }
    }
}
