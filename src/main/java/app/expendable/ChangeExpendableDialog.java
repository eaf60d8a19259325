/*
 * Dialog for editing one Expendable record's distance since change, months since change, cycle
 * distance and cycle months. onCreate sets the title from the record's code and fills the four
 * fields from the stored record, converting distances to the user's unit. It then wires a save
 * listener and one text watcher shared by all four fields. While an elapsed value exceeds its
 * cycle, the watcher turns the save button red and detaches its listeners, and it reattaches the
 * kept saveListener once the values are valid again. On save, the cycle is written through
 * ExpendableRepository first and the elapsed data second, with the months turned back into a
 * yyyyMMdd change date, and then the dialog closes.
 */
package app.expendable;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.CharSequenceUtils;
import app.config.StyledDialog;
import app.config.ToastUtils;
import app.core2.ExpendableRepository;
import app.mivalin.UnitConverter;
import app.log.ErrorLogWriter;
import app.text.DataSetItemMapper;
import app.touch.ButtonTouchListener2;

import expendable.Expendable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nortatia.obdproject.R;

public final class ChangeExpendableDialog extends StyledDialog {
    public Context context;
    /**
     * Record being edited. Its stored strings fill the fields, and its original after-distance and
     * change date are passed along on save.
     */
    public Expendable expendable;
    public TextView titleText;
    public RelativeLayout closeLayout;
    public EditText afterDistEdit, changeDateEdit, cycleDistEdit, cycleTermEdit;
    public TextView cycleDistUnitText;
    public TextWatcher textWatcher;
    public Button saveButton;
    /**
     * Kept so the text watcher can reattach the same save handler after detaching it while input
     * was invalid.
     */
    public View.OnClickListener saveListener;

