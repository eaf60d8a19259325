/*
 * Shows a form for registering a new car or editing a stored one: name, maker, model, year, fuel
 * type, displacement, the hybrid/auto-stop switch and the manufacturer data entry. onCreateView
 * inflates the layout, wires click and touch listeners, and fills the fields either with grey
 * placeholders or, when FLAG is MODIFIED_FLAG, with a stored UserInfo record resolved against the
 * maker and model tables. The field setters write both the visible text and the matching static
 * choice in VehiclePickerDialog. updateConfirmButton enables the confirm button only when name,
 * maker, model and year hold real values. Most state is static (carId, FLAG, both handlers,
 * lastUserInfo), so getAddMyCarFragment must run before the view is created, and every instance
 * shares these values.
 */
package app.model.option;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.auth.CarDataUploader;
import app.config.CarModelInfo;
import app.config.FuelTypes;
import app.config.InputFilterHolder;
import app.config.PageChecker;
import app.config.StyledDialog;
import app.config.ToastUtils;
import app.config.VinRecord;
import app.core2.AppContextHolder;
import app.core2.AppConstants;
import app.core2.CarInfoManager;
import app.core2.WmiMakerRepository;
import app.core2.WmiModelRepository;
import app.dialog.DialogManager;
import app.dialog.VehiclePickerDialog;
import app.gauge3.RealGaugeFragmentA;
import app.log.DebugLog;
import app.main.listeners.ProcessingHandler;
import app.maker.Maker;
import app.model2.ModelRecord;
import app.nav.FragmentPage;
import app.obd.user.UserInfo;
import app.obd.user.UserInfoDao;
import app.prefs.AppSettings;
import app.setup.DbSetupManager;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import app.vehicle.api.MobdService;
import util.IdGenerator;
import app.manufacturer.ManufacturerDataFragment;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import app.touch.ButtonTouchListener2;

public class AddMyCarFragment extends Fragment implements View.OnClickListener {


    /**
     * Cleared by getAddMyCarFragment and only read in onConfigurationChanged, which forwards
     * orientation changes to it when it is set.
     */
    public static DialogManager.SubVinDialog orientationDialog = null;

    public LinearLayout vinParentLayout, mfrDataLayout, isgHybridLayout, ccInfoLayout, makerLayout, modelLayout,
            vinLayout;

    public RelativeLayout vinParent, mfrDataParent;

    public TextView vinText, mfrDataText, yearText, ccText, skipText;

    public EditText nameEdit;

    public TextView makerText;
    public TextView modelText;
    public TextView fuelTypeText;
    public Switch isgHybridSwitch;

    public Button confirmButton;

    public ArrayList<VinRecord> items;

    /**
     * Seeded from CarInfoManager.getCarName() each time onCreateView runs. saveCarInfo passes it
     * as the new name alongside the stored name.
     */
    public static String carNameInput;

    /**
     * carId, carName and carServerID are written by getAddMyCarFragment. In edit mode carId and
     * carServerID choose the record to load, and onCreateView calls carId.equals, so carId must be
     * non-null by then.
     */
    public static String carId;
    public static String carName;
    public static String carServerID;
    public static String checkVinMaker;
    public static String checkVinName;
    public static String checkVinYear;
    /**
     * Mode values for FLAG. MODIFIED_FLAG (1) edits an existing car, ADDMYCAR_FLAG (0) registers
     * one. FLAG decides the button label, the confirm dialog text, whether the skip link is hidden
     * and whether a stored record is loaded.
     */
    public static int MODIFIED_FLAG = 1;
    public static int ADDMYCAR_FLAG = 0;
    public static int MOBD_FLAG = 2;
    public static int FLAG;
    /**
     * Created in onCreateView with a CarListHandlerCallback, which is sent one empty message (what
     * = 0) straight away.
     */
    public static Handler handler;


    /**
     * The record loaded in edit mode. onDestroy hands it back to the activity if CarInfoManager
     * has no VIN by then.
     */
    public static UserInfo lastUserInfo;

    public DialogManager.ConfirmDialog confirmDialog;
    public DialogManager.PositiveDialog helpDialog;
    /**
     * Created in onCreateView around a ProcessingHandler. setText posts to it, so messages are
     * handled on the thread that built the view.
     */
    public static Handler textHandler;

