package app.settings;

import android.content.res.Configuration;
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
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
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
import json.JsonConverter;
import reflect.TypeTokenBase;

import nortatia.obdproject.R;

/**
 * Settings screen for fuel-efficiency correction, fuel formula, battery voltage source and GPS
 * accuracy. The option listeners in this package read and write its public fields directly, so
 * renaming or retyping a field affects them too.
 */
public class VehicleDataCorrectionFragment extends Fragment implements android.view.View.OnClickListener {

    public DialogManager.MessageDialog messageDialog;
    public DialogManager.SingleChoiceDialog optionDialog;
    public TextView modelText, carNameText;
    public ScrollView scrollView;
    public ImageView makerLogo;

    public Switch fuelEfficiencySwitch;

    public TextView fuelFormulaText, batteryVoltageText, gpsAccuracyText;
    public String[] fuelFormulaNames;
    public String[] batteryVoltageTypes;
    public String[] distanceLabels;

    public LinearLayout simpleCorrectionLayout, simpleCorrectionParent;
    public ImageView simpleCorrectionIcon;
    public LinearLayout oilingCorrectionLayout, oilingCorrectionParent;
    public ImageView oilingCorrectionIcon;
    public TextView oilingDescriptionText;

    public LinearLayout blurLayout;

    public EditText simpleFuelEfficiencyEdit;

    public EditText totalDistanceEdit;
    public LinearLayout totalFuelUseLayout;
    public EditText totalFuelUseEdit;

    public Button correctionButton, correctionInitButton;
    public LinearLayout buttonParentLayout;

    public Button correctionDoneButton, correctionCancelButton;

    public static final int DEFAULT_MODE = 0;