    public ChangeExpendableDialog(@NonNull Context context, Expendable expendable) {
        super(context, R.layout.dialog_change_expendable);
        this.context = context;
        this.expendable = expendable;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = findViewById(R.id.tv_changeExpendableTitle);
        closeLayout = findViewById(R.id.rl_diag_cls);
        DataSetItemMapper.setTouchListenerLayout(closeLayout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Codes with no case here, such as CD040015, leave the title empty.
        String titleResult = "";
        switch (expendable.expendableTitle) {
            case "CD040010":
                titleResult = (context.getResources().getString(R.string.carManagement_engineOil));
                break;
            case "CD040011":
                titleResult = (context.getResources().getString(R.string.carManagement_missionOil));
                break;
            case "CD040012":
                titleResult = (context.getResources().getString(R.string.carManagement_brake));
                break;
            case "CD040013":
                titleResult = (context.getResources().getString(R.string.carManagement_powerOil));
                break;
            case "CD040014":
                titleResult = (context.getResources().getString(R.string.carManagement_acFilter));
                break;
            case "CD040016":
                titleResult = (context.getResources().getString(R.string.carManagement_coolant));
                break;
            case "CD040017":
                titleResult = (context.getResources().getString(R.string.carManagement_brakeLining));
                break;
            case "CD040018":
                titleResult = (context.getResources().getString(R.string.carManagement_tire));
                break;
            case "CD040019":
                titleResult = (context.getResources().getString(R.string.carManagement_battery));
                break;
            case "CD040020":
                titleResult = (context.getResources().getString(R.string.carManagement_acGas));
                break;
            case "CD040021":
                titleResult = (context.getResources().getString(R.string.carManagement_lighting));
                break;
            case "CD040022":
                titleResult = (context.getResources().getString(R.string.carManagement_airFilter));
                break;
        }
        titleText.setText(titleResult);

        afterDistEdit = findViewById(R.id.et_afterDist_dist);
        afterDistEdit.setSelection(afterDistEdit.length());
        afterDistEdit.requestFocus();
        // The stored after-distance is parsed as a float, converted with UnitConverter.getDistance
        // and rounded, so the field starts as a whole number in the user's unit.
        afterDistEdit.setText(String.valueOf(Math.round(UnitConverter.getDistance(getContext(),Float.parseFloat(expendable.expendableAfterDist)))));
        ((TextView)findViewById(R.id.tv_afterDist_dist_unit)).setText(UnitConverter.getDistanceUnit(getContext()));
        changeDateEdit = findViewById(R.id.et_afterDist_date);
        // Shows whole months between the stored yyyyMMdd change date and today, ignoring days: a
        // change date of 20230915 seen on 20240302 gives (2024-2023)*12 + (3-9) = 6. A date that
        // is too short or unparsable is logged and leaves the field empty.
        try {
            String changeDateString = expendable.expendableChangeDate;
            int changeYear = Integer.parseInt(changeDateString.substring(0, 4));
            int changeMonth = Integer.parseInt(changeDateString.substring(4, 6));
            String currentDateString = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            int currentYear = Integer.parseInt(currentDateString.substring(0, 4));
            int currentMonth = Integer.parseInt(currentDateString.substring(4, 6));
            int yearGap = (currentYear - changeYear) * 12;
            int monthGap = (currentMonth - changeMonth) + yearGap;
            changeDateEdit.setText("" + monthGap);
        } catch (Exception e) {
            new ErrorLogWriter().saveErrorLog(e);
        }
        cycleDistEdit = findViewById(R.id.et_changeExpendableDist);
        cycleDistUnitText = findViewById(R.id.tv_changeExpendableDist_unit);
        cycleTermEdit = findViewById(R.id.et_changeExpendableTerm);
        // The cycle distance is shown the same way as the after-distance, while the cycle term is
        // shown as stored, in months.
        cycleDistEdit.setText(String.valueOf(Math.round(UnitConverter.getDistance(getContext(),Float.parseFloat(expendable.expendableCycleDist)))));
        cycleDistUnitText.setText(UnitConverter.getDistanceUnit(getContext()));
        cycleTermEdit.setText(expendable.expendableCycleTerm);
        cycleDistEdit.setSelection(cycleDistEdit.length());
        cycleTermEdit.setSelection(cycleTermEdit.length());

        saveButton = findViewById(R.id.btn_changeExpendableSave);
        saveButton.setOnClickListener(saveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cycle fields must be non-empty to save; the after-distance and month fields
                // fall back to 0 when blank.
                if ((!cycleDistEdit.getText().toString().equals("")) && (!cycleTermEdit.getText().toString().equals(""))) {
                    // Grouping commas are stripped before parsing, and the value passes through
                    // convertMileToKm before it goes to the repository.
                    String changeDist = cycleDistEdit.getText().toString().replace(",", "");
                    if (changeDist.equals("")) {
                        changeDist = "0";
                    }
                    changeDist = String.valueOf(UnitConverter.convertMileToKm(getContext(),Float.parseFloat(changeDist)));

                    String changeCycle = cycleTermEdit.getText().toString();
                    String expendableTitle = expendable.expendableTitle;

                    ExpendableRepository expendableRepository = new ExpendableRepository();
                    // The cycle update runs before the data update, each through its own
                    // repository instance.
                    expendableRepository.expendableUpdateCycle(getContext(), expendableTitle, changeDist, changeCycle);

                    String afterDist = afterDistEdit.getText().toString().replace(",", "");
                    if(afterDist.equals("")) {
                        afterDist = "0";
                    }
                    afterDist = String.valueOf(UnitConverter.convertMileToKm(getContext(),Float.parseFloat(afterDist)));

                    // The months-ago count becomes a date by subtracting that many months from
                    // today: 6 entered on 2024-03-15 gives 2023-09-15, stored as 20230915.
                    String changeDate = changeDateEdit.getText().toString();
                    if(changeDate.equals("")) {
                        changeDate = "0";
                    }
                    Date today = new Date();
                    Calendar calendar = Calendar.getInstance();
                    // getYear and the three-argument Date constructor both count years from 1900,
                    // so the calendar carries that offset through the month subtraction and the
                    // constructor below adds it back.
                    calendar.set(Calendar.YEAR, today.getYear());
                    calendar.set(Calendar.MONTH, today.getMonth());
                    calendar.set(Calendar.DATE, today.getDate());
                    calendar.add(Calendar.MONTH, Integer.parseInt(changeDate) * -1);
                    today = new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                    changeDate = simpleDateFormat.format(today);

                    ExpendableRepository expendableRepository2 = new ExpendableRepository();
                    // The record's original stored after-distance and change date are passed
                    // unchanged alongside the new values.
                    expendableRepository2.expendableUpdateData(getContext(), expendable.expendableTitle, afterDist, changeDate,expendable.expendableAfterDist, expendable.expendableChangeDate);

                    ExpendableFragment expendableFragment = new ExpendableFragment();
                    expendableFragment.setListInit();

                    dismiss();
                } else {
                    // Only one empty field is reported: a blank cycle distance takes precedence,
                    // and a blank cycle term gets the empty-date message.
                    if(cycleDistEdit.getText().toString().equals("")) {
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_carManagement_emptyDist));
                    } else {
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_carManagement_emptyDate));
                    }
                }
            }
        });
        // The touch listener is attached apart from the click listener, and the watcher removes
        // and recreates both together.
        saveButton.setOnTouchListener(new ButtonTouchListener2());

        // One watcher serves all four fields and only sees the new text. It works out which pair
        // changed by comparing the hash code of that text with each field's current text, testing
        // the distance fields before the month fields. If a month field holds the same text as a
        // distance field, the distance branch runs.
        textWatcher = new TextWatcher() {
            // Last accepted values of the two distance fields, starting at 0, used to restore a
            // field whose value reaches the cap.
            float lastCycleDist, lastAfterDist;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any parse error, such as text that is not a number, is caught below and leaves
                // the button state as it was.
                try {
                    // Empty text skips every check, so clearing a field leaves the button state
                    // unchanged.
                    if(!CharSequenceUtils.convertCharSeqToStr(s).equals("")) {
                        if (CharSequenceUtils.convertCharSeqToStr(afterDistEdit.getText()).hashCode() == CharSequenceUtils.convertCharSeqToStr(s).hashCode()
                                || CharSequenceUtils.convertCharSeqToStr(cycleDistEdit.getText()).hashCode() == CharSequenceUtils.convertCharSeqToStr(s).hashCode()) {
                            float afterDist = (afterDistEdit.getText().toString().equals("")) ? 0 : Float.parseFloat(afterDistEdit.getText().toString());
                            float cycleDist = (cycleDistEdit.getText().toString().equals("")) ? 0 : Float.parseFloat(cycleDistEdit.getText().toString());
                            // Values of 1,000,000 or more are rejected by restoring the last
                            // accepted value: typing a seventh digit into 999999 resets the field
                            // to 999999.0, the float's string form, and setText re-enters this
                            // watcher with that text. Cycle distance is capped only when the
                            // after-distance is under the limit.
                            if(afterDist >= 1000000) {
                                afterDistEdit.setText(String.valueOf(lastAfterDist));
                                afterDistEdit.setSelection(afterDistEdit.getText().length());
                                afterDist = (afterDistEdit.getText().toString().equals("")) ? 0 : Float.parseFloat(afterDistEdit.getText().toString());
                            } else if(cycleDist >= 1000000) {
                                cycleDistEdit.setText(String.valueOf(lastCycleDist));
                                cycleDistEdit.setSelection(cycleDistEdit.getText().length());
                                cycleDist = (cycleDistEdit.getText().toString().equals("")) ? 0 : Float.parseFloat(cycleDistEdit.getText().toString());
                            }
                            // Recorded after any restore, so the next overflow reverts to these
                            // values.
                            lastAfterDist = afterDist;
                            lastCycleDist = cycleDist;

                            // An elapsed distance above the cycle, say 5000 against 4000, marks
                            // the field red and detaches both listeners so the button does
                            // nothing; equal values count as valid.
                            if (afterDist > cycleDist) {
                                afterDistEdit.setTextColor(getContext().getResources().getColor(R.color.defaultRed, null));
                                saveButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red, null));
                                saveButton.setOnClickListener(null);
                                saveButton.setOnTouchListener(null);
                            } else {
                                afterDistEdit.setTextColor(getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));
                                saveButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_blue, null));
                                saveButton.setOnClickListener(saveListener);
                                saveButton.setOnTouchListener(new ButtonTouchListener2());
                            }

                        } else if (CharSequenceUtils.convertCharSeqToStr(changeDateEdit.getText()).hashCode() == CharSequenceUtils.convertCharSeqToStr(s).hashCode()
                                || CharSequenceUtils.convertCharSeqToStr(cycleTermEdit.getText()).hashCode() == CharSequenceUtils.convertCharSeqToStr(s).hashCode()) {
                            // Blank month fields count as 0, so a blank cycle term with any
                            // positive months-since-change disables save.
                            int changeDate = (changeDateEdit.getText().toString().equals("")) ? 0 : Integer.parseInt(changeDateEdit.getText().toString());
                            int cycleTerm = (cycleTermEdit.getText().toString().equals("")) ? 0 : Integer.parseInt(cycleTermEdit.getText().toString());

                            // The distance branch re-enables save on its own result. This branch
                            // re-enables it only when the distance pair is also valid.
                            if (changeDate > cycleTerm) {
                                changeDateEdit.setTextColor(getContext().getResources().getColor(R.color.defaultRed, null));
                                saveButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red, null));
                                saveButton.setOnClickListener(null);
                                saveButton.setOnTouchListener(null);
                            } else {
                                changeDateEdit.setTextColor(getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));
                                float afterDist = (afterDistEdit.getText().toString().equals("")) ? 0 : Float.parseFloat(afterDistEdit.getText().toString());
                                float cycleDist = (cycleDistEdit.getText().toString().equals("")) ? 0 : Float.parseFloat(cycleDistEdit.getText().toString());
                                if (afterDist <= cycleDist) {
                                    saveButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_blue, null));
                                    saveButton.setOnClickListener(saveListener);
                                    saveButton.setOnTouchListener(new ButtonTouchListener2());
                                }
                            }
                        }
                    }
                }
                catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        // The watcher is attached only after every field is filled, so the prefilled values never
        // pass through it.
        afterDistEdit.addTextChangedListener(textWatcher);
        changeDateEdit.addTextChangedListener(textWatcher);
        cycleDistEdit.addTextChangedListener(textWatcher);
        cycleTermEdit.addTextChangedListener(textWatcher);
    }
}