    /**
     * The arguments are written to static fields through the new instance, so they replace the
     * values of any earlier instance. For a non-skip user in register mode, the given id also
     * becomes the current VIN in CarInfoManager before any view exists.
     */
    public static AddMyCarFragment getAddMyCarFragment(String carId, String name, String SERVER_ID, int FLAG) {

        AddMyCarFragment fragment = new AddMyCarFragment();
        fragment.carId = carId;
        fragment.carName = name;
        fragment.carServerID = SERVER_ID;
        fragment.FLAG = FLAG;
        orientationDialog = null;

        if (!AppConstants.isSkipUser() && (FLAG == ADDMYCAR_FLAG)) {
            CarInfoManager.setCarVIN(carId);
        }
        return fragment;
    }

    /**
     * Sends a message with what = idx and obj = token. Before the first onCreateView textHandler
     * is null, and the call does nothing.
     */
    public static void setText(int idx, String token) {
        if (textHandler != null) {
            Message msg = textHandler.obtainMessage(idx, token);
            msg.sendToTarget();
        }
    }

    /**
     * True if the form is not ready. That is the case when any field is empty, holds the literal
     * "null" or still shows its placeholder, or when the name is 17 or more characters long, which
     * is past the 16-character limit set in setFocus. For example, name "My Car" with maker still
     * showing the basic_select text returns true. All values must be non-null, because
     * isBlankOrMissing calls equals on them.
     */
    public static boolean isEmptyCarInfo(Context context, String carName, String carModel, String carMaker, String carYear) {
        return isBlankOrMissing(context, carName, R.string.vehicle_enterVehicleName_message) ||
                carName.length() >= 17 ||
                isBlankOrMissing(context, carMaker, R.string.basic_select) ||
                isBlankOrMissing(context, carModel, R.string.basic_select) ||
                isBlankOrMissing(context, carYear, R.string.basic_select);
    }

    /**
     * The placeholder comparison uses the current locale's string, so a field counts as unset only
     * while it shows exactly that resource text.
     */
    public static boolean isBlankOrMissing(Context context, String value, int placeholderResId) {
        return value.equals("") || value.equals("null") || value.equals(context.getString(placeholderResId));
    }

    /**
     * The disabled state is applied by removing the click listener as well as greying the colour,
     * so tapping a grey button does nothing. The enabled state makes this fragment the listener
     * again, which leads to the btn_addMyCar case in onClick. The state changes only when this
     * method is called.
     */
    public final void updateConfirmButton() {
        Context context = AppContextHolder.getMainContext();
        int color;
        if (isEmptyCarInfo(context, nameEdit.getText().toString(), modelText.getText().toString(), makerText.getText().toString(), yearText.getText().toString())) {
            color = context.getResources().getColor(R.color.clr_c4c4c4, null);
            confirmButton.setOnClickListener(null);
        } else {
            color = context.getResources().getColor(R.color.clr_13b5ff, null);
            confirmButton.setOnClickListener(this);
        }
        confirmButton.setBackgroundColor(color);
    }

    /**
     * Each set* method follows the same pattern: show the value in the highlight colour, then
     * mirror it into the matching VehiclePickerDialog static, so the form and the picker state
     * hold the same string.
     */
    public final void setCc(String cc) {
        ccText.setText(String.valueOf(cc));
        DataSetItemMapper.setTextColor(getContext(), R.color.clr_00a0e9_13b5ff, null, ccText);
        VehiclePickerDialog.choiceCC = cc;
    }

    public final void setFuelType(String fuelType) {
        fuelTypeText.setText(String.valueOf(fuelType));
        DataSetItemMapper.setTextColor(getContext(), R.color.clr_00a0e9_13b5ff, null, fuelTypeText);
        VehiclePickerDialog.choiceFuelType = fuelType;
    }

    /**
     * Unlike the other setters this passes maker as is. A null maker shows an empty field, while
     * setModel(null) shows "null" through String.valueOf, and isBlankOrMissing treats both as
     * unset.
     */
    public final void setMaker(String maker) {
        makerText.setText(maker);
        DataSetItemMapper.setTextColor(getContext(), R.color.clr_00a0e9_13b5ff, null, makerText);
        VehiclePickerDialog.choiceMaker = maker;
    }

    public final void setModel(String model) {
        modelText.setText(String.valueOf(model));
        DataSetItemMapper.setTextColor(getContext(), R.color.clr_00a0e9_13b5ff, null, modelText);
        VehiclePickerDialog.choiceModel = model;
    }

    public final void setYear(String year) {
        yearText.setText(String.valueOf(year));
        DataSetItemMapper.setTextColor(getContext(), R.color.clr_00a0e9_13b5ff, null, yearText);
        VehiclePickerDialog.choiceYear = year;
    }