    public JsonConverter jsonParser;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_vehicle_data_correction, container, false);

        // Fuel efficiency formula names
        try {
            // Entry order must match the formula index saved by FuelFormulaSelectListener and read
            // at the formula label below: 0 auto, 1 MAF, 2 intake.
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
            // getContext() is null when the fragment is not attached, so the app-wide main context
            // is used instead. If that also fails, the entries stay null.
            try {
                fuelFormulaNames[0] = AppContextHolder.getMainContext().getString(R.string.metric_fuelEfficiency_auto);
                fuelFormulaNames[1] = AppContextHolder.getMainContext().getString(R.string.metric_fuelEfficiency_maf);
                fuelFormulaNames[2] = AppContextHolder.getMainContext().getString(R.string.metric_fuelEfficiency_intake);
            } catch (Exception e2) {
            }
        }

        try {
            // The label choice below compares against the literal "PID", not the index. The index
            // order must still match the value stored by BatteryVoltageSelectListener.
            batteryVoltageTypes = new String[2];
            batteryVoltageTypes[0] = "PID";
            batteryVoltageTypes[1] = "Scanner";
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Labels for 50, 100, 150, 200, 300, 400 and 500 meters, each converted to the current
            // distance unit with the unit appended. The step widens from 50 to 100 after 200.
            distanceLabels = new String[7];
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

        jsonParser = new JsonConverter();
        scrollView = (ScrollView)view.findViewById(R.id.sv_parent);
        makerLogo = (ImageView)view.findViewById(R.id.iv_mycar_maker);
        modelText = (TextView)view.findViewById(R.id.tv_mycar_model);
        carNameText = (TextView)view.findViewById(R.id.tv_mycar_carName);
        // showCarInfo writes to modelText, carNameText and makerLogo, so those must be bound
        // before this call.
        myCarStatus();

        fuelEfficiencySwitch = (Switch)view.findViewById(R.id.sw_fuelEffciencyCorrection);
        fuelEfficiencySwitch.setOnClickListener(this);
        // This uses a click listener, not a checked-change listener. onClick handles the switch
        // only for skip users.
        fuelEfficiencySwitch.setChecked(AppSettings.getFuelEffciency(getContext()));

        fuelFormulaText = (TextView)view.findViewById(R.id.tv_fuelEffciencyFormula);
        fuelFormulaText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(fuelFormulaText);
        // The stored index addresses the array directly. A value outside 0..2 throws and aborts
        // view creation.
        fuelFormulaText.setText(fuelFormulaNames[AppSettings.getFuelEffciencyFormula(getContext())]);

        // Battery Voltage Setting
        batteryVoltageText = (TextView)view.findViewById(R.id.tv_batteryVoltage);
        batteryVoltageText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(batteryVoltageText);
        // Any stored index whose entry is not "PID" shows the scanner label. An index outside 0..1
        // throws.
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
        // "###,###" groups thousands and drops decimals, so 1500 becomes "1,500". The separator
        // follows the default locale.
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
            // The format string takes two arguments: the liquid unit, and the converted value for
            // 100 followed by the distance unit. If both attempts fail, the text from the layout
            // stays.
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
        // "%.2f" uses the default locale, so 12.5 shows as "12.50", or "12,50" where a comma is
        // the decimal mark.
        String fuleEfficiencyText = String.format("%.2f", AppSettings.getSimpleFuelCorrection(getContext()));
        simpleFuelEfficiencyEdit.setText(fuleEfficiencyText);
        simpleFuelEfficiencyEdit.setOnClickListener(this);

        totalDistanceEdit = (EditText)view.findViewById(R.id.et_totalDistance);

        BradeLorHelper driveDB = new BradeLorHelper();
        // With no fueling history, this shows the user's total recorded distance. With history, it
        // shows the last record's stored distance plus the distance driven since that record's
        // date: 1200 + 350 gives 1550 before unit conversion.
        if (AppSettings.getOilingCorrectionHistory(getContext()) == null) {
            float totalDistance = driveDB.getTotalDistance(getContext(), CarInfoManager.getUserSN());
            String distanceText2 = String.format("%.2f", UnitConverter.getDistance(getContext(), totalDistance));
            totalDistanceEdit.setText(distanceText2);
        } else {
            String preHistory = AppSettings.getOilingCorrectionHistory(getContext());
            ArrayList<FuelRecord> correctionHistoryRecord = jsonParser.fromJson(preHistory, new CorrectionHistoryType().getType());
            // The last list entry is treated as the latest record. An empty list throws
            // IndexOutOfBoundsException here.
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
        // Needs every correction view above to be bound. It enables or disables the edits and
        // attaches or clears their listeners.
        setCorrectionEnabled(AppSettings.getFuelEffciency(getContext()));

        return view;
    }

    /**
     * Prefers the record matching the current user id and VIN, then falls back to the first record
     * for the user id. Nothing happens without a main context, and exceptions are only logged.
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
     * The model and maker are matched against both Korean and English names. The display uses the
     * current app language's name, or the raw stored model when nothing matches. Skip users see
     * the registration prompt instead. An unmatched maker hides the logo. A null carModel or
     * carMaker throws and is only logged.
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
     * 0 selects simple mode; any other value selects fueling mode. Only fueling mode refreshes the
     * step-dependent buttons.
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
     * The overlay can only take its parent's height after layout. So a one-time global layout
     * listener sizes it to the RelativeLayout parent.
     */
    public final void setCorrectionEnabled(boolean mode) {
        blurLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the sizing runs once rather than on every layout pass.
                        blurLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)blurLayout.getLayoutParams();
                        int parentHeight = ((RelativeLayout)blurLayout.getParent()).getHeight();
                        param.height = parentHeight;
                        blurLayout.setLayoutParams(param);

                        // Reads the saved setting, not `mode`. If they differ, the saved value
                        // decides the overlay's final visibility after layout.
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

        // When disabled, listeners are cleared so the controls under the overlay ignore taps.
        // correctionInitButton keeps the listener set in onCreateView.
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
     * First step: shows the start button, shows the reset button only once history exists, and
     * hides fuel input and done/cancel. Second step: shows fuel input and done/cancel and hides
     * both step buttons.
     */
    public final void updateOilingStep() {
        if (AppSettings.getIsOilingCorrectionFirstStep(getContext())) {
            totalFuelUseLayout.setVisibility(View.GONE);
            correctionButton.setVisibility(View.VISIBLE);

            if (AppSettings.getOilingCorrectionHistory(getContext()) != null) {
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
     * Any target other than the simple layout is treated as fueling mode. The chosen mode is saved
     * as 0 or 1.
     */
    public final void onModeSelected(View target) {
        if (target.getId() == R.id.ll_simpleFuelEffciencyCorrection) {
            simpleCorrectionParent.setVisibility(View.VISIBLE);
            oilingCorrectionParent.setVisibility(View.GONE);

            simpleCorrectionIcon.setVisibility(View.VISIBLE);
            oilingCorrectionIcon.setVisibility(View.GONE);

            AppSettings.setFuelEffciencyMode(getContext(), 0);

            // Simple mode shows the correction button and hides reset and done/cancel regardless
            // of the fueling step.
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
            // The enum ordinal is the page number, so reordering FragmentPage changes what is
            // recorded.
            MainPageHelper.setPageNum(FragmentPage.VehicleDataCorrectionFragment.ordinal(), "VehicleDataCorrectionFragment");
        }
    }

    @Override
    public void onClick(View target) {
        // Mode changes happen only inside the checkSkipUser callback. No other click ids have
        // handling in this method apart from the switch below.
        AppConstants.checkSkipUser(() -> {
            if (target.getId() == R.id.ll_simpleFuelEffciencyCorrection
                    || target.getId() == R.id.ll_oilingFuelEffciencyCorrection) {
                onModeSelected(target);
            }
        });

        // The switch click is passed to AppConstants.checkSwitch only for skip users.
        if (AppConstants.isSkipUser()) {
            if (target.getId() == R.id.sw_fuelEffciencyCorrection) {
                Switch clicked = (Switch) target;
                AppConstants.checkSwitch(clicked);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds only when PageChecker reports this page.
        if (!PageChecker.configurationChanged(FragmentPage.VehicleDataCorrectionFragment.ordinal())) return;

        // Reapplies the stored app language to the resources before re-inflating, so the rebuilt
        // view uses it rather than the system locale.
        Locale newLocale = new Locale(AppSettings.getLanguage(getContext()));
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = newLocale;
        res.updateConfiguration(conf, dm);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                // The new layout is nested inside the current root view. onCreateView rebinds
                // every field and reloads values from settings, so unsaved edits are lost.
                ViewGroup parent = (ViewGroup) getView();
                parent.removeAllViews();
                parent.addView(onCreateView(getActivity().getLayoutInflater(), parent, null));
                // An open option dialog is adjusted to the new orientation.
                if (optionDialog != null) optionDialog.changeOrientation();
                break;
        }
    }

    /**
     * Keeps FuelRecord as the element type for JSON parsing, which ArrayList.class alone would
     * lose to erasure.
     */
    public static final class CorrectionHistoryType extends TypeTokenBase<ArrayList<FuelRecord>> {}
}
