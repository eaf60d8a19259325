/*
 * Builds the vehicle protocol settings screen. It shows the registered car's model, name and maker
 * logo, plus the AT protocol, timeout, data-number and error-number values with their info icons,
 * two reset rows and a data frame check switch. Clicks go to onClick, which opens an info dialog
 * for the info icon ids and then hands every click through AppConstants.checkSkipUser to
 * settingClick, which opens the confirm or single-choice dialogs. The chosen values are applied by
 * listener classes that hold this fragment. The last dialog of each kind is kept in a field so a
 * rotation can call changeOrientation on it.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.WmiMakerRepository;
import app.core2.WmiModelRepository;
import app.dialog.DialogManager;
import app.dialog.VehiclePickerDialog;
import app.maker.Maker;
import app.model2.ModelRecord;
import app.nav.FragmentPage;
import app.obd.user.UserInfo;
import app.prefs.AppSettings;
import app.text.DataSetItemMapper;
import app.touch.ButtonTouchListener2;
import com.google.gson.Gson;
import nortatia.obdproject.R;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the value written by the int constructor is seen by every instance, including
     * ones made through the no-arg constructor.
     */
    public static int preViewEnum;
    public ImageView makerLogo;
    public TextView modelText;
    public TextView carNameText;
    public TextView protocolText;
    public TextView timeoutText;
    public TextView dataNumText;
    public TextView errorNumText;
    public ImageView protocolInfoIcon;
    public ImageView timeoutInfoIcon;
    public ImageView requestCountInfoIcon;
    public ImageView errorCountInfoIcon;
    public Switch frameCheckSwitch;
    public LinearLayout blurLayout;
    /**
     * Frame check dialog, kept so a rotation can reorient it.
     */
    public DialogManager.PositiveNegativeDialog alertPopup;
    /**
     * Last info dialog opened from onClick.
     */
    public DialogManager.PositiveDialog infoPopup;
    /**
     * Shared by all four pickers. Each picker replaces it and sets its own choice listener before
     * showing it.
     */
    public DialogManager.SingleChoiceDialog confirmPopup;
    /**
     * Last reset confirm dialog opened from settingClick. Unlike the other three fields, it is not
     * reoriented on rotation.
     */
    public DialogManager.ConfirmDialog confirmDialog;

    // AT Protocol 목록
    public String[] atProtocols = {
            "ATSP0"  //자동연결
            , "ATSP1"
            , "ATSP2"
            , "ATSP3"
            , "ATSP4"
            , "ATSP5"
            , "ATSP6"
            , "ATSP7"
            , "ATSP8"
            , "ATSP9"
            , "ATSPA"
    };
    //AT Timeout 목록
    public String[] atTimeouts = {
            "NONE" // 예외처리
            , "ATST08"  //32ms
            , "ATST16"  //88ms
            , "ATST32"  //200ms
            , "ATST48"  //288ms
            , "ATST64"  //400ms
            , "ATST96"  //600ms
            , "ATSTFF"  //1020ms
    };
    //AT Data Num 목록
    public String[] atDataNums = {
            "1", "2"
    };
    //Error Number 목록
    public String[] errorNums = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
    };

    /**
     * Writes the static preViewEnum through this instance.
     */
    public SettingFragment(int _preViewEnum) {
        this.preViewEnum = _preViewEnum;
    }

    /**
     * No-argument form used when Android recreates the fragment. preViewEnum keeps whatever static
     * value it already had.
     */
    public SettingFragment() {

    }

    // 데이터 전송프레임 체크는 ATSP1 ~ ATSP5 프로토콜에서만 사용 가능, 그 외에는 블러 처리
    public static void updateProtocolBlur(SettingFragment fragment, Context context) {
        // The blur is shown and the switch made unclickable for any protocol outside ATSP1 to
        // ATSP5, such as ATSP0 or ATSP6. ATSP3 hides the blur and lets the switch be clicked. A
        // null protocol or an unbound view throws inside the try and is only printed, leaving both
        // views as they were.
        try {
            String atProtocol = AppSettings.getATProtocol(context);
            if (!atProtocol.equals("ATSP1") && !atProtocol.equals("ATSP2") && !atProtocol.equals("ATSP3")
                    && !atProtocol.equals("ATSP4") && !atProtocol.equals("ATSP5")) {
                fragment.blurLayout.setVisibility(View.VISIBLE);
                fragment.frameCheckSwitch.setClickable(false);
            } else {
                fragment.blurLayout.setVisibility(View.GONE);
                fragment.frameCheckSwitch.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first model whose Korean or English name equals user.carModel and shows the name
     * in the app's language. When no model matches, the raw model text is shown, and a skip user
     * sees the register-vehicle string instead. The maker is matched the same way against both
     * maker names, and its code loads the logo. An exception, such as a null carModel or carMaker,
     * is printed and skips the remaining steps, so later views keep their earlier content.
     */
    public final void showCarInfo(UserInfo user) { // 선택된 모델 설정
        try {
            String modelSet = "";
            ModelRecord selectedModel = null;
            String model = user.carModel;
            WmiModelRepository modelRepository = new WmiModelRepository();
            for (ModelRecord modelRecord : modelRepository.getModelAllData(AppContextHolder.getMainContext())) {
                if (model.equals(modelRecord.modelKo) || model.equals(modelRecord.modelEn)) {
                    selectedModel = modelRecord;
                    break;
                }
            }
            if (selectedModel != null) {
                if (AppSettings.isKorean(AppContextHolder.getMainContext())) {
                    modelSet = selectedModel.modelKo;
                } else {
                    modelSet = selectedModel.modelEn;
                }
            } else {
                modelSet = model;
            }
            // Applied after the lookup, so it overrides both the matched name and the raw model
            // text.
            if (AppConstants.isSkipUser()) {
                modelSet = getContext().getResources().getString(R.string.help_vehicle_register);
            }
            modelText.setText(modelSet);
            // The name is wrapped in parentheses before checkEmptyCarData sees it, so that call
            // receives the bracketed text rather than the bare name.
            carNameText.setText(AppConstants.checkEmptyCarData("(" + user.carName + ")"));
            boolean flag = false;
            Maker selectedMaker = null;
            WmiMakerRepository makerRepository = new WmiMakerRepository();
            ArrayList<Maker> makerList = makerRepository.getMakerAllData(AppContextHolder.getMainContext());
            for (Maker maker : makerList) {
                if (user.carMaker.equals(maker.makerNameKo) || user.carMaker.equals(maker.makerNameEn)) {
                    flag = true;
                    selectedMaker = maker;
                    break;
                }
            } // for문 끝
            // flag is true exactly when selectedMaker was set, so the logo branch never reads a
            // null maker.
            if (flag) {
                makerLogo.setImageBitmap(VehiclePickerDialog.getMakerLogo(AppContextHolder.getMainContext(),
                        selectedMaker.makerCode));
            } else {
                // With no matching maker the logo is hidden rather than left showing an older
                // image.
                makerLogo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // CarProtocolSetting 나의차량정보 노출을 위한 메소드
    public void myCarStatus() {
        try {
            ArrayList<UserInfo> userinfos = new ArrayList<>();
            if (AppContextHolder.getMainContext() != null) {
                CarInfoManager carInfoManager = new CarInfoManager();
                userinfos = carInfoManager.getUserinfoArrayListCarId(AppContextHolder.getMainContext(), CarInfoManager.getUserId(), CarInfoManager.getCarVIN());
                if (!userinfos.isEmpty()) {
                    UserInfo user = userinfos.get(0);
                    if (user != null) {
                        showCarInfo(user);
                        carInfoManager.setUserInfoOnActivity(user);
                    }
                } else {
                    userinfos = carInfoManager.getUserinfosUserId(AppContextHolder.getMainContext(), CarInfoManager.getUserId());
                    if (!userinfos.isEmpty()) {
                        UserInfo user = userinfos.get(0);
                        if (user != null) {
                            showCarInfo(user);
                            carInfoManager.setUserInfoOnActivity(user);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Info icon ids open a one-button info dialog with the matching title and message, and any
     * other id skips that part. Every click, info icons included, then goes through checkSkipUser
     * to settingClick, where the info ids match no branch.
     */
    @Override
    public void onClick(View v) {
        // default sits first but still catches only ids not listed below.
        switch (v.getId()) {
            default:
                break;
            case R.id.iv_protocolSetting_info://프로토콜 설정 INFO 아이콘
            case R.id.iv_timeOut_info://타임아웃 설정 INFO 아이콘
            case R.id.iv_requestCnt_info://요청 설정 INFO 아이콘
            case R.id.iv_errorCnt_info://오류 재연결 설정 INFO 아이콘
            case R.id.iv_carProtocol_etc_frameCheck_help: { //데이터 전송프레임 체크 설정 INFO 아이콘
                String infoTitle = "";
                String infoMessage = "";
                // Repeats the case labels to pick the title and message. Every id that reaches
                // this block matches one branch, so neither stays empty.
                if (v.getId() == R.id.iv_protocolSetting_info) { //프로토콜 설정 INFO 아이콘
                    //App Message
                    infoTitle = getContext().getResources().getString(R.string.setting_protocol_title);
                    infoMessage = getContext().getResources().getString(R.string.setting_protocol_msg);
                } else if (v.getId() == R.id.iv_timeOut_info) { //타임아웃 설정 INFO 아이콘
                    //App Message
                    infoTitle = getContext().getResources().getString(R.string.setting_timeout_title);
                    infoMessage = getContext().getResources().getString(R.string.setting_timeout_msg);
                } else if (v.getId() == R.id.iv_requestCnt_info) { //요청 설정 INFO 아이콘
                    //App Message
                    infoTitle = getContext().getResources().getString(R.string.setting_request_title);
                    infoMessage = getContext().getResources().getString(R.string.setting_request_msg);
                } else if (v.getId() == R.id.iv_errorCnt_info) { //오류 재연결 설정 INFO 아이콘
                    //App Message
                    infoTitle = getContext().getResources().getString(R.string.setting_reconnect_title);
                    infoMessage = getContext().getResources().getString(R.string.setting_reconnect_msg);
                } else if (v.getId() == R.id.iv_carProtocol_etc_frameCheck_help) { //데이터 전송프레임 체크 설정 INFO 아이콘
                    //App Message
                    infoTitle = getContext().getResources().getString(R.string.setting_protocol_data_frame_title);
                    infoMessage = getContext().getResources().getString(R.string.setting_protocol_data_frame_message);
                }
                try {
                    // Kept in infoPopup so onConfigurationChanged can reorient it. A failure
                    // building it is ignored and nothing is shown.
                    infoPopup = new DialogManager.PositiveDialog(getContext(), infoTitle,
                            infoMessage, null);
                    try {
                        // The cast assumes the context is an Activity. A finishing Activity gets
                        // no dialog.
                        if (!((Activity) getContext()).isFinishing()) {
                            infoPopup.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {

                }
                break;
            }
        }
        // The lambda captures v, so settingClick sees the same view id as this click.
        AppConstants.checkSkipUser(() -> settingClick(v));
    }

    /**
     * Reset rows, the frame-check switch and the four AT pickers. Runs through checkSkipUser, so
     * a user without a registered car only gets a toast.
     */
    public final void settingClick(View v) {
        // Branches on the clicked id: the two reset rows, the frame check switch, then the four
        // pickers in the switch below. Any other id does nothing.
        int id = v.getId();
        // Data reset row: opens a confirm dialog whose confirm tap goes to DataNumResetListener,
        // with no cancel listener.
        if (id == R.id.ll_data_init_setting) {
            try {
                Resources res = getContext().getResources();
                String dataTitle = res.getString(R.string.setting_data_reset_title);
                String dataMessage = res.getString(R.string.setting_data_reset_message);
                // The dialog is kept in confirmDialog. Errors while building or showing
                // it are printed and swallowed.
                confirmDialog = new DialogManager.ConfirmDialog(getContext(), dataTitle, dataMessage, new DataNumResetListener(this), null);
                try {
                    if (!((Activity) getContext()).isFinishing()) {
                        confirmDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else if (id == R.id.ll_protocol_init_setting) {
            // Protocol reset row: same confirm flow, with ProtocolResetListener on confirm.
            try {
                Resources resources = getContext().getResources();
                String protocolResetTitle = resources.getString(R.string.setting_protocol_reset_title);
                String protocolResetMessage = resources.getString(R.string.setting_protocol_reset_message);
                confirmDialog = new DialogManager.ConfirmDialog(getContext(), protocolResetTitle, protocolResetMessage, new ProtocolResetListener(this), null);
                try {
                    if (!((Activity) getContext()).isFinishing()) {
                        confirmDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else if (id == R.id.sw_carProtocol_etc_frameCheck) {
            // isChecked already reflects the toggle this click made. Turning the switch on stores
            // 1 before the two-button dialog appears, so the value holds even if the dialog is
            // never answered.
            if (frameCheckSwitch.isChecked()) {
                AppSettings.setDataFrameCheck(getContext(), 1);
                String title = getContext().getResources().getString(R.string.setting_protocol_data_frame_title);
                String message = getContext().getResources().getString(R.string.setting_protocol_data_frame_message);
                // Both listeners receive this fragment, and the dialog is kept in alertPopup for
                // rotation.
                alertPopup = new DialogManager.PositiveNegativeDialog(getContext(), title, message, new CancelClickListener(this), new DataFrameResetListener(this));
                try {
                    if (!((Activity) getContext()).isFinishing()) {
                        alertPopup.show();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            } else {
                // Turning the switch off stores 0 with no dialog.
                AppSettings.setDataFrameCheck(getContext(), 0);
            }
        } else {
            switch (id) {
                case R.id.tv_setATDataNum:
                    {
                        try {
                            Resources resources = getContext().getResources();
                            String title = resources.getString(R.string.setting_request_title);
                            String[] datalistString = atDataNums;
                            // The stored int is compared as text: 2 becomes "2" and lands at index
                            // 1. A value not in atDataNums gives -1.
                            int checkedItem = Arrays.asList(datalistString).indexOf(String.valueOf(AppSettings.getATDataNum(getContext())));
                            String confirm = getString(R.string.basic_confirm);
                            Resources dimenResources = getContext().getResources();
                            confirmPopup = new DialogManager.SingleChoiceDialog(getContext(), title, datalistString, checkedItem, confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                        } catch (Exception err) {
                            // Retry with the main context if building the dialog from
                            // the fragment's context failed. The dimension is still
                            // read through the fragment's context. If this also fails,
                            // confirmPopup keeps whatever value it had.
                            try {
                                Context mainContext = AppContextHolder.getMainContext();
                                Resources mainResources = mainContext.getResources();
                                String requestTitle = mainResources.getString(R.string.setting_request_title);
                                String[] datalistString = atDataNums;
                                int selectedIndex = Arrays.asList(datalistString).indexOf(String.valueOf(AppSettings.getATDataNum(getContext())));
                                String basicConfirm = mainContext.getString(R.string.basic_confirm);
                                Resources dimenResources = getContext().getResources();
                                confirmPopup = new DialogManager.SingleChoiceDialog(mainContext, requestTitle, datalistString, selectedIndex, basicConfirm, dimenResources.getDimension(R.dimen.settingTextSize));
                            } catch (Exception ignored) {}
                        }
                        // The dialog is shown with DataNumChoiceListener only when confirmPopup is
                        // non-null and the Activity is not finishing.
                        if (confirmPopup != null) {
                            confirmPopup.setOnClickListener(new DataNumChoiceListener(this));
                            try {
                                if (!((Activity) getContext()).isFinishing()) {
                                    confirmPopup.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                case R.id.tv_setATProtocol:
                    {
                        // Cleared first so that if both builds fail, confirmPopup is null and
                        // nothing is shown.
                        confirmPopup = null;
                        try {
                            Context context = getContext();
                            Resources resources = getContext().getResources();
                            String protocolSettingTitle = resources.getString(R.string.setting_protocol_title);
                            String[] protocols = atProtocols;
                            String ATProtocol = AppSettings.getATProtocol(getContext());
                            // The stored protocol string is matched directly, so "ATSP6" is index
                            // 6 and "ATSPA" is index 10.
                            int selectedIndex = Arrays.asList(protocols).indexOf(ATProtocol);
                            String basic_confirm = getString(R.string.basic_confirm);
                            Resources dimenResources = getContext().getResources();
                            // Uses the settingTextSize8 dimension, unlike the other three pickers.
                            confirmPopup = new DialogManager.SingleChoiceDialog(context, protocolSettingTitle, protocols, selectedIndex, basic_confirm, dimenResources.getDimension(R.dimen.settingTextSize8));
                        } catch (Exception err) {
                            // Same fallback as the data-number picker: strings come from the main
                            // context and errors are dropped.
                            try {
                                Context mainContext = AppContextHolder.getMainContext();
                                Resources mainResources = mainContext.getResources();
                                String title = mainResources.getString(R.string.setting_protocol_title);
                                String[] protocols = atProtocols;
                                int selectedIndex = Arrays.asList(protocols).indexOf(AppSettings.getATProtocol(getContext()));
                                String confirm = mainContext.getString(R.string.basic_confirm);
                                Resources dimenResources = getContext().getResources();
                                confirmPopup = new DialogManager.SingleChoiceDialog(mainContext, title, protocols, selectedIndex, confirm, dimenResources.getDimension(R.dimen.settingTextSize8));
                            } catch (Exception ignored) {}
                        }
                        if (confirmPopup != null) {
                            // ProtocolChoiceListener receives the chosen entry.
                            confirmPopup.setOnClickListener(new ProtocolChoiceListener(this));
                            try {
                                if (!((Activity) getContext()).isFinishing()) {
                                    confirmPopup.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                case R.id.tv_setATTimeout:
                    {
                        try {
                            Context context = getContext();
                            Resources resources = getContext().getResources();
                            String timeOutSettingTitle = resources.getString(R.string.setting_timeout_title);
                            String[] timeouts = atTimeouts;
                            String ATTimeout = AppSettings.getATTimeout(getContext());
                            // A stored "NONE" selects index 0, and the ATST codes follow in list
                            // order, so "ATST32" is index 3. An unknown code gives -1.
                            int selectedIndex = Arrays.asList(timeouts).indexOf(ATTimeout);
                            String basic_confirm = getString(R.string.basic_confirm);
                            Resources dimenResources = getContext().getResources();
                            confirmPopup = new DialogManager.SingleChoiceDialog(context, timeOutSettingTitle, timeouts, selectedIndex, basic_confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                        } catch (Exception err) {
                            try {
                                Context mainContext = AppContextHolder.getMainContext();
                                Resources mainResources = mainContext.getResources();
                                String timeoutTitle = mainResources.getString(R.string.setting_timeout_title);
                                String[] timeouts = atTimeouts;
                                int selectedIndex = Arrays.asList(timeouts).indexOf(AppSettings.getATTimeout(getContext()));
                                String confirm = mainContext.getString(R.string.basic_confirm);
                                Resources dimenResources = getContext().getResources();
                                confirmPopup = new DialogManager.SingleChoiceDialog(mainContext, timeoutTitle, timeouts, selectedIndex, confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                            } catch (Exception ignored) {}
                        }
                        if (confirmPopup != null) {
                            // TimeoutChoiceListener receives the chosen entry.
                            confirmPopup.setOnClickListener(new TimeoutChoiceListener(this));
                            try {
                                if (!((Activity) getContext()).isFinishing()) {
                                    confirmPopup.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                case R.id.tv_setErrorNum:
                    {
                        try {
                            Context context = getContext();
                            Resources resources = getContext().getResources();
                            String errorNumTitle = resources.getString(R.string.setting_reconnect_title);
                            // This local copy shadows the field of the same name.
                            String[] errorNums = this.errorNums;
                            String valueOf = String.valueOf(AppSettings.getErrorNum(getContext()));
                            // Error counts 1 to 10 map to indexes 0 to 9, so 3 is index 2. Any
                            // other stored count gives -1.
                            int selectedIndex = Arrays.asList(errorNums).indexOf(valueOf);
                            String basic_confirm = getString(R.string.basic_confirm);
                            Resources dimenResources = getContext().getResources();
                            confirmPopup = new DialogManager.SingleChoiceDialog(context, errorNumTitle, errorNums, selectedIndex, basic_confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                        } catch (Exception err) {
                            try {
                                Context mainContext = AppContextHolder.getMainContext();
                                Resources mainResources = mainContext.getResources();
                                String errorNumTitle = mainResources.getString(R.string.setting_reconnect_title);
                                String[] errorNums = this.errorNums;
                                int selectedIndex = Arrays.asList(errorNums).indexOf(String.valueOf(AppSettings.getErrorNum(getContext())));
                                String confirm = mainContext.getString(R.string.basic_confirm);
                                Resources dimenResources = getContext().getResources();
                                confirmPopup = new DialogManager.SingleChoiceDialog(mainContext, errorNumTitle, errorNums, selectedIndex, confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                            } catch (Exception ignored) {}
                        }
                        if (confirmPopup != null) {
                            // ErrorNumChoiceListener receives the chosen entry.
                            confirmPopup.setOnClickListener(new ErrorNumChoiceListener(this));
                            try {
                                if (!((Activity) getContext()).isFinishing()) {
                                    confirmPopup.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Handled only when PageChecker accepts this page's ordinal. The saved language is
        // reapplied first, so the new inflate uses it.
        if (PageChecker.configurationChanged(FragmentPage.CarProtocolSettingFragment.ordinal())) {
            // 언어 설정
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);

            //Only change rootView and its children

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    ViewGroup rootView = (ViewGroup) getView();
                    rootView.removeAllViews();
                    // onCreateView runs again, rebinding all view fields, reloading car info and
                    // registering a layout listener on the new blur view.
                    rootView.addView(onCreateView(getActivity().getLayoutInflater(), rootView, null));
                    // Kept dialogs are not rebuilt. Each non-null one is told about the new
                    // orientation instead, and confirmDialog is not among them.
                    if(alertPopup!=null) {
                        alertPopup.changeOrientation();
                    }
                    if(infoPopup!=null){
                        infoPopup.changeOrientation();
                    }
                    if(confirmPopup!=null) {
                        confirmPopup.changeOrientation();
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds each row and fills it from AppSettings. The four value rows use this fragment as
        // their click listener. The info icons, reset rows and frame check views get
        // ClickForwarder instances with different int arguments instead.
        View _rootView = inflater.inflate(R.layout.fragment_car_protocol_setting, container, false);

        Gson jsonConverter = new Gson();

        ScrollView sv = (ScrollView) _rootView.findViewById(R.id.sv_parent);

        //My Car Data 설정
        makerLogo = _rootView.findViewById(R.id.iv_mycar_maker);
        modelText = _rootView.findViewById(R.id.tv_mycar_model);
        carNameText = _rootView.findViewById(R.id.tv_mycar_carName);
        // Called after the three car views are bound, because showCarInfo writes into them.
        myCarStatus(); //나의차량정보 설정

        //AT Protocol 설정
        protocolText = _rootView.findViewById(R.id.tv_setATProtocol);
        protocolText.setOnClickListener(this);

        DataSetItemMapper.setTouchListenerView(protocolText);
        // The stored code is shown through toDisplayText, so "ATSP0" appears as AUTO.
        protocolText.setText(toDisplayText(AppSettings.getATProtocol(getContext())));

        //AT Timeout 설정
        timeoutText = _rootView.findViewById(R.id.tv_setATTimeout);
        timeoutText.setOnClickListener(this);

        DataSetItemMapper.setTouchListenerView(timeoutText);
        // Timeout codes use the same mapping, so "ATST96" appears as 600ms.
        timeoutText.setText(toDisplayText(AppSettings.getATTimeout(getContext())));

        //AT Data Num 설정
        dataNumText = _rootView.findViewById(R.id.tv_setATDataNum);
        dataNumText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(dataNumText);
        // Data number and error number are shown as plain integers.
        dataNumText.setText(String.valueOf(AppSettings.getATDataNum(getContext())));

        //Error Number 설정
        errorNumText = _rootView.findViewById(R.id.tv_setErrorNum);
        errorNumText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(errorNumText);
        errorNumText.setText(String.valueOf(AppSettings.getErrorNum(getContext())));

        //Info 설정
        protocolInfoIcon = _rootView.findViewById(R.id.iv_protocolSetting_info);
        protocolInfoIcon.setOnClickListener(new ClickForwarder(this, 0));
        protocolInfoIcon.setOnTouchListener(new ButtonTouchListener2());

        timeoutInfoIcon = _rootView.findViewById(R.id.iv_timeOut_info);
        timeoutInfoIcon.setOnClickListener(new ClickForwarder(this, 0));
        timeoutInfoIcon.setOnTouchListener(new ButtonTouchListener2());

        requestCountInfoIcon = _rootView.findViewById(R.id.iv_requestCnt_info);
        requestCountInfoIcon.setOnClickListener(new ClickForwarder(this, 1));
        requestCountInfoIcon.setOnTouchListener(new ButtonTouchListener2());

        errorCountInfoIcon = _rootView.findViewById(R.id.iv_errorCnt_info);
        errorCountInfoIcon.setOnClickListener(new ClickForwarder(this, 1));
        errorCountInfoIcon.setOnTouchListener(new ButtonTouchListener2());

        LinearLayout protocolLayout = _rootView.findViewById(R.id.ll_protocol_init_setting);
        LinearLayout dataLayout = _rootView.findViewById(R.id.ll_data_init_setting);
        protocolLayout.setOnClickListener(new ClickForwarder(this, 2));
        dataLayout.setOnClickListener(new ClickForwarder(this, 2));

        // 데이터전송프레임 설정
        ImageView iv_carProtocol_etc_frameCheck_help = _rootView.findViewById(R.id.iv_carProtocol_etc_frameCheck_help);
        iv_carProtocol_etc_frameCheck_help.setOnClickListener(new ClickForwarder(this, 3));

        frameCheckSwitch = (Switch) _rootView.findViewById(R.id.sw_carProtocol_etc_frameCheck);
        frameCheckSwitch.setOnClickListener(new ClickForwarder(this, 3));
        // On only when the stored value is exactly 1. A 0 or any other number leaves it off.
        frameCheckSwitch.setChecked(AppSettings.getDataFrameCheck(getContext()) != 1 ? false : true);

        // blurLayout and frameCheckSwitch are the two views that updateProtocolBlur changes.
        blurLayout = _rootView.findViewById(R.id.ll_protocol_blur);
        Context context = getContext();

        try {
            // The listener gets this fragment and the context captured above. A failure to
            // register it is printed, and the view is still returned.
            blurLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightListener(this, context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _rootView;
    }

    /**
     * @param protocol (ATProtocol value)
     * @return String (실제 UI에 나타날 Text값)
     */
    public final String toDisplayText(String protocol) {
        // Maps stored AT protocol and timeout codes to display labels and returns any other string
        // unchanged. A null argument throws NullPointerException from the string switch.
        switch (protocol) {
            // NONE maps to itself, with the same result as an unmatched code.
            case "NONE": {
                protocol = "NONE";
                break;
            }
            case "ATSP0": { //자동 연결
                protocol = "AUTO";
                break;
            }
            case "ATSP1": {
                protocol = "SAE J1850 PWM";
                break;
            }
            case "ATSP2": {
                protocol = "SAE J1850 VPW";
                break;
            }
            case "ATSP3": {
                protocol = "ISO 9141-2";
                break;
            }
            // Both codes share the KWP label.
            case "ATSP4":
            case "ATSP5": {
                protocol = "ISO 14230-4 KWP";
                break;
            }
            // All four CAN codes share one label, so the label alone cannot tell them apart.
            case "ATSP6":
            case "ATSP7":
            case "ATSP8":
            case "ATSP9": { //ISO 15765-4 CAN
                protocol = "ISO 15765-4 CAN";
                break;
            }
            case "ATSPA": { //SAE J1939
                protocol = "SAE 1939 CAN";
                break;
            }
            // Timeout codes go through the same switch, so one method serves both rows.
            case "ATST08": { //32ms
                protocol = "32ms";
                break;
            }
            case "ATST16": { //88ms
                protocol = "88ms";
                break;
            }
            case "ATST32": { //200ms
                protocol = "200ms";
                break;
            }
            case "ATST48": { //288ms
                protocol = "288ms";
                break;
            }
            case "ATST64": { //400ms
                protocol = "400ms";
                break;
            }
            case "ATST96": { //600ms
                protocol = "600ms";
                break;
            }
            case "ATSTFF": { //1020ms
                protocol = "1020ms";
                break;
            }
        }
        // Codes with no case reach here unchanged, since the switch has no default.
        return protocol;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page with MainPageHelper only when AppConstants.isOnResumeEnabled()
        // allows it.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.CarProtocolSettingFragment.ordinal(), "VehicleDataCorrectionFragment");
        }
    }
}
