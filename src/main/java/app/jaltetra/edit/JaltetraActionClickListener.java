/*
 * Handles the two click actions of the custom trip form, with mode choosing between them. Mode 0
 * is the save action. It reads the three cost boxes, then picks one of three sources for the trip
 * metrics: none for a new hand-entered record, an existing custom record being edited, or a
 * recorded drive plus averages loaded from storage. It then cleans the memo text, builds a
 * DriveRecord and inserts or updates it through CustomJaltetraRepository. Finally it hides the
 * keyboard and opens the detail screen for the saved record. Any other mode toggles the trip
 * purpose tags and keeps at most one of them selected.
 */
package app.jaltetra.edit;

import app.common.MessageCodes;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.AverageRecordLoader;
import app.core2.CarInfoManager;
import app.core2.CustomJaltetraRepository;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.drive.MergedJaltetra;
import app.prinedor.PrineDorFragment;
import app.mivalin.UnitConverter;
import util.IdGenerator;
import app.prefs.LogSettings;
import ge.BradeLor;
import app.trip.TripRecord;
import app.storage.DriveRecord;
import srcrec.SrcRecord;
import app.text.CommonUtils;
import bradelor.BradeLorFragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import java.util.ArrayList;

import nortatia.obdproject.R;

public final class JaltetraActionClickListener implements View.OnClickListener {
    /**
     * Mode 0 means save; any other value runs the purpose-tag toggle.
     */
    public final int mode;
    public final CustomJaltetraFragment owner;