    /**
     * Starts from the "not selected" text and scans the user's CarModelInfo list for the first
     * entry whose engine code next_step equals the argument. If a MOBD.db file exists under that
     * entry's MOBD path, the result is maker/model/year/engine, using Korean or English names per
     * AppSettings; otherwise it stays "not selected". The scan stops at the first match. A null
     * next_step never matches because equals(null) is false.
     */
    public String getMfrDataText(String next_step) {
        String category = getContext().getResources().getString(R.string.mobd_not_selected);
        List<CarModelInfo> cmList = CarModelInfo.getMfrDatas(getContext(), CarInfoManager.getUserId());
        for (CarModelInfo cm : cmList) {
            if (cm.getEngineCode().getNext_step().equals(next_step)) {
                String mobdPath = MobdService.getMobdPath(getContext(), next_step);
                File f = new File(DataSetItemMapper.concatStrings(mobdPath, "/" + "MOBD.db"));
                if (f.exists()) {
                    boolean isKor = AppSettings.isKorean(getContext());
                    category = cm.getMakerString() + "/" +
                            (isKor ? cm.getModelDetail().getName_ko() : cm.getModelDetail().getName_en()) + "/" +
                            cm.getModelYear().getYear() + "/" +
                            (isKor ? cm.getEngineCode().getName_ko() : cm.getEngineCode().getName_en());
                } else {
                    category = getContext().getResources().getString(R.string.mobd_not_selected);
                }
                break;
            }
        }
        return category;
    }

    /**
     * Skip users go through updateSkipCarInfo, and everyone else through changeCarInfo, with the
     * same arguments: the current CarInfoManager values, plus carNameInput as the new name next to
     * the stored one. The last-index record is then reloaded into the activity before returning to
     * the main page.
     */
    public final void saveCarInfo() {
        if (AppConstants.isSkipUser()) {
            new CarInfoManager().updateSkipCarInfo(getContext(),
                    CarInfoManager.getUserId(), CarInfoManager.getCarVIN(),
                    carNameInput, CarInfoManager.getCarName(),
                    CarInfoManager.getCarMaker(), CarInfoManager.getCarModel(),
                    CarInfoManager.getCarFuelType(), CarInfoManager.getCarYear(), CarInfoManager.getCarCC(),
                    CarInfoManager.getCarAutoStop(), CarInfoManager.getCarMakerCode(), CarInfoManager.getCarModelCode()
            );
        } else {
            new CarInfoManager().changeCarInfo(getContext(),
                    CarInfoManager.getUserId(), CarInfoManager.getCarVIN(),
                    carNameInput, CarInfoManager.getCarName(),
                    CarInfoManager.getCarMaker(), CarInfoManager.getCarModel(),
                    CarInfoManager.getCarFuelType(), CarInfoManager.getCarYear(), CarInfoManager.getCarCC(),
                    CarInfoManager.getCarAutoStop(),
                    CarInfoManager.getCarMakerCode(), CarInfoManager.getCarModelCode()
            );

        }
        new CarInfoManager().setUserInfoOnActivity(new CarInfoManager().getLastIdxUserinfo(getContext()));

        AppContextHolder.getMainActivity().backRealToMain();
    }

    /**
     * The new row gets the current time, two freshly generated ids and the current password. It is
     * opened through InfoCar.db at version 3, the same helper arguments other code must use to
     * reach this table.
     */
    public void createUser() {
        UserInfoDao userInfoDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userInfoDao.USERINFO_insert(CommonUtils.getRealTimeString(), IdGenerator.generateId(), IdGenerator.generateId(), CarInfoManager.getUserPasswd());

        // The row inserted above is expected to be the last-index record. setDefaultDB and
        // setDefaultPage read getUserSN and getCarFuelType after this reload, so keep this order.
        // The main context is used because removeCar calls this on a fragment that is not attached.
        new CarInfoManager().setUserInfoOnActivity(
                new CarInfoManager().getLastIdxUserinfo(
                        AppContextHolder.getMainContext()
                )
        );

        // These three steps rely on the user SN and fuel type loaded just above. They set up the
        // saved fuel type, the default database and the default gauge page for the new user, in
        // that order, before the car data is posted with the current VIN.
        new AppSettings().initSaveFuelType(AppContextHolder.getMainContext());
        new DbSetupManager().setDefaultDB(AppContextHolder.getMainContext(), CarInfoManager.getUserSN());
        RealGaugeFragmentA.setDefaultPage(AppContextHolder.getMainContext(), CarInfoManager.getUserSN(), CarInfoManager.getCarFuelType());

        new CarDataUploader().postCarData(AppContextHolder.getMainContext(), CarInfoManager.getCarVIN(), null);

        AppContextHolder.getMainActivity().backRealToMain();
    }

