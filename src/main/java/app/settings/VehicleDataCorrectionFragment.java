/*
 * Settings screen for correcting fuel-efficiency figures and for choosing the fuel formula, the
 * battery-voltage source and the GPS accuracy. onCreateView builds the option label arrays, binds
 * each view to a field, fills it from AppSettings, and finally applies the stored correction mode
 * and on/off state. Clicks go through onClick to correctionClick. That method either opens a
 * single-choice dialog, whose confirm is handled by a separate listener class that reads
 * optionDialog back, or runs the simple correction or the two-step fueling correction. The fueling
 * history lives in AppSettings as a Gson JSON list of FuelRecord, and its last record is the one
 * in progress.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.config.FuelRecord;
import app.config.ToastUtils;
import app.text.CommonUtils;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.core2.WmiMakerRepository;
import app.core2.WmiModelRepository;
import app.dialog.DialogManager;
import app.dialog.VehiclePickerDialog;
import app.mivalin.UnitConverter;
import app.maker.Maker;
import app.model2.ModelRecord;
import app.nav.FragmentPage;
import app.obd.user.UserInfo;
import app.prefs.AppSettings;
import app.analytics.MainPageHelper;
import app.text.DataSetItemMapper;
import app.touch.ButtonTouchListener2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import nortatia.obdproject.R;

/**
 * The fragment is the click listener for its own views. Its view fields are public so the select
 * listeners and runnables in this package can read and update them.
 */
public class VehicleDataCorrectionFragment extends Fragment implements android.view.View.OnClickListener {

    public DialogManager.MessageDialog messageDialog;
    /**
     * Holds the latest confirm dialog: either the fueling-result save prompt or the reset prompt.
     */
    public DialogManager.ConfirmDialog popupDialog;
    /**
     * One dialog field shared by the three pickers; each picker replaces it. The select listeners
     * read menuitem and rg_radioGroup from whichever dialog is current when confirm is pressed,
     * and a rotation calls changeOrientation on it.
     */
    public DialogManager.SingleChoiceDialog optionDialog;
    public TextView modelText, carNameText;
    public ScrollView scrollView;
    public ImageView makerLogo;

    public Switch fuelEfficiencySwitch;

    public TextView fuelFormulaText, batteryVoltageText, gpsAccuracyText;
    /**
     * Index order (auto, MAF, intake) equals the stored formula index; both the label in
     * onCreateView and the picker's preselected item index into it.
     */
    public String[] fuelFormulaNames;
    /**
     * The stored battery-voltage setting is an index into these picker entries, and only the "PID"
     * entry maps to the PID label.
     */
    public String[] batteryVoltageTypes;
    /**
     * Seven GPS accuracy choices built from 50 to 500 meters through UnitConverter; the stored GPS
     * setting is the index of the chosen entry.
     */
    public String[] distanceLabels;

    public LinearLayout simpleCorrectionLayout, simpleCorrectionParent;
    public ImageView simpleCorrectionIcon;
    public LinearLayout oilingCorrectionLayout, oilingCorrectionParent;
    public ImageView oilingCorrectionIcon;
    public TextView oilingDescriptionText;

    /**
     * Overlay laid over the correction controls while correction is switched off.
     */
    public LinearLayout blurLayout;

    public EditText simpleFuelEfficiencyEdit;

    public EditText totalDistanceEdit;
    public LinearLayout totalFuelUseLayout;
    public EditText totalFuelUseEdit;

    public Button correctionButton, correctionInitButton;
    public LinearLayout buttonParentLayout;

    public Button correctionDoneButton, correctionCancelButton;

    public static final int DEFAULT_MODE = 0;

