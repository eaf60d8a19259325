/*
 * Scrolls the vehicle picker to the maker or model chosen earlier and sets the matching adapter
 * counter. Type 0 treats the list as countries and searches for
 * VehiclePickerDialog.choiceMakerCode; any other type treats it as models and searches for
 * choiceModelCode. It reads and writes static fields of VehiclePickerDialog and the picker
 * adapters, so the list views must exist before it runs.
 */
package app.dialog;

import java.util.ArrayList;

import app.model.option.CountryItem;
import app.model.option.CountryPickerAdapter;
import app.model.option.ModelItem;
import app.model.option.ModelPickerAdapter;

//자동차 제조국/모델 스크롤
public final class SelectionScrollTask implements Runnable {
    public final int type;
    /**
     * Raw list whose elements must match type: CountryItem for 0, ModelItem otherwise, or get
     * throws ClassCastException.
     */
    public final ArrayList list;

    public SelectionScrollTask(ArrayList list, int type) {
        this.type = type;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ArrayList<CountryItem> mList = list;

                // A null or "etc" maker selects the first row and sets viewCount to -1.
                if (VehiclePickerDialog.choiceMakerCode != null
                        && !VehiclePickerDialog.choiceMakerCode.equals("etc")) {
                    // Only indices 2 through size-4 are searched, e.g. for 10 items i runs from 2
                    // to 6. If nothing matches, the counter and selection are left as they were.
                    for (int i = 2; i <= mList.size() - 4; i++) {
                        if (mList.get(i).countryCode
                                .equals(VehiclePickerDialog.choiceMakerCode)) {

                            // viewCount is the match index minus 2, and the selection is one row
                            // above the match, e.g. a match at 5 gives viewCount 3 and selection
                            // 4.
                            CountryPickerAdapter.viewCount = i - 2;
                            VehiclePickerDialog.dataSelectorList.setSelection(i - 1);
                            break;
                        }
                    }
                } else {
                    CountryPickerAdapter.viewCount = -1;
                    VehiclePickerDialog.dataSelectorList.setSelection(0);
                }
                return;
            default:
                ArrayList<ModelItem> mListModel = list;
                if (VehiclePickerDialog.choiceModelCode != null) {
                    // Each non-matching item before the match resets the counter to 1 and the
                    // selection to 0. The loop stops at the first match, so a complete miss leaves
                    // those reset values.
                    for (int i = 0; i < mListModel.size(); i++) {
                        // An item with a null modelCode throws here; the catch prints it and the
                        // loop continues.
                        try {

                            if (mListModel.get(i)
                                    .modelCode.equals(VehiclePickerDialog.choiceModelCode)) {
                                // The counter is the index plus 2 and the selection the index plus
                                // 1, e.g. a match at 3 gives counter 5 and selection 4.
                                ModelPickerAdapter.stringViewCount = (i) + 1 + 1;
                                VehiclePickerDialog.dataStringSelectList.setSelection(i + 1);
                                break;
                            } else {
                                ModelPickerAdapter.stringViewCount = 1;
                                VehiclePickerDialog.dataStringSelectList.setSelection(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ModelPickerAdapter.stringViewCount = 1;
                    VehiclePickerDialog.dataStringSelectList.setSelection(0);
                }
        }
    }
}
