/*
 * Shows a dialog of seven category check boxes whose ticks are read from and written back to the
 * static MelvoVexFragment.legendCodes string. initView finds the views and wires the outside-tap
 * dismiss and the save handler. It also ticks each box whose one-based position digit appears in
 * legendCodes. On save, the digits of the ticked boxes are collected and persisted through
 * AppSettings, and the fragment's shared list and pie chart are rebuilt before the dialog closes.
 * initView needs the content view in place, which onCreate (via super) and changedOrientation both
 * set up first.
 */
package app.garbetro;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import app.prefs.AppSettings;
import app.config.StyledDialog;
import app.touch.ButtonTouchListener2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import nortatia.obdproject.R;

/**
 * Lets the user choose which of seven categories the melvovex legend shows. The choice is kept in
 * MelvoVexFragment.legendCodes as digits "1" to "7".
 */
public final class CategorySelectDialog extends StyledDialog {

    public RelativeLayout diagLayout;
    /**
     * Position matters: initView ticks the box at index i when digit i+1 is in legendCodes, while
     * the save switch gives each id the same digit, so the array order and the switch must agree.
     */
    public int[] checkBoxIds = {
            R.id.cb_melvovexDetail_fuelCost,
            R.id.cb_melvovexDetail_parkingCost,
            R.id.cb_melvovexDetail_toll,
            R.id.cb_melvovexDetail_premium,
            R.id.cb_melvovexDetail_washCar,
            R.id.cb_melvovexDetail_expendable,
            R.id.cb_melvovexDetail_repair
    };
    /**
     * Rebuilt on every initView, so after changedOrientation it holds the new layout's boxes
     * rather than the replaced ones.
     */
    public ArrayList<CheckBox> checkBoxes;
    public Button saveButton;

    public CategorySelectDialog(@NonNull Context context) {
        super(context, R.layout.dialog_cabook_detail_select_category);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Re-inflates the same layout and reruns initView because the old views and their listeners
     * went away with the replaced content; ticks not yet saved are lost, since the boxes are
     * re-ticked from legendCodes.
     */
    public void changedOrientation() {
        setContentView(R.layout.dialog_cabook_detail_select_category);
        initView();
    }

    public final void initView() {
        diagLayout = findViewById(R.id.rl_diag_cls);
        DataSetItemMapper.setTouchListenerLayout(diagLayout);
        // A click on the root layout closes the dialog without touching legendCodes or settings.
        diagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveButton = findViewById(R.id.btn_melvoVexDetailSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // legendCodes is reset first and rebuilt only from the boxes ticked now, so
                // unticking every box leaves it empty. Boxes are visited in checkBoxIds order, and
                // each ticked box's digit goes with the current string to
                // CommonUtils.appendTwoAndBuild, whose result replaces legendCodes.
                MelvoVexFragment.legendCodes = "";
                for (CheckBox item: checkBoxes) {
                    if (item.isChecked()) {
                        switch (item.getId()) {
                            case R.id.cb_melvovexDetail_fuelCost:
                                MelvoVexFragment.legendCodes = CommonUtils.appendTwoAndBuild(new StringBuilder(), MelvoVexFragment.legendCodes, "1");
                                break;
                            case R.id.cb_melvovexDetail_parkingCost:
                                MelvoVexFragment.legendCodes = CommonUtils.appendTwoAndBuild(new StringBuilder(), MelvoVexFragment.legendCodes, "2");
                                break;
                            case R.id.cb_melvovexDetail_toll:
                                MelvoVexFragment.legendCodes = CommonUtils.appendTwoAndBuild(new StringBuilder(), MelvoVexFragment.legendCodes, "3");
                                break;
                            case R.id.cb_melvovexDetail_premium:
                                MelvoVexFragment.legendCodes = CommonUtils.appendTwoAndBuild(new StringBuilder(), MelvoVexFragment.legendCodes, "4");
                                break;
                            case R.id.cb_melvovexDetail_washCar:
                                MelvoVexFragment.legendCodes = CommonUtils.appendTwoAndBuild(new StringBuilder(), MelvoVexFragment.legendCodes, "5");
                                break;
                            case R.id.cb_melvovexDetail_expendable:
                                MelvoVexFragment.legendCodes = CommonUtils.appendTwoAndBuild(new StringBuilder(), MelvoVexFragment.legendCodes, "6");
                                break;
                            case R.id.cb_melvovexDetail_repair:
                                MelvoVexFragment.legendCodes = CommonUtils.appendTwoAndBuild(new StringBuilder(), MelvoVexFragment.legendCodes, "7");
                                break;
                        }
                    }
                }
                // The codes are persisted first. Then the shared melvovex list is cleared and the
                // list and pie chart are rebuilt through the fragment's static methods.
                AppSettings.setMelvovexLegend(getContext(), MelvoVexFragment.legendCodes);
                // The shared list is emptied before setRecycler and setPieGraph run, so those
                // calls start from an empty list rather than the previous selection's entries.
                if (!MelvoVexFragment.carbooks.isEmpty()) {
                    MelvoVexFragment.carbooks.clear();
                }
                MelvoVexFragment.setRecycler(getContext());
                MelvoVexFragment.setPieGraph(getContext());
                dismiss();
            }
        });
        saveButton.setOnTouchListener(new ButtonTouchListener2());

        // "1234567" is handled as the all-categories case; otherwise digit i+1 decides. For
        // example, legendCodes "25" ticks index 1 (parking) and index 4 (car wash) and unticks the
        // rest.
        checkBoxes = new ArrayList<>();
        for (int i = 0; i < checkBoxIds.length; ++i) {
            // After the tick is set, the box's grandparent, cast to LinearLayout, gets a
            // CheckBoxToggleListener so a tap anywhere on that row flips the box; the layout must
            // nest each box two levels inside a LinearLayout or the cast throws.
            CheckBox item = findViewById(checkBoxIds[i]);
            checkBoxes.add(item);
            if (MelvoVexFragment.legendCodes.equals("1234567")) {
                item.setChecked(true);
            } else {
                item.setChecked(MelvoVexFragment.legendCodes.contains(String.valueOf(i+1)));
            }

            ((LinearLayout) item.getParent().getParent()).setOnClickListener(new CheckBoxToggleListener(item));
        }
    }
}
