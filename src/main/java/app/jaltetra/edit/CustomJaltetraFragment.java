/*
 * Form for entering a drive by hand or correcting a saved one. onCreateView wires the date, time,
 * address, odometer, cost, purpose and memo fields, loadRecord fills them from the static record,
 * and setSave enables saving only once both date-time pairs and the origin are present. Picked or
 * typed values live in the string and number fields, which the picker sheets, the focus and editor
 * listeners and onOdometerChanged update. Arrival choices depend on departure ones: the arrival
 * pickers cannot open until the departure pair exists, the init methods clear arrival values, and
 * the arrival address is editable only once there is an origin.
 */
package app.jaltetra.edit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.alert.DialogShower;
import app.alert.KeyboardHeightPopup;
import app.analytics.MainPageHelper;
import app.calendar.ReplayBottomSheet;
import app.config.PermissionType;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.drive.MergedJaltetra;
import app.listener.TouchFeedbackListener;
import app.mivalin.UnitConverter;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.storage.DriveRecord;
import diagnosis.history.SwitchClickListener;
import ge.BradeLor;
import nortatia.obdproject.R;
import nortatia.obdproject.Tools.View.BackPressEditText;

/**
 * Drive record typed in or edited by hand. mergedJaltetra is null for a record typed in by hand
 * (input mode); otherwise the form is filled from the recorded drive or the custom record it holds.
 * Dates are kept as yyyyMMdd and times as HHmmss; the pickers are ReplayBottomSheet CALENDAR,
 * TIME_PICKER and MAP, which write back into the fields below. JaltetraActionClickListener saves
 * the form.
 */
public class CustomJaltetraFragment extends Fragment implements View.OnClickListener {

    /** The drive record being edited (null when typed in by hand) */
    public static MergedJaltetra mergedJaltetra;

    /**
     * The record is stored in the static field before the fragment exists, because onCreateView
     * reads it through loadRecord; passing null opens input mode, and the last call wins for every
     * instance.
     */
    public static CustomJaltetraFragment getCustomJaltetraFragment(MergedJaltetra merged) {
        mergedJaltetra = merged;
        return new CustomJaltetraFragment();
    }

    /** Whether this is the typed-in (input) mode */
    public static boolean isInputMode() {
        return mergedJaltetra == null;
    }

    public View rootView;
    public TextView saveButton;
    /** true while the departure side is being edited by a picker, false for the arrival side */
    public boolean depInfoFlag;
    /** one keyboard height change is ignored after a configuration change */
    public boolean configChanged;
    /** text colour saved by TouchFeedbackListener while a text is pressed */
    public int pressedTextColor;

    /**
     * Each is null until it is set by loading or by a picker, and setSave needs all four. Dates
     * are 8 characters and times 6, both cut from 14-character stamps in loadRecord.
     */
    public String strDepDate, strDepTime, strArrDate, strArrTime;
    public TextView tv_customJaltetra_depDate, tv_customJaltetra_depTime, tv_customJaltetra_depAlertMsg;
    public TextView tv_customJaltetra_arrDate, tv_customJaltetra_arrTime, tv_customJaltetra_arrAlertMsg;
    public BackPressEditText et_customJaltetra_depAddress, et_customJaltetra_arrAddress;
    /**
     * Each is null when blank; a non-null depAddress is required for saving and is what enables
     * the arrival address field.
     */
    public String depAddress, arrAddress;
    public ConstraintLayout depAddressLayout, arrAddressLayout;

    public BackPressEditText et_customJaltetra_depMileage, et_customJaltetra_arrMileage;
    public TextView tv_customJaltetra_drvDistance;
    /** odometer readings and the distance driven, in the user's distance unit */
    public String depDistance = "0", arrDistance = "0", drvDistance = "0";

    public double drvLatitude, drvLongitude, drvStartLatitude, drvStartLongitude;

