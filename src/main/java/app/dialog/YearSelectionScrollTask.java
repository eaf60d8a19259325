/*
 * Scrolls the year picker to the saved year, or to the year before the given one when none is
 * saved, and sets the adapter counter to match. Rows start at 1990.
 */
package app.dialog;

import app.model.option.StringPickerAdapter;

//자동차 연식 스크롤
public final class YearSelectionScrollTask implements Runnable {
    public final int year;

    public YearSelectionScrollTask(int year) {
        this.year = year;
    }

    @Override
    public final void run() {
        int selectedYear;

        if (VehiclePickerDialog.choiceYear != null
                && !VehiclePickerDialog.choiceYear.equals("0")) {

            // A non-numeric choiceYear makes parseInt throw out of run.
            selectedYear = Integer.parseInt(VehiclePickerDialog.choiceYear);
        } else {
            selectedYear = year - 1;
        }
        // For 2015 the row is 25 and the counter 26. A year outside 1990 to year selects nothing.
        for (int i = 1990; i <= year; i++) {
            if (i == selectedYear) {

                StringPickerAdapter.stringViewCount = ((i - 1990) + 1);
                VehiclePickerDialog.dataStringSelectList.setSelection(i - 1990);
                break;
            }
        }
    }
}