    /**
     * Reads and writes the oiling-correction history JSON held in AppSettings.
     */
    public Gson jsonParser;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_vehicle_data_correction, container, false);

        // Fuel efficiency formula names
        try {
            // If building from this fragment's context fails (getContext() is null when detached),
            // the array already exists, so the fallback fills it from the main context; if that
            // also fails, the entries stay null.
            fuelFormulaNames = new String[3];
            fuelFormulaNames[0] = getContext()
                    .getResources()
                    .getString(R.string.metric_fuelEfficiency_auto);

            fuelFormulaNames[1] = getContext()
                    .getResources()
                    .getString(R.string.metric_fuelEfficiency_maf);

            fuelFormulaNames[2] = getContext()
                    .getResources()
                    .getString(R.string.metric_fuelEfficiency_intake);
        } catch (Exception e1) {
            try {
                fuelFormulaNames[0] = AppContextHolder.getMainContext().getString(R.string.metric_fuelEfficiency_auto);
                fuelFormulaNames[1] = AppContextHolder.getMainContext().getString(R.string.metric_fuelEfficiency_maf);
                fuelFormulaNames[2] = AppContextHolder.getMainContext().getString(R.string.metric_fuelEfficiency_intake);
            } catch (Exception e2) {
            }
        }

        try {
            batteryVoltageTypes = new String[2];
            batteryVoltageTypes[0] = "PID";
            batteryVoltageTypes[1] = "Scanner";
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            distanceLabels = new String[7];
            // Each label is the converted meter value from getMeterDistance followed by the
            // current meter unit string.
            distanceLabels[0] = UnitConverter.getMeterDistance(AppContextHolder.getMainContext(), 50)
                    + UnitConverter.getMeterDistanceUnit(AppContextHolder.getMainContext());
            distanceLabels[1] = UnitConverter.getMeterDistance(AppContextHolder.getMainContext(),100)
                    + UnitConverter.getMeterDistanceUnit(AppContextHolder.getMainContext());
            distanceLabels[2] = UnitConverter.getMeterDistance(AppContextHolder.getMainContext(),150)
                    + UnitConverter.getMeterDistanceUnit(AppContextHolder.getMainContext());
            distanceLabels[3] = UnitConverter.getMeterDistance(AppContextHolder.getMainContext(),200)
                    + UnitConverter.getMeterDistanceUnit(AppContextHolder.getMainContext());
            distanceLabels[4] = UnitConverter.getMeterDistance(AppContextHolder.getMainContext(),300)
                    + UnitConverter.getMeterDistanceUnit(AppContextHolder.getMainContext());
            distanceLabels[5] = UnitConverter.getMeterDistance(AppContextHolder.getMainContext(),400)
                    + UnitConverter.getMeterDistanceUnit(AppContextHolder.getMainContext());
            distanceLabels[6] = UnitConverter.getMeterDistance(AppContextHolder.getMainContext(),500)
                    + UnitConverter.getMeterDistanceUnit(AppContextHolder.getMainContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        jsonParser = new Gson();
        scrollView = (ScrollView)view.findViewById(R.id.sv_parent);
        makerLogo = (ImageView)view.findViewById(R.id.iv_mycar_maker);
        modelText = (TextView)view.findViewById(R.id.tv_mycar_model);
        carNameText = (TextView)view.findViewById(R.id.tv_mycar_carName);
        // Must stay after the four findViewById calls above, because showCarInfo writes to the
        // logo, model and car name views.
        myCarStatus();

        fuelEfficiencySwitch = (Switch)view.findViewById(R.id.sw_fuelEffciencyCorrection);
        fuelEfficiencySwitch.setOnClickListener(this);
        // setChecked fires no click listener, so restoring the stored flag here saves nothing
        // again.
        fuelEfficiencySwitch.setChecked(AppSettings.getFuelEffciency(getContext()));

        fuelFormulaText = (TextView)view.findViewById(R.id.tv_fuelEffciencyFormula);
        fuelFormulaText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(fuelFormulaText);
        // The stored formula index is used directly, so it must be 0 to 2 to stay inside
        // fuelFormulaNames.
        fuelFormulaText.setText(fuelFormulaNames[AppSettings.getFuelEffciencyFormula(getContext())]);

        // Battery Voltage Setting
        batteryVoltageText = (TextView)view.findViewById(R.id.tv_batteryVoltage);
        batteryVoltageText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(batteryVoltageText);
        // Stored index 0 gives "PID" and the PID label; index 1 gives "Scanner" and the scanner
        // label.
        if (!batteryVoltageTypes[AppSettings.getBatteryVoltage(getContext())].equals("PID")) {
            batteryVoltageText.setText(getContext().getResources().getString(R.string.setting_battery_voltage_type_scanner));
        } else {
            batteryVoltageText.setText(getContext().getResources().getString(R.string.setting_battery_voltage_type_pid));
        }

        // GPS Accuracy Setting
        gpsAccuracyText = (TextView)view.findViewById(R.id.tv_gpsAccuracy);
        gpsAccuracyText.setOnClickListener(this);
        gpsAccuracyText.setOnTouchListener(new ButtonTouchListener2());
        int accuracy = AppSettings.getGpsAccuracy(getContext(), true);
        String accuracyLast = UnitConverter.getMeterDistanceUnit(getContext());
        // Built the same way as in GpsAccuracySelectListener, so both places show the same text
        // for the same stored setting.
        String accuracyText = new DecimalFormat("###,###").format(accuracy) + accuracyLast;
        gpsAccuracyText.setText(accuracyText);

        // Fuel Efficiency Correction Setting
        simpleCorrectionLayout = (LinearLayout)view.findViewById(R.id.ll_simpleFuelEffciencyCorrection);
        simpleCorrectionIcon = (ImageView)view.findViewById(R.id.iv_simpleFuelEffciencyCorrection);
        oilingCorrectionLayout = (LinearLayout)view.findViewById(R.id.ll_oilingFuelEffciencyCorrection);
        oilingCorrectionIcon = (ImageView)view.findViewById(R.id.iv_oilingFuelEffciencyCorrection);

        simpleCorrectionParent = (LinearLayout)view.findViewById(R.id.ll_simpleFuelEffciencyCorrectionParent);
        oilingCorrectionParent = (LinearLayout)view.findViewById(R.id.ll_oilingFuelEffciencyCorrectionParent);
        oilingDescriptionText = (TextView)view.findViewById(R.id.tv_oilingFuelEffciencyCorrection_description);

        try {
            // The format string receives the liquid unit and the converted value of 100 plus the
            // distance unit. The main context is the fallback when this fragment's context cannot
            // be used.
            oilingDescriptionText.setText(String.format(
                    getContext().getResources().getString(R.string.revise_fuelEfficiency_fueling_description),
                    UnitConverter.getLiquidUnit(getContext()),
                    UnitConverter.getLiquidAndDistance(getContext(),100f)+ UnitConverter.getDistanceUnit(getContext())));
        } catch (Exception e1) {
            try {
                oilingDescriptionText.setText(String.format(
                        AppContextHolder.getMainContext().getResources().getString(R.string.revise_fuelEfficiency_fueling_description),
                        UnitConverter.getLiquidUnit(AppContextHolder.getMainContext()),
                        UnitConverter.getLiquidAndDistance(AppContextHolder.getMainContext(),100f)+ UnitConverter.getDistanceUnit(AppContextHolder.getMainContext())));
            } catch (Exception e2) {

            }
        }

        blurLayout = (LinearLayout)view.findViewById(R.id.ll_blur);

        simpleFuelEfficiencyEdit = (EditText)view.findViewById(R.id.et_simpleFuelEffciency);
        // "%.2f" follows the default locale and may write a decimal comma; the click handlers
        // replace "," with "." before parsing, so such text still parses.
        String fuleEfficiencyText = String.format("%.2f", AppSettings.getSimpleFuelCorrection(getContext()));
        simpleFuelEfficiencyEdit.setText(fuleEfficiencyText);
        simpleFuelEfficiencyEdit.setOnClickListener(this);

        totalDistanceEdit = (EditText)view.findViewById(R.id.et_totalDistance);

        BradeLorHelper driveDB = new BradeLorHelper();
        // Without history, the box shows all distance recorded for the user. With history, it
        // shows the last record's preTotalDistance plus the distance recorded since that record's
        // preDate: 12000 stored plus 350 driven shows 12350, after UnitConverter.getDistance.
        if (AppSettings.getOilingCorrectionHistory(getContext()) == null) {
            float totalDistance = driveDB.getTotalDistance(getContext(), CarInfoManager.getUserSN());
            String distanceText2 = String.format("%.2f", UnitConverter.getDistance(getContext(), totalDistance));
            totalDistanceEdit.setText(distanceText2);
        } else {
            String preHistory = AppSettings.getOilingCorrectionHistory(getContext());
            // Only the last record is read. The cancel handler stores null instead of an empty
            // list, so a non-null history has at least one record here.
            ArrayList<FuelRecord> correctionHistoryRecord = jsonParser.fromJson(preHistory, new CorrectionHistoryType().getType());
            FuelRecord record = correctionHistoryRecord.get(correctionHistoryRecord.size()-1);

            float postTotalDistance = record.getPreTotalDistance();
            float totalDistance = driveDB.getTotalDistance(getContext(), CarInfoManager.getUserSN(), record.getPreDate());

            String distanceText2 = String.format("%.2f", UnitConverter.getDistance(getContext(), (postTotalDistance+totalDistance)));
            totalDistanceEdit.setText(distanceText2);
        }


        totalFuelUseLayout = (LinearLayout)view.findViewById(R.id.ll_totalFuelUse);
        totalFuelUseEdit = (EditText)view.findViewById(R.id.et_totalFuelUse);

        correctionButton = (Button)view.findViewById(R.id.btn_fuelCorrection);
        correctionInitButton = (Button)view.findViewById(R.id.btn_fuelCorrectionInit);
        correctionInitButton.setOnClickListener(this);
        correctionInitButton.setOnTouchListener(new ButtonTouchListener2());
        buttonParentLayout = (LinearLayout)view.findViewById(R.id.ll_btnParent);
        correctionDoneButton = (Button)view.findViewById(R.id.btn_correctionDone);
        correctionCancelButton = (Button)view.findViewById(R.id.btn_correctionCancle);

        // Fuel Efficiency Correction Init Setting
        showCorrectionMode(AppSettings.getFuelEffciencyMode(getContext()));
        // Both calls need the views bound above. showCorrectionMode sets button visibility, and
        // setCorrectionEnabled attaches the click listeners to those same buttons.
        setCorrectionEnabled(AppSettings.getFuelEffciency(getContext()));

        return view;
    }

    /**
     * Looks up the car by user id and VIN, and falls back to the user's cars when none matches.
     * The first result is shown and passed to setUserInfoOnActivity. Does nothing without a main
     * context; exceptions are printed.
     */
    public void myCarStatus() {
        try {
            ArrayList<UserInfo> info = new ArrayList<UserInfo>();
            if (AppContextHolder.getMainContext() != null) {
                info = new CarInfoManager().getUserinfoArrayListCarId(AppContextHolder.getMainContext(), CarInfoManager.getUserId(), CarInfoManager.getCarVIN());

                if (!info.isEmpty()) {
                    UserInfo user = info.get(0);
                    if (user != null) {
                        showCarInfo(user);
                        CarInfoManager carInfoMgr = new CarInfoManager();
                        carInfoMgr.setUserInfoOnActivity(user);
                    }
                } else {
                    info = new CarInfoManager().getUserinfosUserId(AppContextHolder.getMainContext(), CarInfoManager.getUserId());
                    if (!info.isEmpty()) {
                        UserInfo user = info.get(0);
                        if (user != null) {
                            showCarInfo(user);
                            CarInfoManager carInfoMgr = new CarInfoManager();
                            carInfoMgr.setUserInfoOnActivity(user);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the stored model and maker names against the WMI repositories, matching either the
     * Korean or the English name, so the label follows the app language. Skip users see the
     * register prompt instead of a model name.
     */
    public final void showCarInfo(final UserInfo user) {
        try {
            final String model = user.carModel;
            List<ModelRecord>allData = new WmiModelRepository().getModelAllData(AppContextHolder.getMainContext());
            ModelRecord matchModel = null;
            for (ModelRecord data : allData) {
                if (model.equals(data.modelKo) || model.equals(data.modelEn)) {
                    matchModel = data;
                    break;
                }
            }

            // A model that matches no record keeps its raw stored name.
            String modelName = model;
            if (matchModel != null) {
                if (AppSettings.isKorean(AppContextHolder.getMainContext())) {
                    modelName = matchModel.modelKo;
                } else {
                    modelName = matchModel.modelEn;
                }
            }

            if (AppConstants.isSkipUser()) {
                modelName = getContext().getResources().getString(R.string.help_vehicle_register);
            }

            modelText.setText(modelName);

            // The car name is wrapped as "(name)" before checkEmptyCarData. The drawer text is
            // built separately and always includes the raw car name.
            String carName = AppConstants.checkEmptyCarData("(" + user.carName + ")");
            carNameText.setText(carName);
            AppContextHolder.getMainActivity().drawer_carInfo.setText(modelName + " (" + user.carName + ")");

            Maker matchMaker = null;
            List<Maker> allMakerData = new WmiMakerRepository().getMakerAllData(AppContextHolder.getMainContext());
            for (Maker data : allMakerData) {
                if (user.carMaker.equals(data.makerNameKo) || user.carMaker.equals(data.makerNameEn)) {
                    matchMaker = data;
                    break;
                }
            }

            if (matchMaker != null) {
                // makerCode is passed to getMakerLogo as the file name; with no maker match the
                // logo view is hidden.
                String makerFileName = matchMaker.makerCode;
                Bitmap logo = VehiclePickerDialog.getMakerLogo(AppContextHolder.getMainContext(), makerFileName);
                makerLogo.setImageBitmap(logo);
            } else {
                makerLogo.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Mode 0 shows the simple correction panel; any other value shows the fueling panel and
     * applies its current step through updateOilingStep. Only visibility changes here and nothing
     * is saved.
     */
    public final void showCorrectionMode(int mode) {
        if (mode == 0) {
            simpleCorrectionParent.setVisibility(View.VISIBLE);
            oilingCorrectionParent.setVisibility(View.GONE);

            simpleCorrectionIcon.setVisibility(View.VISIBLE);
            oilingCorrectionIcon.setVisibility(View.GONE);
        } else {
            simpleCorrectionParent.setVisibility(View.GONE);
            oilingCorrectionParent.setVisibility(View.VISIBLE);

            simpleCorrectionIcon.setVisibility(View.GONE);
            oilingCorrectionIcon.setVisibility(View.VISIBLE);

            updateOilingStep();
        }
    }

    /**
     * Enables or disables the correction inputs and buttons. Listeners are attached only when
     * enabled, so disabled controls ignore taps while the blur overlay covers the section.
     */
    public final void setCorrectionEnabled(boolean mode) {
        // The overlay height needs the parent's measured height, which exists only after layout,
        // so a one-shot global layout listener sets it then. The listener removes itself on its
        // first call, and each call of this method adds a new one.
        blurLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        blurLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)blurLayout.getLayoutParams();
                        int parentHeight = ((RelativeLayout)blurLayout.getParent()).getHeight();
                        param.height = parentHeight;
                        blurLayout.setLayoutParams(param);

                        // The listener reads the stored flag, not mode. For the switch,
                        // correctionClick stores the flag right after this call, before the next
                        // layout pass runs the listener.
                        if (AppSettings.getFuelEffciency(getContext())) {
                            blurLayout.setVisibility(View.GONE);
                        } else {
                            blurLayout.setVisibility(View.VISIBLE);
                        }

                        blurLayout.invalidate();
                    }
                });

        simpleFuelEfficiencyEdit.setEnabled(mode);
        totalDistanceEdit.setEnabled(mode);
        totalFuelUseEdit.setEnabled(mode);

        if (mode) {
            blurLayout.setVisibility(View.GONE);
            simpleCorrectionLayout.setOnClickListener(this);
            oilingCorrectionLayout.setOnClickListener(this);
            correctionButton.setOnClickListener(this);
            correctionButton.setOnTouchListener(new ButtonTouchListener2());
            correctionDoneButton.setOnClickListener(this);
            correctionDoneButton.setOnTouchListener(new ButtonTouchListener2());
            correctionCancelButton.setOnClickListener(this);
            correctionCancelButton.setOnTouchListener(new ButtonTouchListener2());
        } else {
            blurLayout.setVisibility(View.VISIBLE);
            simpleCorrectionLayout.setOnClickListener(null);
            oilingCorrectionLayout.setOnClickListener(null);
            correctionButton.setOnClickListener(null);
            correctionButton.setOnTouchListener(null);
            correctionDoneButton.setOnClickListener(null);
            correctionDoneButton.setOnTouchListener(null);
            correctionCancelButton.setOnClickListener(null);
            correctionCancelButton.setOnTouchListener(null);
        }
    }

    /**
     * In the first step only the odometer input and the start button are offered, plus the reset
     * button when history exists. In the second step the fuel-use input and the done/cancel pair
     * replace them.
     */
    public final void updateOilingStep() {
        if (AppSettings.getIsOilingCorrectionFirstStep(getContext())) {
            totalFuelUseLayout.setVisibility(View.GONE);
            correctionButton.setVisibility(View.VISIBLE);

            if (AppSettings.getOilingCorrectionHistory(getContext()) != null) {
                // This only turns the reset button on; without history its visibility is left as
                // it was.
                correctionInitButton.setVisibility(View.VISIBLE);
            }

            buttonParentLayout.setVisibility(View.GONE);
        } else {
            totalFuelUseLayout.setVisibility(View.VISIBLE);
            correctionButton.setVisibility(View.GONE);
            correctionInitButton.setVisibility(View.GONE);
            buttonParentLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Switches panels like showCorrectionMode and also stores the mode: 0 for the simple row, 1
     * for any other view.
     */
    public final void onModeSelected(View target) {
        if (target.getId() == R.id.ll_simpleFuelEffciencyCorrection) {
            simpleCorrectionParent.setVisibility(View.VISIBLE);
            oilingCorrectionParent.setVisibility(View.GONE);

            simpleCorrectionIcon.setVisibility(View.VISIBLE);
            oilingCorrectionIcon.setVisibility(View.GONE);

            AppSettings.setFuelEffciencyMode(getContext(), 0);

            // In simple mode the shared correctionButton applies the simple factor, so it is shown
            // and the fueling-only buttons are hidden.
            correctionButton.setVisibility(View.VISIBLE);
            correctionInitButton.setVisibility(View.GONE);
            buttonParentLayout.setVisibility(View.GONE);
        } else {
            simpleCorrectionParent.setVisibility(View.GONE);
            oilingCorrectionParent.setVisibility(View.VISIBLE);

            simpleCorrectionIcon.setVisibility(View.GONE);
            oilingCorrectionIcon.setVisibility(View.VISIBLE);

            AppSettings.setFuelEffciencyMode(getContext(), 1);

            updateOilingStep();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.isOnResumeEnabled()) {
            // Records this page's index as the current main page only when the global resume flag
            // allows it.
            MainPageHelper.setPageNum(FragmentPage.VehicleDataCorrectionFragment.ordinal(), "VehicleDataCorrectionFragment");
        }
    }

    @Override
    public void onClick(View target) {
        // Every click (correctionClick, then the mode change) is handled inside the checkSkipUser
        // callback; outside it only the switch is flipped back for skip users, below.
        AppConstants.checkSkipUser(() -> {
            correctionClick(target);
            if (target.getId() == R.id.ll_simpleFuelEffciencyCorrection
                    || target.getId() == R.id.ll_oilingFuelEffciencyCorrection) {
                onModeSelected(target);
            }
        });

        if (AppConstants.isSkipUser()) {
            if (target.getId() == R.id.sw_fuelEffciencyCorrection) {
                Switch clicked = (Switch) target;
                AppConstants.checkSwitch(clicked);
            }
        }
    }

    /**
     * Correction buttons, the on/off switch and the formula, battery voltage and GPS accuracy
     * pickers. Runs through checkSkipUser.
     */
    public final void correctionClick(View clickedView) {
        // Every case ends in its own return; only the two mode rows share one case.
        int viewId = clickedView.getId();
        // Only the start step of the fueling correction fills distanceKm.
        float distanceKm = 0.0F;
        switch (viewId) {
            // Cancel drops the in-progress last record and returns to the first step. An emptied
            // list is stored as null, which keeps stored history either null or non-empty, as
            // onCreateView and updateOilingStep expect.
            case R.id.btn_correctionCancle: {
                try {
                    ArrayList<FuelRecord> fuelRecords = jsonParser.fromJson(AppSettings.getOilingCorrectionHistory(getContext()), new NoticeDialog().getType());
                    fuelRecords.remove(fuelRecords.size() - 1);
                    if (fuelRecords.size() == 0) {
                        fuelRecords = null;
                    }
                    if (fuelRecords != null) {
                        AppSettings.setOilingCorrectionHistory(getContext(), jsonParser.toJson(fuelRecords));
                    } else {
                        AppSettings.setOilingCorrectionHistory(getContext(), null);
                    }
                    AppSettings.setIsOilingCorrectionFirstStep(getContext(), true);
                    showCorrectionMode(1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Done completes the last record. shortDistance is set when less than 100 has been
            // recorded since the record's preDate. wrongDistance is set when the entered odometer
            // is below the stored start reading. inputOk is set only when both distance checks
            // pass and the fuel amount is a nonzero number.
            case R.id.btn_correctionDone: {
                boolean shortDistance = false;
                boolean wrongDistance = false;
                boolean inputOk = false;
                float totalDistanceKm = 0.0F;
                if (!totalDistanceEdit.getText().toString().equals("")) {
                    try {
                        ArrayList<FuelRecord> fuelRecords = jsonParser.fromJson(AppSettings.getOilingCorrectionHistory(getContext()), new NoticeDialog().getType());
                        FuelRecord lastRecord = fuelRecords.get(fuelRecords.size() - 1);
                        BradeLorHelper bradeLorHelper = new BradeLorHelper();
                        Context context = getContext();
                        // The threshold is checked against distance the app recorded since the
                        // step began, not against the typed value.
                        if (bradeLorHelper.getTotalDistance(context, CarInfoManager.getUserSN(), lastRecord.getPreDate()) >= 100.0F) {
                            float preTotalDistance = lastRecord.getPreTotalDistance();
                            totalDistanceKm = UnitConverter.convertMileToKm(getContext(), Float.parseFloat(totalDistanceEdit.getText().toString().replace(",", ".")));
                            // Against a stored start of 10000, entering 10500 gives 500 and
                            // passes; entering 9900 gives -100 and sets wrongDistance.
                            if (totalDistanceKm - preTotalDistance >= 0.0F) {
                                inputOk = true;
                            } else {
                                wrongDistance = true;
                            }
                        } else {
                            shortDistance = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The fuel checks run whatever the distance result was, and they can only clear
                // inputOk, never set it. An empty, zero or unparseable amount counts as wrong
                // input.
                float fuelUseLiters;
                if (!totalFuelUseEdit.getText().toString().equals("")) {
                    try {
                        fuelUseLiters = UnitConverter.convertToL(getContext(), Float.parseFloat(totalFuelUseEdit.getText().toString().replace(",", ".")));
                        if (fuelUseLiters == 0.0F) {
                            inputOk = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fuelUseLiters = 0.0F;
                        inputOk = false;
                    }
                } else {
                    fuelUseLiters = 0.0F;
                    inputOk = false;
                }
                if (inputOk) {
                    try {
                        // The history is parsed again and its last record completed in memory.
                        // Nothing is stored until the save listener given to the confirm dialog
                        // runs with this list.
                        ArrayList<FuelRecord> fuelRecords = jsonParser.fromJson(AppSettings.getOilingCorrectionHistory(getContext()), new SettingDialog().getType());
                        FuelRecord lastRecord = fuelRecords.get(fuelRecords.size() - 1);
                        lastRecord.setPostDate(new DateUtil().getRealTime());
                        lastRecord.setPostTotalDistance(totalDistanceKm);
                        lastRecord.setFuelUse(fuelUseLiters);
                        // fuelRatio is distance per fuel: 500 km over 40 L gives 12.5. The
                        // correction divides it by the average ratio recorded between preDate and
                        // postDate, so an average of 10 gives 1.25. A zero average yields 1.0
                        // instead of an infinite or NaN factor.
                        lastRecord.setFuelRatio((lastRecord.getPostTotalDistance() - lastRecord.getPreTotalDistance()) / lastRecord.getFuelUse());
                        BradeLorHelper bradeLorHelper = new BradeLorHelper();
                        Context context = getContext();
                        float avgFuelRatio = bradeLorHelper.getAvgFuelRatio(context, CarInfoManager.getUserSN(), lastRecord.getPreDate(), lastRecord.getPostDate());
                        if (avgFuelRatio == 0.0F) {
                            lastRecord.setFuelCorrection(1.0F);
                        } else {
                            lastRecord.setFuelCorrection(lastRecord.getFuelRatio() / avgFuelRatio);
                        }
                        // The dialog text shows distance, fuel and ratio in the user's units with
                        // two decimals. The catch rebuilds the same text from the main context and
                        // uses the listener variant that takes that context.
                        try {
                            Context dialogContext = getContext();
                            String title = getContext().getResources().getString(R.string.revise_fuelEfficiency_fueling);
                            String descriptionFormat = getContext().getResources().getString(R.string.revise_fuelEfficiency_fueling_done_description);
                            String distanceText = String.format("%.2f", Float.valueOf(UnitConverter.getDistance(getContext(), lastRecord.getPostTotalDistance() - lastRecord.getPreTotalDistance()))) + UnitConverter.getDistanceUnit(getContext());
                            String fuelText = String.format("%.2f", Float.valueOf(UnitConverter.getLiquid(getContext(), lastRecord.getFuelUse()))) + UnitConverter.getLiquidUnit(getContext());
                            String ratioText = String.format("%.2f", Float.valueOf(UnitConverter.getLiquidAndDistance(getContext(), lastRecord.getFuelRatio()))) + UnitConverter.getLiquidAndDistanceUnit(getContext());
                            popupDialog = new DialogManager.ConfirmDialog(dialogContext, title, String.format(descriptionFormat, distanceText, fuelText, ratioText), new OilingCorrectionSaveListener(this, fuelRecords), null);
                        } catch (Exception e) {
                            Context mainContext = AppContextHolder.getMainContext();
                            String title = mainContext.getResources().getString(R.string.revise_fuelEfficiency_fueling);
                            String descriptionFormat = mainContext.getResources().getString(R.string.revise_fuelEfficiency_fueling_done_description);
                            StringBuilder sb = new StringBuilder();
                            sb.append(String.format("%.2f", Float.valueOf(UnitConverter.getDistance(mainContext, lastRecord.getPostTotalDistance() - lastRecord.getPreTotalDistance()))));
                            sb.append(UnitConverter.getDistanceUnit(getContext()));
                            String distanceText = sb.toString();
                            String fuelText = String.format("%.2f", Float.valueOf(UnitConverter.getLiquid(mainContext, lastRecord.getFuelUse()))) + UnitConverter.getLiquidUnit(getContext());
                            String ratioText = String.format("%.2f", Float.valueOf(UnitConverter.getLiquidAndDistance(mainContext, lastRecord.getFuelRatio()))) + UnitConverter.getLiquidAndDistanceUnit(getContext());
                            popupDialog = new DialogManager.ConfirmDialog(mainContext, title, String.format(descriptionFormat, distanceText, fuelText, ratioText), new OilingCorrectionSaveWithContextListener(this, mainContext, fuelRecords), null);
                        }
                        if (popupDialog != null) {
                            try {
                                // The dialog is shown only while the host activity is not
                                // finishing; a null or non-Activity context throws here and is
                                // printed.
                                if (!((Activity) getContext()).isFinishing()) {
                                    popupDialog.show();
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (shortDistance || wrongDistance) {
                    if (shortDistance) {
                        try {
                            Context context = getContext();
                            String messageFormat = getContext().getResources().getString(R.string.error_message_minDistance);
                            // The minimum shown is 100 passed through getDistance, followed by the
                            // distance unit.
                            ToastUtils.normal(context, String.format(messageFormat, UnitConverter.getDistance(getContext(), 100.0F) + UnitConverter.getDistanceUnit(getContext())));
                            return;
                        } catch (Exception e) {
                            Context mainContext = AppContextHolder.getMainContext();
                            String messageFormat = mainContext.getResources().getString(R.string.error_message_minDistance);
                            ToastUtils.normal(mainContext, String.format(messageFormat, UnitConverter.getDistance(mainContext, 100.0F) + UnitConverter.getDistanceUnit(mainContext)));
                            return;
                        }
                    } else if (wrongDistance) {
                        try {
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.error_message_wrongDistance));
                            return;
                        } catch (Exception e) {
                            ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.error_message_wrongDistance));
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // Reached when the distance box is empty or unparseable, the history could not
                    // be read, or the fuel amount is empty, zero or unparseable.
                    try {
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.error_message_wrongInput));
                        return;
                    } catch (Exception e) {
                        ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.error_message_wrongInput));
                        return;
                    }
                }
            }
            // The same button applies the simple factor in mode 0 and starts a fueling correction
            // in any other mode.
            case R.id.btn_fuelCorrection: {
                if (AppSettings.getFuelEffciencyMode(getContext()) == 0) {
                    // An empty box returns with no message.
                    if (!simpleFuelEfficiencyEdit.getText().toString().equals("")) {
                        try {
                            float correction = Float.parseFloat(simpleFuelEfficiencyEdit.getText().toString().replace(",", "."));
                            // The accepted range is 0.1 to 2.0 inclusive: "1,5" becomes 1.5 and is
                            // saved, while 2.5 falls through to the wrong-input toast.
                            if (correction >= 0.1f && correction <= 2.0f) {
                                AppSettings.setSimpleFuelCorrection(getContext(), correction);
                                ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.revise_fuelEfficiency_simplified_applied));
                                EditText editText = simpleFuelEfficiencyEdit;
                                // The box is rewritten from the stored value, so 1.5 shows as
                                // "1.50", and then the cursor and keyboard are hidden.
                                editText.setText(String.format("%.2f", Float.valueOf(AppSettings.getSimpleFuelCorrection(getContext()))));
                                simpleFuelEfficiencyEdit.setCursorVisible(false);
                                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(clickedView.getWindowToken(), 0);
                                return;
                            }
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.error_message_wrongInput));
                        } catch (Exception e) {
                            // A parse failure restores the stored value, moves the cursor to its
                            // end and shows the wrong-input toast.
                            Context mainContext = AppContextHolder.getMainContext();
                            EditText editText = simpleFuelEfficiencyEdit;
                            editText.setText(String.format("%.2f", Float.valueOf(AppSettings.getSimpleFuelCorrection(mainContext))));
                            simpleFuelEfficiencyEdit.setSelection(simpleFuelEfficiencyEdit.getText().length());
                            ToastUtils.normal(mainContext, mainContext.getResources().getString(R.string.error_message_wrongInput));
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                boolean distanceOk;
                // The start step runs only while the first step is active and the odometer box is
                // filled; a reading of 0 is rejected.
                if (AppSettings.getIsOilingCorrectionFirstStep(getContext()) && !totalDistanceEdit.getText().toString().equals("")) {
                    try {
                        distanceKm = UnitConverter.convertMileToKm(getContext(), Float.parseFloat(totalDistanceEdit.getText().toString().replace(",", ".")));
                        distanceOk = distanceKm != 0.0f;
                    } catch (Exception e) {
                        e.printStackTrace();
                        distanceOk = false;
                    }
                } else {
                    distanceOk = false;
                }
                if (distanceOk) {
                    ArrayList<FuelRecord> fuelRecords;
                    // A null history starts a new list; otherwise the new record is appended after
                    // the stored ones.
                    if (AppSettings.getOilingCorrectionHistory(getContext()) == null) {
                        fuelRecords = new ArrayList<>();
                    } else {
                        fuelRecords = jsonParser.fromJson(AppSettings.getOilingCorrectionHistory(getContext()), new SettingDialog().getType());
                    }
                    // The new record holds the start reading in km and the current time string.
                    // Storing it and clearing the first-step flag moves the screen to step two.
                    fuelRecords.add(new FuelRecord(distanceKm, CommonUtils.getRealTimeString()));
                    AppSettings.setOilingCorrectionHistory(getContext(), jsonParser.toJson(fuelRecords));
                    AppSettings.setIsOilingCorrectionFirstStep(getContext(), false);
                    showCorrectionMode(1);
                    // Posted so the scroll runs after this click handling, once the newly shown
                    // step-two controls are in the layout.
                    scrollView.post(new ScrollToBottomRunnable(this));
                    return;
                }
                try {
                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.error_message_wrongInput));
                    return;
                } catch (Exception e1) {
                    ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.error_message_wrongInput));
                    return;
                }
            }
            // Reset asks for confirmation first. The listener given to the dialog does the actual
            // reset, and a variant that takes a context is used when this fragment's context
            // cannot be used.
            case R.id.btn_fuelCorrectionInit: {
                try {
                    Context context = getContext();
                    String title = getContext().getResources().getString(R.string.setting_reset_btn);
                    String description = getContext().getResources().getString(R.string.revise_fuelEfficiency_reset_description);
                    popupDialog = new DialogManager.ConfirmDialog(context, title, description, new OilingResetClickListener(this), null);
                } catch (Exception e) {
                    Context mainContext = AppContextHolder.getMainContext();
                    String title = mainContext.getResources().getString(R.string.setting_reset_btn);
                    String description = mainContext.getResources().getString(R.string.revise_fuelEfficiency_reset_description);
                    popupDialog = new DialogManager.ConfirmDialog(mainContext, title, description, new OilingResetContextListener(this, mainContext), null);
                }
                if (popupDialog != null) {
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            popupDialog.show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            // Tapping the simple box shows the cursor again after applying the factor hid it.
            case R.id.et_simpleFuelEffciency:
                ((EditText) clickedView).setCursorVisible(true);
                return;
            // The mode rows are handled by onModeSelected in onClick.
            case R.id.ll_oilingFuelEffciencyCorrection:
            case R.id.ll_simpleFuelEffciencyCorrection:
                return;
            // The view state follows isChecked first, then the flag is stored for
            // setCorrectionEnabled's layout listener to read.
            case R.id.sw_fuelEffciencyCorrection: {
                boolean mode = fuelEfficiencySwitch.isChecked();
                setCorrectionEnabled(mode);
                AppSettings.setFuelEffciency(getContext(), mode);
                return;
            }
            // Each picker builds a fresh single-choice dialog into optionDialog with the stored
            // index preselected, and attaches the matching select listener before showing it.
            case R.id.tv_batteryVoltage: {
                try {
                    Context context = getContext();
                    String title = getContext().getResources().getString(R.string.setting_battery_voltage_type_title);
                    String[] options = batteryVoltageTypes;
                    int batteryVoltage = AppSettings.getBatteryVoltage(getContext());
                    String confirmText = getString(R.string.basic_confirm);
                    float dimension = getContext().getResources().getDimension(R.dimen.settingTextSize);
                    optionDialog = new DialogManager.SingleChoiceDialog(context, title, options, batteryVoltage, confirmText, dimension);
                } catch (Exception e) {
                    try {
                        Context mainContext = AppContextHolder.getMainContext();
                        String title = getContext().getResources().getString(R.string.setting_battery_voltage_type_title);
                        String[] options = batteryVoltageTypes;
                        int batteryVoltage = AppSettings.getBatteryVoltage(mainContext);
                        String confirmText = mainContext.getString(R.string.basic_confirm);
                        float dimension = getContext().getResources().getDimension(R.dimen.settingTextSize);
                        optionDialog = new DialogManager.SingleChoiceDialog(mainContext, title, options, batteryVoltage, confirmText, dimension);
                    } catch (Exception e1) {
                    }
                }
                if (optionDialog != null) {
                    optionDialog.setOnClickListener(new BatteryVoltageSelectListener(this));
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            optionDialog.show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
            // Options come from fuelFormulaNames in stored-index order; FuelFormulaSelectListener
            // saves the chosen index and label.
            case R.id.tv_fuelEffciencyFormula: {
                try {
                    Context context = getContext();
                    String title = getContext().getResources().getString(R.string.metric_fuelEfficiency);
                    String[] options = fuelFormulaNames;
                    int fuelEffciencyFormula = AppSettings.getFuelEffciencyFormula(getContext());
                    String confirmText = getString(R.string.basic_confirm);
                    float dimension = getContext().getResources().getDimension(R.dimen.settingTextSize);
                    optionDialog = new DialogManager.SingleChoiceDialog(context, title, options, fuelEffciencyFormula, confirmText, dimension);
                } catch (Exception e) {
                    try {
                        Context mainContext = AppContextHolder.getMainContext();
                        String title = mainContext.getResources().getString(R.string.metric_fuelEfficiency);
                        String[] options = fuelFormulaNames;
                        int fuelEffciencyFormula = AppSettings.getFuelEffciencyFormula(mainContext);
                        String confirmText = mainContext.getString(R.string.basic_confirm);
                        float dimension = getContext().getResources().getDimension(R.dimen.settingTextSize);
                        optionDialog = new DialogManager.SingleChoiceDialog(mainContext, title, options, fuelEffciencyFormula, confirmText, dimension);
                    } catch (Exception e1) {
                    }
                }
                if (optionDialog != null) {
                    optionDialog.setOnClickListener(new FuelFormulaSelectListener(this));
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            optionDialog.show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
            // Options are the seven distanceLabels; GpsAccuracySelectListener saves the index and
            // rebuilds the label from the stored accuracy.
            case R.id.tv_gpsAccuracy: {
                try {
                    Context context = getContext();
                    String title = getContext().getResources().getString(R.string.revise_gpsAccuracy);
                    String[] options = distanceLabels;
                    int gpsAccuracySetting = AppSettings.getGpsAccuracySetting(getContext());
                    String confirmText = getString(R.string.basic_confirm);
                    float dimension = getContext().getResources().getDimension(R.dimen.settingTextSize);
                    optionDialog = new DialogManager.SingleChoiceDialog(context, title, options, gpsAccuracySetting, confirmText, dimension);
                } catch (Exception e) {
                    try {
                        Context mainContext = AppContextHolder.getMainContext();
                        String title = mainContext.getResources().getString(R.string.revise_gpsAccuracy);
                        String[] options = distanceLabels;
                        int gpsAccuracySetting = AppSettings.getGpsAccuracySetting(mainContext);
                        String confirmText = mainContext.getString(R.string.basic_confirm);
                        float dimension = mainContext.getResources().getDimension(R.dimen.settingTextSize);
                        optionDialog = new DialogManager.SingleChoiceDialog(mainContext, title, options, gpsAccuracySetting, confirmText, dimension);
                    } catch (Exception e1) {
                    }
                }
                if (optionDialog != null) {
                    optionDialog.setOnClickListener(new GpsAccuracySelectListener(this));
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            optionDialog.show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
            // Any other view id is ignored.
            default:
                return;
        }
    }

    /**
     * Rebuilds the screen in place when the orientation changes. PageChecker decides whether this
     * page reacts at all.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!PageChecker.configurationChanged(FragmentPage.VehicleDataCorrectionFragment.ordinal())) return;

        // The stored app language is applied to the resources again before reinflating, so the
        // rebuilt views use it instead of the system locale.
        Locale newLocale = new Locale(AppSettings.getLanguage(getContext()));
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = newLocale;
        res.updateConfiguration(conf, dm);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                // onCreateView runs again into the fragment's current root: its children are
                // removed and the new layout is added. This rebinds every view field and rebuilds
                // the label arrays.
                ViewGroup parent = (ViewGroup) getView();
                parent.removeAllViews();
                parent.addView(onCreateView(getActivity().getLayoutInflater(), parent, null));
                // An open picker is only told about the new orientation; it is not rebuilt.
                if (optionDialog != null) optionDialog.changeOrientation();
                break;
        }
    }

    /**
     * Gson needs the full generic type to build FuelRecord elements. Subclassing TypeToken
     * captures ArrayList<FuelRecord>, which type erasure would otherwise lose.
     */
    public static final class CorrectionHistoryType extends TypeToken<ArrayList<FuelRecord>> {}
}
