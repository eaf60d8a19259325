/*
 * Filters the maker list adapter by the search box text when the search icon is tapped. An empty
 * box clears the list's text filter and filters with an empty string, which brings back all rows.
 */
package app.dialog;

import android.view.View;

import app.model.option.CountryPickerAdapter;

public final class SearchClickListener implements View.OnClickListener {
    public final VehiclePickerDialog picker;

    public SearchClickListener(VehiclePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.searchInput.getText().toString().equals("")) {
            VehiclePickerDialog.dataSelectorList.clearTextFilter();
            ((CountryPickerAdapter) VehiclePickerDialog.dataSelectorList.getAdapter()).getFilter().filter("");
        } else {
            CountryPickerAdapter adapter = (CountryPickerAdapter) VehiclePickerDialog.dataSelectorList.getAdapter();
            adapter.getFilter().filter(picker.searchInput.getText().toString());
        }
    }
}