    /**
     * onCreateView reads isRegisterCar to decide whether the skip link and the VIN row are shown,
     * so clearing it here changes how the form looks the next time it is built.
     */
    public void initRegisterCarFlag() {
        if (AppContextHolder.getMainActivity().isRegisterCar) {
            AppContextHolder.getMainActivity().isRegisterCar = false;
        }
    }

    @Override
    public void onClick(View v) {

        // Every help row builds its dialog inside an outer try and shows it inside an inner try,
        // and only when the host activity is not finishing, so that no dialog is shown on a
        // closing window. Any exception is printed and the click is otherwise ignored.
        switch (v.getId()) {
            case R.id.ll_vin:
                try {
                    // Stored in helpDialog so onConfigurationChanged can pass later orientation
                    // changes to the open dialog.
                    helpDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.vehicle_vin), AppContextHolder.getMainContext().getResources().getString(R.string.help_extended_vin), null);
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            helpDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Both the row container and its text open ManufacturerDataFragment in EDITCAR mode
            // through the main activity.
            case R.id.rl_mfrData_parent:
            case R.id.tv_mfrData:
                AppContextHolder.getMainActivity().mainChangeMenu(
                        ManufacturerDataFragment.getManufacturerDataFragment(ManufacturerDataFragment.EDITCAR));
                break;
            case R.id.ll_isg_hybrid:
                try {
                    helpDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.popup_vehicle_hybrid_explain_title_android), AppContextHolder.getMainContext().getResources().getString(R.string.help_hybridAndISG_message), null);
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            helpDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_maker:
                try {
                    helpDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.vehicle_manufacture), AppContextHolder.getMainContext().getResources().getString(R.string.help_maker_message), null);
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            helpDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_model:
                try {
                    helpDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.vehicle_model), AppContextHolder.getMainContext().getResources().getString(R.string.help_model_message), null);
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            helpDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_cc_info:
                try {
                    // This dialog uses the fragment context and is held only locally. Unlike
                    // helpDialog, it is not told about orientation changes.
                    StyledDialog dialog = new DialogManager.MessageDialog(
                            getContext(),
                            AppContextHolder.getMainContext().getResources().getString(R.string.popup_vehicle_cc_explain_title),
                            AppContextHolder.getMainContext().getResources().getString(R.string.popup_vehicle_cc_explain_message));
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Reached only while updateConfirmButton has this fragment attached as the listener.
            // The title and message follow FLAG. The positive action is a RegisterClickListener in
            // mode 0, while ccText uses mode 1 of the same class.
            case R.id.btn_addMyCar:
                String title;
                String message;
                if (FLAG == MODIFIED_FLAG) {

                    title = getString(R.string.basic_edit);
                    message = getString(R.string.popup_vehicle_edit_mycar_message);
                } else {
                    title = getString(R.string.basic_register);
                    message = getString(R.string.popup_vehicle_register_mycar_message);
                }
                try {
                    confirmDialog = new DialogManager.ConfirmDialog(getContext(),
                            title, message,
                            new RegisterClickListener(AddMyCarFragment.this, 0),
                            null);
                    try {
                        if (!((Activity) getContext()).isFinishing()) {
                            confirmDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The order matters. saveUserInfo fills and stores the user identity, createUser
            // inserts the user row and builds the defaults that depend on it, and only then is the
            // register flag cleared and the notice shown. An exception stops the sequence, keeps
            // the steps that already ran and is only printed.
            case R.id.tv_addMyCar_skip:
                try {
                    saveUserInfo();
                    createUser();
                    initRegisterCarFlag();
                    AppContextHolder.getMainActivity().showSkipUserNoti();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when PageChecker reports this page for the change.
        if (PageChecker.configurationChanged(FragmentPage.AddMyCarFragment.ordinal())) {
            // 언어 설정
            Locale locale = new Locale(
                    AppSettings.getLanguage(getContext())
            );
            // The app language is applied to this fragment's resources before the view is rebuilt,
            // so the re-inflated layout picks up strings in that language.
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The whole onCreateView is run again and its tree is placed inside the existing
                // root. As a result fields return to their placeholders or the stored record, and
                // both handlers and all listeners are recreated.
                ViewGroup v = (ViewGroup) getView();
                if (v != null) {
                    v.removeAllViews();
                    v.addView(onCreateView(getActivity().getLayoutInflater(), v, null));
                }

                // Dialogs stay open across the rebuild, so they are told about the new orientation
                // separately.
                if (orientationDialog != null) {
                    orientationDialog.changedOrientation();
                }

                if (helpDialog != null) {
                    helpDialog.changeOrientation();
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.mycar_add_activity, container, false);
        // carNameInput is taken from CarInfoManager on every build, which drops any name typed
        // before a rebuild.
        items = null;

        carNameInput = CarInfoManager.getCarName();
        vinParentLayout = view.findViewById(R.id.ll_vin_parent);
        LinearLayout mfrDataParentLayout = view.findViewById(R.id.ll_mfrData_parent);

        vinText = view.findViewById(R.id.tv_vin);
        mfrDataText = view.findViewById(R.id.tv_mfrData);
        nameEdit = view.findViewById(R.id.et_addMyCar_name);
        makerText = view.findViewById(R.id.tv_addMyCar_maker);
        modelText = view.findViewById(R.id.tv_addMyCar_model);
        yearText = view.findViewById(R.id.tv_addMyCar_year);
        fuelTypeText = view.findViewById(R.id.tv_addMyCar_fuelType);
        ccText = view.findViewById(R.id.tv_addMyCar_cc);
        confirmButton = view.findViewById(R.id.btn_addMyCar);
        ccInfoLayout = view.findViewById(R.id.ll_cc_info);

        makerLayout = view.findViewById(R.id.ll_maker);
        modelLayout = view.findViewById(R.id.ll_model);
        vinLayout = view.findViewById(R.id.ll_vin);
        mfrDataLayout = view.findViewById(R.id.ll_mfrData);

        isgHybridLayout = view.findViewById(R.id.ll_isg_hybrid);
        isgHybridSwitch = view.findViewById(R.id.sw_isg_hybrid);

        vinParent = view.findViewById(R.id.rl_vin_parent);
        mfrDataParent = view.findViewById(R.id.rl_mfrData_parent);
        skipText = view.findViewById(R.id.tv_addMyCar_skip);

        // All of these route taps to onClick. confirmButton is in the list but may lose its
        // listener again in updateConfirmButton at the end of this method.
        final View[] views = {mfrDataParent, mfrDataText, isgHybridLayout, confirmButton, ccInfoLayout, makerLayout, modelLayout, vinLayout, mfrDataLayout, skipText};
        for (View v : views) {
            v.setOnClickListener(this);
        }

        confirmButton.setOnTouchListener(new ButtonTouchListener2());
        DataSetItemMapper.setTouchListenerView(skipText);

        // Only the help rows get the press effect. The confirm button uses ButtonTouchListener2
        // and the skip link uses DataSetItemMapper's touch listener.
        final View[] views2 = {isgHybridLayout, ccInfoLayout, makerLayout, modelLayout, vinLayout, mfrDataLayout};
        for (View v : views2) {
            v.setOnTouchListener(new PressEffectTouchListener());
        }

        skipText.setPaintFlags(skipText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The skip link is hidden unless a car is being registered through the main activity flag,
        // or a non-skip user is adding a car.
        if (!AppContextHolder.getMainActivity().isRegisterCar && (AppConstants.isSkipUser() || FLAG == MODIFIED_FLAG)) {
            skipText.setVisibility(View.GONE);
        }

        // contains is used, so any VIN that includes one of these fixed patterns shows the
        // not-found message. Every other VIN is shown as given.
        if (carId != null) {
            if (carId.contains("9FBFH41NBEANODATA") || carId.contains("9FBFH41NBEA202020") || carId.contains("9FBFH41NBEA000000") || carId.contains("9FBFH41NBEAFFFFFF") || carId.contains("FH41NBEAWMIWMI")) {
                vinText.setText(getContext().getResources().getString(R.string.not_found_vin));
            } else {
                vinText.setText(carId);
            }
        }

        // The VIN row is hidden while registering or when carId is "init".
        if (AppContextHolder.getMainActivity().isRegisterCar || AddMyCarFragment.carId.equals("init")) {
            vinParentLayout.setVisibility(View.GONE);
        }

        // The handler must exist before its first message is sent, and it is replaced on every
        // rebuild.
        handler = new Handler(new CarListHandlerCallback(this));
        handler.obtainMessage().sendToTarget();
        nameEdit.addTextChangedListener(new VehicleNameWatcher(this));

        nameEdit.setOnFocusChangeListener(new VehicleNameFocusListener(this));

        // These placeholders are real text, not hints, and are the exact strings isBlankOrMissing
        // checks. As long as they remain, the confirm button stays disabled.
        nameEdit.setText(getString(R.string.vehicle_enterVehicleName_message));
        nameEdit.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));
        makerText.setText(getString(R.string.basic_select));
        makerText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));
        modelText.setText(getString(R.string.basic_select));
        modelText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));
        yearText.setText(getString(R.string.basic_select));
        yearText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));
        DataSetItemMapper.setTextColor(getContext(), R.color.clr_00a0e9_13b5ff, null, fuelTypeText);
        ccText.setTextColor(AppContextHolder.getMainContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
        try {
            if (FLAG == MODIFIED_FLAG) {
                confirmButton.setText(getContext().getResources().getString(R.string.basic_edit));
            } else {
                confirmButton.setText(getContext().getResources().getString(R.string.basic_confirm));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In edit mode the record is looked up by user id, carId and server id first, then by the
        // current user SN, and finally by the last-index record, so a record is usually found even
        // when the first key misses.
        if (FLAG == MODIFIED_FLAG) { // 수정인 경우

            UserInfo carInfo = new CarInfoManager().getUserinfoArrayListCarServerId(CarInfoManager.getUserId(), AddMyCarFragment.carId, AddMyCarFragment.carServerID);

            if (carInfo == null) {
                carInfo = new CarInfoManager().getUserinfo_id(
                        CarInfoManager.getUserSN(),
                        getContext()
                );
                if (carInfo == null) {
                    carInfo = new CarInfoManager().getLastIdxUserinfo(
                            getContext());
                }
            }

            lastUserInfo = carInfo;

            if (carInfo != null) {
                int CC = 0;
                if (carInfo.carName != null) {
                    if (!carInfo.carName.equals("null") && !carInfo.carName.equals("")) {
                        nameEdit.setText(String.valueOf(carInfo.carName));
                        nameEdit.setTextColor(AppContextHolder.getMainContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                    }
                }

                if (FLAG == ADDMYCAR_FLAG) {
                    if (carInfo.carModel != null) {
                        if (!carInfo.carModel.equals("null") && !carInfo.carModel.equals("")) {
                            setModel(carInfo.carModel);
                        }
                    }
                    if (carInfo.carMaker != null) {
                        if (!carInfo.carMaker.equals("null") && !carInfo.carMaker.equals("")) {
                            setMaker(String.valueOf(carInfo.carMaker));
                        }
                    }
                    if (carInfo.carYear != 0) {
                        setYear(String.valueOf(carInfo.carYear));
                    }
                } else {
                    // This path is taken when the stored VIN is present, is not the no-data
                    // pattern and is longer than 3 characters. The stored maker name is matched
                    // against the WMI maker table by its Korean or English name. A match replaces
                    // the code with the table code and the name with the locale's name. With no
                    // match, or on an exception, the stored name and code are kept.
                    if (carInfo.carVIN != null) {
                        if (!carInfo.carVIN.equals("9FBFH41NBEANODATA")) {
                            if (carInfo.carVIN.length() > 3) {
                                String makerName = "", makerCode = "";
                                try {
                                    makerName = carInfo.carMaker;
                                    makerCode = carInfo.carMakerCode;
                                    Maker _maker = null;
                                    List<Maker> makerList = (new WmiMakerRepository()).getMakerAllData(getContext());
                                    for (Maker maker : makerList) {
                                        if (makerName.equals(maker.makerNameKo) || makerName.equals(maker.makerNameEn)) {
                                            _maker = maker;
                                            break;
                                        }
                                    }
                                    if (_maker != null) {
                                        makerCode = _maker.makerCode;
                                        makerName = AppSettings.isKorean(getContext()) ? _maker.makerNameKo : _maker.makerNameEn;
                                    }
                                    makerText.setTextColor(AppContextHolder.getMainContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                                } catch (Exception ex) {
                                    makerCode = carInfo.carMakerCode;
                                    makerName = carInfo.carMaker;
                                    makerText.setTextColor(AppContextHolder.getMainContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                                    ex.printStackTrace();
                                }
                                // The resolved maker is written to the picker state and to
                                // CarInfoManager. makerText is set directly here, so unlike
                                // setMaker this path does not go through the setter.
                                VehiclePickerDialog.choiceMakerCode = makerCode;
                                VehiclePickerDialog.choiceMaker = makerName;
                                CarInfoManager.setCarMakerCode(VehiclePickerDialog.choiceMakerCode);
                                makerText.setText(makerName);

                                // carYear is an int, so the text is always a number. A stored year
                                // of 0 is shown as "0" on this path, while the other branch skips
                                // a 0 year.
                                String selectedYear = "";
                                try {
                                    selectedYear = String.valueOf(carInfo.carYear);
                                    yearText.setTextColor(AppContextHolder.getMainContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                                } catch (Exception ex) {
                                    selectedYear = String.valueOf(carInfo.carYear);
                                    yearText.setTextColor(AppContextHolder.getMainContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                                    ex.printStackTrace();
                                }
                                VehiclePickerDialog.choiceYear = selectedYear;
                                yearText.setText(selectedYear);

                                // The model is resolved the same way as the maker, against the WMI
                                // model table. If no usable model is stored, the model picker is
                                // opened instead.
                                if (carInfo.carModel != null && !carInfo.carModel.equals("null") && !carInfo.carModel.equals("")) {
                                    String modelCode = "", modelName = "";
                                    try {
                                        modelName = carInfo.carModel;
                                        modelCode = carInfo.carModelCode;
                                        ModelRecord _model = null;
                                        List<ModelRecord> modelList = (new WmiModelRepository()).getModelAllData(getContext());

                                        for (ModelRecord model : modelList) {
                                            if (modelName.equals(model.modelKo) || modelName.equals(model.modelEn)) {
                                                _model = model;
                                                break;
                                            }
                                        }
                                        if (_model != null) {
                                            modelCode = _model.modelCode;
                                            modelName = AppSettings.isKorean(getContext()) ? _model.modelKo : _model.modelEn;
                                        }
                                        modelText.setTextColor(AppContextHolder.getMainContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));

                                    } catch (Exception ex) {
                                        modelCode = carInfo.carModelCode;
                                        modelName = carInfo.carModel;
                                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_00a0e9_13b5ff, null, modelText);
                                    }
                                    VehiclePickerDialog.choiceModelCode = modelCode;
                                    VehiclePickerDialog.choiceModel = modelName;
                                    CarInfoManager.setCarModelCode(VehiclePickerDialog.choiceModelCode);
                                    modelText.setText(modelName);

                                } else {
                                    VehiclePickerDialog.pushModelPicker(getContext());
                                }
                            }
                        } else {
                            // For the no-data VIN the stored values go straight through the
                            // setters without any table lookup. Empty, "null" or zero values leave
                            // the placeholders in place.
                            if (carInfo.carModel != null) {
                                if (!carInfo.carModel.equals("null") && !carInfo.carModel.equals("")) {
                                    setModel(carInfo.carModel);
                                }
                            }
                            if (carInfo.carMaker != null) {
                                if (!carInfo.carMaker.equals("null") && !carInfo.carMaker.equals("")) {
                                    setMaker(String.valueOf(carInfo.carMaker));
                                }
                            }
                            if (carInfo.carYear != 0) {
                                setYear(String.valueOf(carInfo.carYear));
                            }
                        }

                        // When any fuel type is stored, the text comes from
                        // FuelTypes.getFuelTypeString rather than from the record's own string.
                        if (carInfo.carFuelType != null) {
                            setFuelType(FuelTypes.getFuelTypeString(getContext()));
                        }

                        // The raw displacement is shown first. For the 52 range starts 451, 551, …
                        // 5551, it is replaced by a range. For example, CC 1551 matches at i = 11
                        // and shows "1551 - 1650", while CC 2000 matches nothing and stays "2000".
                        CC = carInfo.carCC;
                        setCc(String.valueOf(CC));

                        // Displacement values of the form 451, 551, ... are shown as a range ("451 - 550")
                        for (int i = 0; i < 52; i++) {
                            String preCC = String.valueOf(451 + i * 100);

                            if (preCC.equals(String.valueOf(CC))) {
                                setCc(DataSetItemMapper.newStringBuilderPair(String.valueOf(CC), " - ").append(String.valueOf(CC + 99)).toString());
                                break;
                            }
                        }

                        // The switch follows CarInfoManager.getCarAutoStop(), not the loaded
                        // record, and only a value of 1 turns it on.
                        isgHybridSwitch.setChecked(CarInfoManager.getCarAutoStop() == 1);
                        mfrDataText.setText(getMfrDataText(CarInfoManager.getCarSelectedMOBD()));
                    }
                }
            }

            if (carInfo != null) {
                int requestIdx = carInfo._id;
            }

        } else {
            // In register mode the fuel type and displacement start as gasoline and 2000.
            CarInfoManager.getObdSN();
            setFuelType(
                    getString(R.string.vehicle_gasoline));
            setCc(String.valueOf(2000));
        }


        // The filters are installed after the texts above were set, so they apply only to later
        // edits and setText calls.
        setFocus();
        textHandler = new Handler(new ProcessingHandler(this, 1));

        // After the picker state is reset and loaded, the names shown in the fields replace the
        // picker's names wherever a maker or model code is present, so the picker and form show
        // the same name.
        VehiclePickerDialog.initChoice();
        VehiclePickerDialog.setCarData();
        if (VehiclePickerDialog.choiceMakerCode != null) {
            VehiclePickerDialog.choiceMaker = makerText.getText().toString();
        }
        if (VehiclePickerDialog.choiceModelCode != null) {
            VehiclePickerDialog.choiceModel = modelText.getText().toString();
        }


        // Each value field opens its own picker. Fuel type uses an inline lambda, and displacement
        // uses RegisterClickListener in mode 1.
        makerText.setOnClickListener(new MakerPickerClickListener(this));
        modelText.setOnClickListener(new ModelPickerClickListener(this));
        yearText.setOnClickListener(new YearPickerClickListener(this));

        fuelTypeText.setOnClickListener(v -> VehiclePickerDialog.pushFuelTypePicker(getContext()));
        ccText.setOnClickListener(new RegisterClickListener(this, 1));

        // Applied last so the button state reflects whatever the steps above put into the fields.
        updateConfirmButton();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only a real null counts. saveUserInfo stores the string "null", which does not
            // trigger this restore. Errors are logged and otherwise ignored.
            if (CarInfoManager.getCarVIN() == null && lastUserInfo != null) {
                new CarInfoManager().setUserInfoOnActivity(lastUserInfo);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page's ordinal and name only when AppConstants allows work in onResume.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.AddMyCarFragment.ordinal(), "AddMyCarFragment");
        }
    }


    /**
     * Copies the signed-in identity into CarInfoManager according to the login type. Google values
     * come from the Google account, Facebook and Apple values from SplashActivity's static fields,
     * and a guest gets "GUEST" in every field. An unknown type logs, shows a toast and returns
     * without saving. A null login type skips the mapping but still saves.
     */
    public void saveUserInfo() {
        try {

            String loginType = SplashActivity.getLoginType();
            if (loginType != null) {

                if (loginType.equals("Google")) {
                    GoogleSignInAccount acct = SplashActivity.getAcct();
                    CarInfoManager.setUserEmail(acct.getEmail());
                    CarInfoManager.setUserName(acct.getDisplayName());
                    CarInfoManager.setUserId(acct.getId());
                    CarInfoManager.setUserPasswd(acct.getId());
                    CarInfoManager.setUserType("Google");
                } else if (loginType.equals("Facebook") || loginType.equals("Apple")) {
                    CarInfoManager.setUserEmail(SplashActivity.email);
                    CarInfoManager.setUserName(SplashActivity.name);
                    CarInfoManager.setUserId(SplashActivity.userId);
                    CarInfoManager.setUserPasswd(SplashActivity.userId);
                    if (loginType.equals("Facebook")) {
                        CarInfoManager.setUserType("Facebook");
                    } else if (loginType.equals("Apple")) {
                        CarInfoManager.setUserType("Apple");
                    }
                } else if (loginType.equals("Guest")) {
                    CarInfoManager.setUserEmail("GUEST");
                    CarInfoManager.setUserName("GUEST");
                    CarInfoManager.setUserId("GUEST");
                    CarInfoManager.setUserPasswd("GUEST");
                    CarInfoManager.setUserType("Guest");
                } else {
                    DebugLog.error("Not Invalid saveUserInfo!!");
                    ToastUtils.normal(getContext(), "Not Invalid saveUserInfo!!");
                    return;
                }
            }


            // The VIN is stored as the literal "null", the same text the checks in this class
            // treat as missing.
            CarInfoManager.setCarVIN("null");
            CarInfoManager.setUserOS(new CarInfoManager().getDeviceOS());
            new CarInfoManager().saveUserInfoToDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces any filters already on these views. Only the name gets the 16-character
     * limit that isEmptyCarInfo relies on, and the other three views get only the
     * special-character filter.
     */
    public void setFocus() {
        nameEdit.setFilters(new InputFilter[]{new InputFilterHolder().specialCharacterFilter, new InputFilter.LengthFilter(16)});
        modelText.setFilters(new InputFilter[]{new InputFilterHolder().specialCharacterFilter});
        makerText.setFilters(new InputFilter[]{new InputFilterHolder().specialCharacterFilter});
        yearText.setFilters(new InputFilter[]{new InputFilterHolder().specialCharacterFilter});
    }


}