    public JaltetraActionClickListener(CustomJaltetraFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                CustomJaltetraFragment fragment = owner;
                // 하드웨어 장치 연결 중이거나, 설정 미완료시 입력 불가 알림
                Context context = fragment.getContext();
                // When this check is true the method returns after a toast, before anything is
                // read or stored.
                if (AppConstants.getConnectedBtAndFinishSetting()) {
                    ToastUtils.normal(context,context.getResources().getString(R.string.popup_err_driving_not_available));
                    return;
                }
                // 고정 경비 비용이 입력된 값만 읽어오기
                float[] costValues = {0.0f, 0.0f, 0.0f};
                // Each layout's child at index 1 must be an EditText. costValues has three slots,
                // so more than three layouts would overflow the array.
                int costLayoutsSize = fragment.costLayouts.size();
                for (int index = 0; index < costLayoutsSize; ++index) {
                    String costText = ((EditText) fragment.costLayouts.get(index).getChildAt(1)).getText().toString();
                    // An empty box keeps 0. Text that the fragment's number format cannot parse
                    // hits the catch block and is also stored as 0.
                    if (!costText.equals("")) {
                        try {
                            costValues[index] = fragment.createNumberFormat().parse(costText).floatValue();
                        } catch (Exception e) {
                            costValues[index] = 0.0f;
                        }
                    }
                }
                String realTime = CommonUtils.getRealTimeString();
                // A fresh id is made on every save. It is the default customID and is also passed
                // again near the end of the record constructor.
                String newCustomID = IdGenerator.newId();
                String customID = newCustomID;
                // The metric values stay at zero, or at the string "0", only for a new
                // hand-entered record; both source branches below overwrite every one of them.
                float fuelRatioValue = 0f;
                float speedValue = 0f;
                float rpmValue = 0f;
                float engineCoolantTempValue = 0f;
                float engineOilTempValue = 0f;
                float apsValue = 0f;
                float tpsValue = 0f;
                float rpsValue = 0f;
                float mafValue = 0f;
                float fuelLevelValue = 0f;
                float torqueValue = 0f;
                float fuelTrimB1SValue = 0f;
                float fuelTrimB2SValue = 0f;
                float fuelTrimB1LValue = 0f;
                float fuelTrimB2LValue = 0f;
                float engineLoadValue = 0f;
                float intakePressValue = 0f;
                float ambientAirTempValue = 0f;
                float absolutePressValue = 0f;
                float hybridBatteryTValue = 0f;
                float dpfValue = 0f;
                float dpfTempValue = 0f;
                float intakeAirTempValue = 0f;
                float egt1Value = 0f;
                float egt2Value = 0f;
                float obdVoltageValue = 0f;
                String idlingTimeValue = "0";
                String fuelCutTimeValue = "0";
                float idlingFuelUseValue = 0f;
                float fuelUseValue = 0f;
                float fuelCostValue = 0f;
                float fuelRatioScoreValue = 0f;
                float avrSpeedWithoutZeroValue = 0f;
                float avrChangeSpeedValue = 0f;
                float nightDistanceValue = 0f;
                String nightTimeValue = "0";
                String timeWithoutZeroValue = "0";
                String speedingTimeValue = "0";
                String highRpmTimeValue = "0";
                float safeInScoreValue = 0f;
                float ecoScoreValue = 0f;
                int createType = 0;

                // These coordinates default to the fragment's own values; a merged source replaces
                // them below.
                double latitude = fragment.drvLatitude;
                double longitude = fragment.drvLongitude;
                double startLatitude = fragment.drvStartLatitude;
                double startLongitude = fragment.drvStartLongitude;
                MergedJaltetra sourceMerged = CustomJaltetraFragment.mergedJaltetra;
                // There are three sources. No merged record means a new hand-entered record. A
                // merged record without jaltetra is an existing custom record being edited.
                // Otherwise the form is built on top of a recorded drive.
                if (sourceMerged == null) {
                    // A new hand-entered record keeps the fresh customID and gets creation code 1.
                    createType = MessageCodes.code(1);
                } else {
                    BradeLor bradeLor = sourceMerged.jaltetra;
                    if (bradeLor == null) {
                        // Editing an existing custom record copies all its stored values,
                        // including its customID and createType, so the later update targets the
                        // same record.
                        DriveRecord sourceCustomRecord = sourceMerged.custom_jaltetra;
                        latitude = sourceCustomRecord.drvLatitude;
                        longitude = sourceCustomRecord.drvLongitude;
                        fuelRatioValue = sourceCustomRecord.drvAvrFuelRatio;
                        speedValue = sourceCustomRecord.drvAvrSpeed;
                        rpmValue = sourceCustomRecord.drvAvrRpm;
                        engineCoolantTempValue = sourceCustomRecord.drvAvrEngineCoolantTemp;
                        engineOilTempValue = sourceCustomRecord.drvAvrEngineOilTemp;
                        apsValue = sourceCustomRecord.drvAvrAPS;
                        tpsValue = sourceCustomRecord.drvAvrTPS;
                        rpsValue = sourceCustomRecord.drvAvrRPS;
                        mafValue = sourceCustomRecord.drvAvrMAF;
                        fuelLevelValue = sourceCustomRecord.drvAvrFuelLevel;
                        torqueValue = sourceCustomRecord.drvAvrTorque;
                        fuelTrimB1SValue = sourceCustomRecord.drvAvrFuelTrimB1S;
                        fuelTrimB2SValue = sourceCustomRecord.drvAvrFuelTrimB2S;
                        fuelTrimB1LValue = sourceCustomRecord.drvAvrFuelTrimB1L;
                        fuelTrimB2LValue = sourceCustomRecord.drvAvrFuelTrimB2L;
                        engineLoadValue = sourceCustomRecord.drvAvrEngineLoad;
                        intakePressValue = sourceCustomRecord.drvAvrIntakePress;
                        ambientAirTempValue = sourceCustomRecord.drvAvrAmbientAirTemp;
                        absolutePressValue = sourceCustomRecord.drvAvrAbsolutePress;
                        hybridBatteryTValue = sourceCustomRecord.drvAvrHybridBatterT;
                        dpfValue = sourceCustomRecord.drvAvrDPF;
                        dpfTempValue = sourceCustomRecord.drvAvrDPFTemp;
                        intakeAirTempValue = sourceCustomRecord.drvAvrIntakeAirTemp;
                        egt1Value = sourceCustomRecord.drvAvrEGT1;
                        egt2Value = sourceCustomRecord.drvAvrEGT2;
                        obdVoltageValue = sourceCustomRecord.obdVoltage;
                        idlingTimeValue = sourceCustomRecord.drvIdlingTime;
                        fuelCutTimeValue = sourceCustomRecord.drvFuelCutTime;
                        idlingFuelUseValue = sourceCustomRecord.drvIdlingFuelUse;
                        fuelUseValue = sourceCustomRecord.drvFuelUse;
                        fuelCostValue = sourceCustomRecord.drvFuelCost;
                        fuelRatioScoreValue = sourceCustomRecord.drvFuelRatioScore;
                        avrSpeedWithoutZeroValue = sourceCustomRecord.drvAvrSpeedWithoutZero;
                        avrChangeSpeedValue = sourceCustomRecord.drvAvrChangeSpeed;
                        nightDistanceValue = sourceCustomRecord.drvNightDistance;
                        nightTimeValue = sourceCustomRecord.drvNightTime;
                        timeWithoutZeroValue = sourceCustomRecord.drvTimeWithoutZero;
                        speedingTimeValue = sourceCustomRecord.drvSpeedingTime;
                        highRpmTimeValue = sourceCustomRecord.drvHighRpmTime;
                        safeInScoreValue = sourceCustomRecord.drvSafeInScore;
                        ecoScoreValue = sourceCustomRecord.drvEcoScore;
                        customID = sourceCustomRecord.drvCustomID;
                        createType = sourceCustomRecord.drvCreateType;
                        startLatitude = sourceCustomRecord.drvStartLatitude;
                        startLongitude = sourceCustomRecord.drvStartLongitude;
                    } else {
                        // For a recorded drive, the sensor averages come from the loader (keyed by
                        // the drive's userSN and drvValue), while totals, times and scores come
                        // from the drive itself.
                        AverageRecordLoader averageRecordLoader = new AverageRecordLoader();
                        // The result is read without a null check, so the loader must return a
                        // record for this drive.
                        TripRecord avrVal = averageRecordLoader.getAvrSrcrec(context, bradeLor.userSN, bradeLor.drvValue);
                        latitude = bradeLor.drvLatitude;
                        longitude = bradeLor.drvLongitude;
                        fuelRatioValue = bradeLor.drvAvrFuelRatio;
                        speedValue = bradeLor.drvAvrSpeed;
                        rpmValue = bradeLor.drvAvrRpm;
                        engineCoolantTempValue = bradeLor.drvAvrEngineCoolantTemp;
                        engineOilTempValue = bradeLor.drvAvrEngineOilTemp;
                        apsValue = avrVal.avrAPS;
                        tpsValue = avrVal.avrTPS;
                        rpsValue = avrVal.avrRPS;
                        mafValue = avrVal.avrMAF;
                        fuelLevelValue = avrVal.avrFuelLevel;
                        torqueValue = avrVal.avrTorque;
                        fuelTrimB1SValue = avrVal.avrFuelTrimB1S;
                        fuelTrimB2SValue = avrVal.avrFuelTrimB2S;
                        fuelTrimB1LValue = avrVal.avrFuelTrimB1L;
                        fuelTrimB2LValue = avrVal.avrFuelTrimB2L;
                        engineLoadValue = avrVal.avrEngineLoad;
                        intakePressValue = avrVal.avrIntakePress;
                        ambientAirTempValue = avrVal.avrAmbientAirTemp;
                        absolutePressValue = avrVal.avrAbsolutePress;
                        hybridBatteryTValue = avrVal.avrHybridBatteryT;
                        dpfValue = avrVal.avrDPF;
                        dpfTempValue = avrVal.avrDPFTemp;
                        intakeAirTempValue = avrVal.avrIntakeAirTemp;
                        egt1Value = avrVal.avrEGT1;
                        egt2Value = avrVal.avrEGT2;
                        obdVoltageValue = avrVal.obdVoltage;
                        idlingTimeValue = bradeLor.drvIdlingTime;
                        fuelCutTimeValue = bradeLor.drvFuelCutTime;
                        idlingFuelUseValue = bradeLor.drvIdlingFuelUse;
                        fuelUseValue = bradeLor.drvFuelUse;
                        fuelCostValue = bradeLor.drvFuelCost;
                        fuelRatioScoreValue = bradeLor.drvFuelRatioScore;
                        avrSpeedWithoutZeroValue = bradeLor.drvAvrSpeedWithoutZero;
                        avrChangeSpeedValue = bradeLor.drvAvrChangeSpeed;
                        nightDistanceValue = bradeLor.drvNightDistance;
                        nightTimeValue = bradeLor.drvNightTime;
                        timeWithoutZeroValue = bradeLor.drvTimeWithoutZero;
                        speedingTimeValue = bradeLor.drvSpeedingTime;
                        highRpmTimeValue = bradeLor.drvHighRpmTime;
                        safeInScoreValue = bradeLor.drvSafeInScore;
                        ecoScoreValue = bradeLor.drvEcoScore;
                        // A record built on a recorded drive gets creation code 2 and keeps the
                        // freshly generated customID.
                        createType = MessageCodes.code(2);
                        startLatitude = bradeLor.drvStartLatitude;
                        startLongitude = bradeLor.drvStartLongitude;
                    }
                }

                // Line breaks are stored as the two characters backslash and n, while carriage
                // returns, tabs, semicolons and single quotes are removed. For example, a;b,
                // newline, 'c becomes ab\nc written with a literal backslash.
                String memoText = fragment.memoEdit.getText().toString();
                if(memoText.contains("\n")) {
                    memoText = memoText.replace("\n", "\\n");
                }
                if(memoText.contains("\r")) {
                    memoText = memoText.replace("\r", "");
                }
                if(memoText.contains("\t")) {
                    memoText = memoText.replace("\t", "");
                }
                if(memoText.contains(";")) {
                    memoText = memoText.replace(";", "");
                }
                if(memoText.contains("'")) {
                    memoText = memoText.replace("'", "");
                }

                // Start and end times are the date string joined to the time string. The three
                // distances go through sanitizeNumber, Float.parseFloat (which throws
                // NumberFormatException on a non-numeric result) and convertMileToKm. The duration
                // is DateUtil.getDiffSec between those two time strings. The purpose is stored as
                // its ordinal, and the three cost values are passed in costLayouts order.
                DriveRecord customRecord = new DriveRecord(
                        0,
                        customID,
                        CarInfoManager.getUserSN(),
                        null,
                        createType,
                        false,
                        fragment.strDepDate + fragment.strDepTime,
                        fragment.strArrDate + fragment.strArrTime,
                        latitude,
                        longitude,
                        fragment.et_customJaltetra_arrAddress.getText().toString(),
                        UnitConverter.convertMileToKm(context, Float.parseFloat(fragment.sanitizeNumber(fragment.depDistance))),
                        UnitConverter.convertMileToKm(context, Float.parseFloat(fragment.sanitizeNumber(fragment.arrDistance))),
                        fuelRatioValue,
                        speedValue,
                        rpmValue,
                        engineCoolantTempValue,
                        engineOilTempValue,
                        apsValue,
                        tpsValue,
                        rpsValue,
                        mafValue,
                        fuelLevelValue,
                        torqueValue,
                        fuelTrimB1SValue,
                        fuelTrimB2SValue,
                        fuelTrimB1LValue,
                        fuelTrimB2LValue,
                        engineLoadValue,
                        intakePressValue,
                        ambientAirTempValue,
                        absolutePressValue,
                        hybridBatteryTValue,
                        dpfValue,
                        dpfTempValue,
                        intakeAirTempValue,
                        egt1Value,
                        egt2Value,
                        obdVoltageValue,
                        idlingTimeValue,
                        fuelCutTimeValue,
                        idlingFuelUseValue,
                        UnitConverter.convertMileToKm(context, Float.parseFloat(fragment.sanitizeNumber(fragment.drvDistance))),
                        String.valueOf(new DateUtil().getDiffSec(fragment.strDepDate + fragment.strDepTime, fragment.strArrDate + fragment.strArrTime)),
                        fuelUseValue,
                        fuelCostValue,
                        fuelRatioScoreValue,
                        avrSpeedWithoutZeroValue,
                        avrChangeSpeedValue,
                        nightDistanceValue,
                        nightTimeValue,
                        timeWithoutZeroValue,
                        speedingTimeValue,
                        highRpmTimeValue,
                        safeInScoreValue,
                        ecoScoreValue,
                        fragment.purpose.ordinal(),
                        fragment.et_customJaltetra_depAddress.getText().toString(),
                        costValues[0],
                        costValues[1],
                        costValues[2],
                        memoText,
                        LogSettings.getCompanyDepartment(context),
                        LogSettings.getUserName(context),
                        realTime,
                        realTime,
                        null,
                        newCustomID,
                        startLatitude,
                        startLongitude
                );
                // The keyboard is hidden against the fragment's root window before the screen is
                // replaced.
                InputMethodManager inputMethodManager = (InputMethodManager) AppContextHolder.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), 0);
                MergedJaltetra mergedJaltetra = CustomJaltetraFragment.mergedJaltetra;
                PrineDorFragment targetFragment;
                // With no merged record, a new custom record is inserted.
                if (mergedJaltetra == null) {
                    CustomJaltetraRepository customJaltetraRepository = new CustomJaltetraRepository();
                    customJaltetraRepository.insertCustomJaltetra(customRecord);
                    // The calendar month is moved only when both year and month are already
                    // non-zero. Characters 0 to 3 of drvFinishTime give the year and characters 4
                    // to 5 give the month, so the finish time must start with those six digits.
                    if (!(BradeLorFragment.year == 0 || BradeLorFragment.month == 0)) {
                        BradeLorFragment.year = Integer.parseInt(customRecord.drvFinishTime.substring(0, 4));
                        BradeLorFragment.month = Integer.parseInt(customRecord.drvFinishTime.substring(4, 6));
                    }
                    // The saved record becomes the focus item for the list fragment.
                    BradeLorFragment.focusItem = customRecord;
                    MergedJaltetra merged = new MergedJaltetra(null, customRecord);
                    ArrayList<SrcRecord> arrayList = new ArrayList<>();
                    targetFragment = PrineDorFragment.getDetJaltetraFragment(merged, arrayList);
                } else {
                    // When saving on top of a recorded drive, the drive is first linked to the new
                    // custom id through BradeLorHelper, and then the custom record is inserted.
                    if (mergedJaltetra.jaltetra != null) {
                        Context fragmentContext = fragment.getContext();
                        BradeLor bradeLor = CustomJaltetraFragment.mergedJaltetra.jaltetra;
                        String customId = customRecord.drvCustomID;
                        BradeLorHelper bradeLorHelper = new BradeLorHelper();
                        bradeLorHelper.updateDrvCustomID(fragmentContext, bradeLor, customId);
                        CustomJaltetraRepository customJaltetraRepository = new CustomJaltetraRepository();
                        customJaltetraRepository.insertCustomJaltetra(customRecord);
                    } else {
                        // An edited custom record keeps its original customID, so it is updated
                        // rather than inserted.
                        CustomJaltetraRepository customJaltetraRepository = new CustomJaltetraRepository();
                        customJaltetraRepository.updateCustomJaltetra(customRecord);
                    }
                    // Every save path opens the same detail screen, built from a merged record
                    // that holds only the custom record and an empty list.
                    MergedJaltetra merged = new MergedJaltetra(null, customRecord);
                    ArrayList<SrcRecord> arrayList = new ArrayList<>();
                    targetFragment = PrineDorFragment.getDetJaltetraFragment(merged, arrayList);
                }
                // The menu is switched first; after that the window's soft input mode is set to
                // adjust nothing.
                AppContextHolder.getMainActivity().mainChangeMenu(targetFragment);
                AppContextHolder.getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                break;
            }
            default: {
                CustomJaltetraFragment fragment = owner;
                int i = 0;
                // Every purpose view is restyled on each click, and all views except the clicked
                // one fall back to the unselected grey style, so at most one tag is selected.
                while(i < fragment.purposeViews.size()) {
                    TextView purpose = fragment.purposeViews.get(i);
                    int color = fragment.getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null);
                    @DrawableRes int drawable = R.drawable.bg_legend_unselect;
                    int bold = Typeface.NORMAL;
                    if(view.getId() == purpose.getId()) {
                        // View i maps to DrvPurpose.values()[i + 1]. For example, clicking view 1
                        // while the ordinal is 0 selects values()[2] in blue bold; clicking it
                        // again finds ordinal 2 equal to i + 1 and resets to NONE with the grey
                        // style.
                        if(fragment.purpose.ordinal() != i + 1) {
                            color = fragment.getContext().getResources().getColor(R.color.clr_00b3ff, null);
                            drawable = R.drawable.bg_legend_select;
                            bold = Typeface.BOLD;
                            fragment.purpose = DrvPurpose.values()[i + 1];
                        } else {
                            fragment.purpose = DrvPurpose.NONE;
                        }
                    }
                    purpose.setTextColor(color);
                    purpose.setBackgroundResource(drawable);
                    purpose.setTypeface(null, bold);
                    ++i;
                }
                break;
            }
        }
    }
}