    /** oiling cost, toll fee and ETC fee boxes, in that order; each holds its EditText at child 1 */
    public ArrayList<ConstraintLayout> costLayouts;
    /** purpose chips; view i stands for DrvPurpose.values()[i + 1] */
    public ArrayList<TextView> purposeViews;
    /**
     * NONE is ordinal 0 and has no chip, so it stays the value until a chip is chosen.
     */
    public DrvPurpose purpose = DrvPurpose.NONE;
    public EditText memoEdit;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom_jaltetra, container, false);
        Context context = getContext();

        // 출발 / 도착 일시
        tv_customJaltetra_depDate = rootView.findViewById(R.id.tv_customJaltetra_depDate);
        tv_customJaltetra_depTime = rootView.findViewById(R.id.tv_customJaltetra_depTime);
        tv_customJaltetra_depAlertMsg = rootView.findViewById(R.id.tv_customJaltetra_depAlertMsg);
        tv_customJaltetra_arrDate = rootView.findViewById(R.id.tv_customJaltetra_arrDate);
        tv_customJaltetra_arrTime = rootView.findViewById(R.id.tv_customJaltetra_arrTime);
        tv_customJaltetra_arrAlertMsg = rootView.findViewById(R.id.tv_customJaltetra_arrAlertMsg);
        // The four date and time texts share this fragment's onClick and a pressed-state
        // TouchFeedbackListener.
        TextView[] pickers = {tv_customJaltetra_depDate, tv_customJaltetra_depTime, tv_customJaltetra_arrDate, tv_customJaltetra_arrTime};
        for (TextView picker : pickers) {
            picker.setOnClickListener(this);
            picker.setOnTouchListener(new TouchFeedbackListener(this, 1));
        }

        // 출발지 / 도착지
        depAddressLayout = rootView.findViewById(R.id.cl_customJaltetra_depAddress);
        arrAddressLayout = rootView.findViewById(R.id.cl_customJaltetra_arrAddress);
        et_customJaltetra_depAddress = rootView.findViewById(R.id.et_customJaltetra_depAddress);
        et_customJaltetra_arrAddress = rootView.findViewById(R.id.et_customJaltetra_arrAddress);
        for (BackPressEditText address : new BackPressEditText[]{et_customJaltetra_depAddress, et_customJaltetra_arrAddress}) {
            address.setOnFocusChangeListener(new FormFieldFocusListener(this, 0));
            address.setOnEditorActionListener(ClearFocusEditorListener.INSTANCE);
            address.setOnBackPressListener();
        }
        rootView.findViewById(R.id.iv_customJaltetra_depMap).setOnClickListener(this);
        rootView.findViewById(R.id.iv_customJaltetra_arrMap).setOnClickListener(this);

        // 주행거리 (계기판)
        et_customJaltetra_depMileage = rootView.findViewById(R.id.et_customJaltetra_depMileage);
        et_customJaltetra_arrMileage = rootView.findViewById(R.id.et_customJaltetra_arrMileage);
        for (BackPressEditText mileage : new BackPressEditText[]{et_customJaltetra_depMileage, et_customJaltetra_arrMileage}) {
            mileage.setOnFocusChangeListener(new LabelFocusListener(this));
            mileage.setOnEditorActionListener(new BackPressEditListener(this));
            mileage.setOnBackPressListener();
            // The cast requires each mileage field to sit directly inside a ConstraintLayout, and
            // that whole box then takes clicks.
            ConstraintLayout box = (ConstraintLayout) mileage.getParent();
            box.setOnClickListener(new SwitchClickListener(this, box, 1));
        }
        tv_customJaltetra_drvDistance = rootView.findViewById(R.id.tv_customJaltetra_drvDistance);
        tv_customJaltetra_drvDistance.setOnClickListener(NoOpClickListener.INSTANCE);

        // 유지비
        costLayouts = new ArrayList<>();
        costLayouts.add(rootView.findViewById(R.id.cl_customJaltetra_oilingCost));
        costLayouts.add(rootView.findViewById(R.id.cl_customJaltetra_tollFee));
        costLayouts.add(rootView.findViewById(R.id.cl_customJaltetra_etcFee));
        for (ConstraintLayout box : costLayouts) {
            // Child index 1 of each cost box has to be the EditText, and a BackPressEditText as
            // well, because it is cast to one below; loadRecord writes the costs through the same
            // index.
            EditText cost = (EditText) box.getChildAt(1);
            cost.setOnFocusChangeListener(new FormFieldFocusListener(this, 1));
            cost.setOnEditorActionListener(new EditTextEditorListener(this));
            ((BackPressEditText) cost).setOnBackPressListener();
            box.setOnClickListener(new SwitchClickListener(this, box, 1));
        }

        // 주행 목적
        purposeViews = new ArrayList<>();
        purposeViews.add(rootView.findViewById(R.id.tv_customJaltetra_work));
        purposeViews.add(rootView.findViewById(R.id.tv_customJaltetra_commute));
        purposeViews.add(rootView.findViewById(R.id.tv_customJaltetra_nonWork));
        for (TextView chip : purposeViews) {
            // The purpose chips use JaltetraActionClickListener with mode 1, while setSave gives
            // the save button mode 0.
            chip.setOnClickListener(new JaltetraActionClickListener(this, 1));
        }

        memoEdit = rootView.findViewById(R.id.et_customJaltetra_memo);
        saveButton = rootView.findViewById(R.id.tv_customJaltetra_save);

        ((TextView) rootView.findViewById(R.id.tv_customJaltetra_distanceUnit)).setText(UnitConverter.getDistanceUnit(context));

        // loadRecord must run first, because the arrival address switch and setSave read the
        // depAddress and date-time strings it fills. In input mode nothing is filled, so the
        // arrival address starts disabled and saving starts off.
        loadRecord(context);
        setArrAddressEditable(depAddress != null);
        setSave();

        // 키보드가 올라와 있는 동안 저장 버튼 숨김
        new KeyboardHeightPopup(getActivity()).init().setHeightListener(height -> {
            // A height of 0 means no keyboard is showing, so the save button comes back; the one
            // callback after a configuration change is skipped, and the flag is cleared either
            // way.
            if (!configChanged) {
                saveButton.setVisibility(height == 0 ? View.VISIBLE : View.GONE);
            }
            configChanged = false;
        });
        return rootView;
    }

    /** Fills the fields with the values of the record being edited */
    public final void loadRecord(Context context) {
        // Input mode keeps the defaults: the fields stay empty and the distances stay "0".
        if (mergedJaltetra == null) return;
        String startTime, finishTime, startAddress, address;
        // A recorded drive wins when both records are held; only the custom record supplies
        // odometers, costs, memo and purpose.
        if (mergedJaltetra.jaltetra != null) {
            BradeLor jaltetra = mergedJaltetra.jaltetra;
            startTime = jaltetra.drvStartTime;
            finishTime = jaltetra.drvFinishTime;
            startAddress = jaltetra.drvStartAddress;
            address = jaltetra.drvAddress;
            // The stored distance goes through UnitConverter so that the form shows the user's
            // unit.
            drvDistance = String.valueOf(UnitConverter.getDistance(context, jaltetra.drvDistance));
        } else {
            DriveRecord custom = mergedJaltetra.custom_jaltetra;
            startTime = custom.drvStartTime;
            finishTime = custom.drvFinishTime;
            startAddress = custom.drvStartAddress;
            address = custom.drvAddress;
            drvDistance = String.valueOf(UnitConverter.getDistance(context, custom.drvDistance));
            // Two odometer readings of 0 count as not entered, and their fields stay empty.
            if (custom.drvStartOdometer != 0 || custom.drvFinishOdometer != 0) {
                depDistance = String.valueOf(UnitConverter.getDistance(context, custom.drvStartOdometer));
                arrDistance = String.valueOf(UnitConverter.getDistance(context, custom.drvFinishOdometer));
                // Readings are formatted with #,##0.##, so a reading of 12345.678 shows as
                // 12,345.68.
                et_customJaltetra_depMileage.setText(createNumberFormat().format(Float.parseFloat(depDistance)));
                et_customJaltetra_arrMileage.setText(createNumberFormat().format(Float.parseFloat(arrDistance)));
            }
            float[] costs = {custom.drvOilingCost, custom.drvTollFee, custom.drvETCFee};
            for (int i = 0; i < costLayouts.size(); i++) {
                // A zero cost leaves its field empty rather than showing 0.
                if (costs[i] != 0) ((EditText) costLayouts.get(i).getChildAt(1)).setText(createNumberFormat().format(costs[i]));
            }
            // The text "null" counts as no memo, and each stored backslash followed by n becomes a
            // real line break.
            if (custom.drvMemo != null && !custom.drvMemo.equals("null")) memoEdit.setText(custom.drvMemo.replace("\\n", "\n"));
            // drvPurpose is used as an ordinal, so it must lie within the range of DrvPurpose or
            // this line throws.
            purpose = DrvPurpose.values()[custom.drvPurpose];
            if (purpose != DrvPurpose.NONE) {
                // The chip index is the ordinal minus 1 because NONE has no chip; ordinal 2
                // selects the second chip, the commute one.
                TextView chip = purposeViews.get(purpose.ordinal() - 1);
                chip.setTextColor(context.getResources().getColor(R.color.clr_00b3ff, null));
                chip.setBackgroundResource(R.drawable.bg_legend_select);
                chip.setTypeface(null, Typeface.BOLD);
            }
        }
        // Stamps are yyyyMMddHHmmss: characters 0-7 give the date and 8-13 the time. A stamp
        // shorter than 14 characters leaves the pair unset, so its picker keeps the prompt and
        // saving stays off.
        if (startTime != null && startTime.length() >= 14) {
            strDepDate = startTime.substring(0, 8);
            strDepTime = startTime.substring(8, 14);
            showDate(tv_customJaltetra_depDate, strDepDate);
            // showTime takes the whole stamp because it converts a full date and time.
            showTime(tv_customJaltetra_depTime, startTime);
        }
        if (finishTime != null && finishTime.length() >= 14) {
            strArrDate = finishTime.substring(0, 8);
            strArrTime = finishTime.substring(8, 14);
            showDate(tv_customJaltetra_arrDate, strArrDate);
            showTime(tv_customJaltetra_arrTime, finishTime);
        }
        // Both null and the text "null" are treated as missing, and nullIfEmpty then also drops
        // blank text.
        depAddress = nullIfEmpty(startAddress == null || startAddress.equals("null") ? null : startAddress);
        arrAddress = nullIfEmpty(address == null || address.equals("null") ? null : address);
        if (depAddress != null) et_customJaltetra_depAddress.setText(depAddress);
        if (arrAddress != null) et_customJaltetra_arrAddress.setText(arrAddress);
        showDistance();
    }

    /** Shows a yyyyMMdd date in the date_all format */
    public final void showDate(TextView view, String date) {
        // The locale comes from the app's language setting, so month and day names follow that
        // setting rather than the device.
        Locale locale = new Locale(AppSettings.getLanguage(getContext()));
        SimpleDateFormat format = new SimpleDateFormat(getContext().getResources().getString(R.string.date_all), locale);
        view.setText(format.format(new DateUtil().convertDateStringToCalendar(date).getTime()));
        view.setTextColor(getContext().getResources().getColor(R.color.clr_343434_ffffff, null));
    }

    /** Shows a yyyyMMddHHmmss time as hour:minute (Korean puts AM/PM first) */
    public final void showTime(TextView view, String dateTime) {
        // This formatter takes no locale, so the AM/PM marker follows the device's default locale
        // while the order of the parts follows the app language.
        String pattern = AppSettings.isKorean(getContext()) ? "a h:mm" : "h:mm a";
        view.setText(new SimpleDateFormat(pattern).format(new DateUtil().convertDateStringToCalendar(dateTime).getTime()));
        view.setTextColor(getContext().getResources().getColor(R.color.clr_343434_ffffff, null));
    }

    public final void showDistance() {
        // Commas are stripped before parsing, so "1,250.5" becomes 1250.5 and is shown as 1,250.5
        // again.
        tv_customJaltetra_drvDistance.setText(createNumberFormat().format(Float.parseFloat(sanitizeNumber(drvDistance))));
    }

    /** A changed departure date makes the arrival date to be picked again */
    public final void initArrDate() {
        strArrDate = null;
        tv_customJaltetra_arrDate.setText(R.string.custom_jaltetra_select_date);
        tv_customJaltetra_arrDate.setTextColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
    }

    /** A changed date makes the arrival time to be picked again */
    public final void initArrTime() {
        strArrTime = null;
        tv_customJaltetra_arrTime.setText(R.string.custom_jaltetra_select_time);
        tv_customJaltetra_arrTime.setTextColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
    }

    /** A changed departure time makes the whole arrival date and time to be picked again */
    public final void initArrInfo() {
        initArrDate();
        initArrTime();
    }

    /** Turns the save button on when every required field (departure and arrival times, origin) is set */
    public final void setSave() {
        // The arrival address, odometers, costs, purpose and memo are all optional.
        boolean enabled = strDepDate != null && strDepTime != null && strArrDate != null && strArrTime != null && depAddress != null;
        saveButton.setBackgroundResource(enabled ? R.drawable.bg_activated_round_btn : R.drawable.bg_inactivated_round_btn);
        // A null listener makes taps on the disabled button do nothing, and each call attaches a
        // fresh listener.
        saveButton.setOnClickListener(enabled ? new JaltetraActionClickListener(this, 0) : null);
    }

    public final void setArrAddressEditable(boolean editable) {
        et_customJaltetra_arrAddress.setEnabled(editable);
        rootView.findViewById(R.id.iv_customJaltetra_arrMap).setEnabled(editable);
        arrAddressLayout.setAlpha(editable ? 1.0f : 0.5f);
    }

    public final void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public final String nullIfEmpty(String text) {
        // Whitespace-only text counts as empty; any other text comes back untrimmed.
        return (text == null || text.trim().isEmpty()) ? null : text;
    }

    public final NumberFormat createNumberFormat() {
        // The pattern groups thousands and keeps up to two decimals with no trailing zeros: 1234
        // gives 1,234 and 3.14159 gives 3.14.
        return new DecimalFormat("#,##0.##");
    }

    /** The number text without thousands separators (an empty value is "0") */
    public final String sanitizeNumber(String number) {
        if (number == null) return "0";
        String plain = number.replace(",", "").trim();
        return plain.isEmpty() ? "0" : plain;
    }

    /** Shows the number typed in again with separators */
    public final void formatNumberField(EditText editText) {
        String text = editText.getText().toString();
        // An empty field is left alone so that its hint stays visible.
        if (text.equals("")) return;
        try {
            // DecimalFormat.parse reads the longest number at the start of the text: "1234.567"
            // becomes 1,234.57 and "12abc" becomes 12, while text with no leading number throws
            // and clears the field.
            editText.setText(createNumberFormat().format(createNumberFormat().parse(sanitizeNumber(text))));
        } catch (Exception e) {
            editText.setText("");
        }
    }

    /** Works out the distance driven after an odometer entry (arrival - departure) */
    public final void onOdometerChanged(BackPressEditText editText) {
        formatNumberField(editText);
        // Both readings are read again whichever field changed, and empty text becomes "0".
        depDistance = sanitizeNumber(et_customJaltetra_depMileage.getText().toString());
        arrDistance = sanitizeNumber(et_customJaltetra_arrMileage.getText().toString());
        // The distance is worked out only when both fields are filled: readings of 10,000 and
        // 10,250.5 give 250.5, and an arrival reading below the departure reading gives 0.
        if (!et_customJaltetra_depMileage.getText().toString().equals("") && !et_customJaltetra_arrMileage.getText().toString().equals("")) {
            drvDistance = String.valueOf(Math.max(0f, Float.parseFloat(arrDistance) - Float.parseFloat(depDistance)));
            showDistance();
        }
        setSave();
    }

    /** Odometer field label: the hint while empty and unfocused, otherwise the short label */
    public final String getHintText(int labelId, boolean toFloatingHint) {
        int res;
        // Any label other than the departure one gets the arrival strings.
        if (labelId == R.id.tv_customJaltetra_depMileageLabel) {
            res = toFloatingHint ? R.string.custom_jaltetra_dep_mileage_hint : R.string.custom_jaltetra_dep_mileage;
        } else {
            res = toFloatingHint ? R.string.custom_jaltetra_arr_mileage_hint : R.string.custom_jaltetra_arr_mileage;
        }
        return getContext().getResources().getString(res);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // depInfoFlag is set before the sheet opens so that the picker writes into the departure
        // side; the date text opens the calendar and the time text opens the time picker.
        if (id == R.id.tv_customJaltetra_depDate || id == R.id.tv_customJaltetra_depTime) {
            depInfoFlag = true;
            view.setBackgroundResource(R.drawable.bg_et_focus);
            DialogShower.show(new ReplayBottomSheet(this, id == R.id.tv_customJaltetra_depDate ? ReplayBottomSheet.Mode.CALENDAR : ReplayBottomSheet.Mode.TIME_PICKER),
                    getParentFragmentManager(), "CustomJaltetraFragment");
        } else if (id == R.id.tv_customJaltetra_arrDate || id == R.id.tv_customJaltetra_arrTime) {
            // 출발 일시를 먼저 입력해야 도착 일시를 고를 수 있음
            if (strDepDate == null || strDepTime == null) {
                // showDepAlert marks only the missing departure parts, and the arrival picker does
                // not open.
                showDepAlert();
                return;
            }
            depInfoFlag = false;
            view.setBackgroundResource(R.drawable.bg_et_focus);
            DialogShower.show(new ReplayBottomSheet(this, id == R.id.tv_customJaltetra_arrDate ? ReplayBottomSheet.Mode.CALENDAR : ReplayBottomSheet.Mode.TIME_PICKER),
                    getParentFragmentManager(), "CustomJaltetraFragment");
        } else if (id == R.id.iv_customJaltetra_depMap || id == R.id.iv_customJaltetra_arrMap) {
            // The flag is set before the permission check, so the side is still known if the map
            // opens after the permission is granted.
            depInfoFlag = id == R.id.iv_customJaltetra_depMap;
            // 위치 권한이 없으면 요청하고, 허용되면 MainActivity가 지도 시트를 연다
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                DialogShower.show(new ReplayBottomSheet(this, ReplayBottomSheet.Mode.MAP), getParentFragmentManager(), "CustomJaltetraFragment");
            } else {
                // Fine and coarse location are requested together under the request code of
                // PermissionType.MAP.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionType.MAP.getRequestCode());
            }
        }
    }

    /** Warning that the departure time is missing */
    public final void showDepAlert() {
        tv_customJaltetra_depAlertMsg.setVisibility(View.VISIBLE);
        if (strDepDate == null) tv_customJaltetra_depDate.setBackgroundResource(R.drawable.bg_det_jaltetra_alert);
        if (strDepTime == null) tv_customJaltetra_depTime.setBackgroundResource(R.drawable.bg_det_jaltetra_alert);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This makes the keyboard listener skip its next height change.
        configChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page number and the resize mode are both applied only when AppConstants allows
        // onResume work.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.CustomJaltetraFragment.ordinal(), "CustomJaltetraFragment");
            // 키보드가 올라오면 입력란이 가려지지 않도록 화면 크기 조절 (나갈 때 MainActivity가 되돌림)
            AppContextHolder.getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
