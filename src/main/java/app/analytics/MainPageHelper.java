/*
 * Central static helper behind the main screen: it checks and requests runtime permissions,
 * rebuilds the top bar, navigation bar colour, help icon and option-menu button each time a page
 * is shown, and drives the refresh icon on the OBD connection page. Navigation calls setPageNum,
 * which stores the page number in the currentPage static inherited from MainActivity, hides every
 * piece of the bar, re-registers the option-menu listener through initOptionMenu, and then
 * re-shows only what the chosen page needs. Click listeners set here read currentPage when tapped,
 * not when registered, so they always follow the page shown last. The refresh icon is hidden
 * through viewHandler, which stays null until initViewHandler runs, normally from
 * refreshBluetoothList on the main looper. Permission checks go through isPermission, which
 * answers false for a null context or any failure, so false means only "not known to be granted".
 */
package app.analytics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.touch.ButtonTouchListener2;

import app.support.ConnectionMethodFragment;

import app.core2.GaugeRepository;
import app.customize.GaugeCustomizeFragments;
import app.settings.FragmentFactory;
import diagnosis.history.DiagnosisHistoryFragment;

import app.main.listeners.MainMenuFragment;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.settings.DetailAppInfoFragment;

import app.monitoring.RealTimeGraphFragment;

import app.solnetia.MonitoringCustomFragment;

import app.config.AnalyticsHelper;
import app.config.LanguageManager;
import app.config.ThemeUtils;
import app.config.ToastUtils;
import app.config.PermissionType;

import app.model.option.AddMyCarFragment;

import app.obd.fragment.ObdConnectFragment;

import app.core2.AppConstants;
import app.core2.AppContextHolder;

import app.nav.FragmentPage;

import app.dialog.DialogManager;

import app.prefs.AppSettings;

import diagnosis.DiagnosisFragment;

import app.jaltetra.edit.CustomJaltetraFragment;

import comm.ObdLogger;

import app.valritix.ui.ValriTixFragment;
import renvatia.RenvaTiaFragment;

/**
 * Every member except onCreate is static. Because the class extends MainActivity, the statics
 * currentPage, uiHandler and language and the method getCurrentFragment are used here unqualified.
 */
public final class MainPageHelper extends MainActivity {
    // 빈 화면 재생성 요청 (MainMenuFragment 가 1초 뒤 확인)
    public static boolean invalidSW;

    /**
     * Stays null until initViewHandler creates it. While it is null, obdRefreshIconGone does
     * nothing, so the refresh icon is not hidden.
     */
    public static Handler viewHandler; //이벤트 발생 View 핸들러

    /* OS 버전 별 권한 체크 */
    public static void checkPermission(Context context) {
        // The SDK level is read once and picks one of two branches: API 29 and up, where
        // background location is a separate grant, or below.
        int os_cur_version = android.os.Build.VERSION.SDK_INT;

        try
        {
            // From API 29 background location is its own permission, so this branch handles it
            // apart from fine and coarse location.
            if (os_cur_version >= android.os.Build.VERSION_CODES.Q)
            {
                // The branch is taken when neither fine nor coarse location is granted, or when
                // background location is already granted. Example: fine and coarse granted with
                // background denied fails both tests and goes to the explanatory dialog below.
                // Fine and coarse both denied enters here and asks for foreground location.
                if ((!isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && !isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) || isPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                {
                    // Returns without prompting only when all four listed permissions are granted.
                    // Example: background granted but coarse denied fails this test, so
                    // requestLocPermission asks again.
                    if(isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && isPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) && isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) && isPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS))
                    {
                        return;
                    }
                    // On API 29 requestLocPermission asks for fine, background and coarse
                    // together. On API 30 and up it asks only for fine and coarse.
                    requestLocPermission(context);
                    // Returns so the background-location dialog in the else branch never follows a
                    // foreground request in the same call.
                    return;
                }
                else
                {
                    // The preference file and the key share one name. The default of true makes
                    // the dialog show on the first visit, before anything has been stored.
                    final SharedPreferences pref = context.getSharedPreferences("ACCESS_BACKGROUND_LOCATION", Activity.MODE_PRIVATE);
                    boolean ACCESS_BACKGROUND_LOCATION = pref.getBoolean("ACCESS_BACKGROUND_LOCATION", true);

                    // Once the positive button has written false, this dialog is never shown
                    // again, whatever the user then picks in the system prompt.
                    if(ACCESS_BACKGROUND_LOCATION)
                    {
                        final DialogManager.MessageDialog dialog = new DialogManager.MessageDialog(context, context.getResources().getString(R.string.basic_notice), context.getResources().getString(R.string.popup_backgroundLocation));
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is cleared before the system prompt opens, so a crash
                                // or rotation during the prompt still counts as "already
                                // explained". apply writes in the background.
                                pref.edit().putBoolean("ACCESS_BACKGROUND_LOCATION", false).apply();
                                dialog.dismiss();
                                // Raises the same flag that requestLocPermission raises before its
                                // own prompt.
                                AppConstants.setIsPermissionRequest(true);
                                // Asks for background location on its own, with the same LOCATION
                                // request code as the foreground request, so one result handler
                                // sees both. The context must be an Activity for this cast to
                                // succeed.
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PermissionType.LOCATION.getRequestCode());
                            }
                        });
                        // With cancelling and outside touches turned off, back and outside taps
                        // cannot close the dialog, so the positive button is the path that leads
                        // to the request.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        try {
                            // Showing a dialog on a finishing Activity fails. If the context is
                            // not an Activity, the cast throws and is caught, and no dialog
                            // appears.
                            if (!((Activity) context).isFinishing()) {
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else
            {
                // Below API 29 there is no separate background grant. A request goes out if any
                // one of the three listed permissions is missing.
                if (!isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || !isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)|| !isPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS))
                {
                    requestLocPermission(context);
                }
            }
        } catch (Exception e) {
            // Any failure in the checks or the dialog setup ends up here. The null test keeps the
            // toast itself from throwing.
            if(context != null) {
                ToastUtils.normal(context, context.getResources().getString(R.string.noti_permission));
            }
            e.printStackTrace();
        }
    }

    /* 이벤트 발생 View 핸들러 */
    public static void initViewHandler(){
        try{
            // Creates the handler only once. Later calls keep the first instance and the looper it
            // was bound to.
            if (viewHandler == null){
                // Built without an explicit Looper, the handler binds to the looper of the calling
                // thread. A thread without a looper makes the constructor throw, which the catch
                // below absorbs, and viewHandler stays null.
                viewHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull final Message msg) {
                        // Only what == 1, sent by obdRefreshIconGone, triggers any work. Returning
                        // true for every message means the Handler's own handleMessage is never
                        // reached.
                        if (msg.what == 1){
                            try{
                                // Stops the rotation started by startScanAnimation before hiding
                                // the refresh container, so no animation keeps running on a hidden
                                // view.
                                AppContextHolder.getMainActivity().iv_refresh.clearAnimation();
                                AppContextHolder.getMainActivity().rl_refresh.setVisibility(View.GONE);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /* 권한 체크 */
    public static boolean isPermission(Context context, String permissionNm) {
        // A null context and any exception both give false. Callers cannot tell "denied" apart
        // from "could not check".
        if (context != null) {

            try {
                // Compares against PERMISSION_GRANTED, so any other result, such as denied, reads
                // as not granted.
                return ContextCompat.checkSelfPermission(context, permissionNm) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /* 옵션 메뉴 클릭 리스너 설정 */
    public static void initOptionMenu( ) {
        // setPageNum calls this on every navigation, so each call replaces the previous listener.
        // The ValriTix branch in setPageNum sets its own listener afterwards, and that one wins
        // for that page.
        View view = AppContextHolder.getMainActivity().tv_txtOptionMenu;
        view.setOnClickListener(v -> {
            MainActivity activity = AppContextHolder.getMainActivity();
            // The page is read at click time, so one listener serves whichever page is current
            // when the button is tapped.
            int page = getPageNum();
            // On the colour picker the chosen colour is sent as a what=0 message to
            // FragmentFactory.handler. If the handler or the colour is null, nothing is sent, but
            // the back navigation still runs.
            if (page == FragmentPage.ColorPicker_SettingFragment.ordinal()) {
                // 선택한 색상을 호출한 화면에 넘기고 돌아간다
                if (FragmentFactory.handler != null && FragmentFactory.selectColor != null) {
                    FragmentFactory.handler.obtainMessage(0, FragmentFactory.selectColor).sendToTarget();
                }
                activity.onBackPressed();
            } else if (page == FragmentPage.GaugeCustomizeFragment.ordinal()) {
                // Saves the edited gauge before going back, so the previous page sees the stored
                // version.
                GaugeRepository.updateGauge(activity, GaugeCustomizeFragments.gauge);
                activity.onBackPressed();
            } else if (page == FragmentPage.DiagnosisFragment.ordinal()) {
                // On the diagnosis page the button opens the history page instead of going back.
                // Pages matched by none of these branches get a click that does nothing here.
                activity.mainChangeMenu(new DiagnosisHistoryFragment());
            }
        });
    }

    /* OBD 연결 페이지 새로고침 버튼 숨김 */
    public static void obdRefreshIconGone() {
        try {
            if (viewHandler != null) {
                // Posts what=1 with no payload. The handler callback then clears the animation and
                // hides the refresh view on the handler's looper thread, whichever thread calls
                // this method.
                viewHandler.obtainMessage(1, null).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshBluetoothList(){
        try {
            //블루투스 연결 리스트 새로고침
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends an empty what=0 message to the connection page's handler, which
                        // does the list refresh. A null handler throws here, the error is caught
                        // and logged, and the rest of the block is skipped.
                        ObdConnectFragment.refreshBtHandler.obtainMessage().sendToTarget();
                        // Creates viewHandler on the main thread the first time a refresh runs.
                        // Later calls leave it unchanged.
                        initViewHandler();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void requestBtPermission(Context context){
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions from API 31. Below that,
        // this method asks for nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S){
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH}, PermissionType.BLUETOOTH.getRequestCode());
        }
    }

    public static void requestLocPermission(Context context){
        try{
            // The flag is raised before the request, as in the background-location dialog path.
            AppConstants.setIsPermissionRequest(true);
            // From API 30 the platform expects background location to be requested on its own.
            // This branch therefore asks only for foreground location and leaves background to the
            // dialog in checkPermission.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionType.LOCATION.getRequestCode());
            }else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionType.LOCATION.getRequestCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void requestStoragePermission(Context context){
        // No version check or try block. A context that is not an Activity makes the cast throw to
        // the caller.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionType.STORAGE.getRequestCode());
    }

    /* 페이지별 UI 정의 */
    public static void setPageNum(final int pageNum, String screenName) {
        // Stored before anything that can throw, so getPageNum and every click listener see the
        // new page even if the UI setup below fails part way.
        currentPage = pageNum;
        try
        {
            final Context context = AppContextHolder.getMainContext();
            // Each page change is reported as an analytics screen and written to the OBD log, both
            // before any view work.
            AnalyticsHelper.getInstance().setScreen(screenName);
            new ObdLogger().saveLog("setScreen " + screenName);
            final ImageView iv_help = AppContextHolder.getMainActivity().iv_help;
            final View rl_refresh = AppContextHolder.getMainActivity().rl_refresh;
            final TextView tv_txtOptionMenu = AppContextHolder.getMainActivity().tv_txtOptionMenu;
            final View ll_mainTop = AppContextHolder.getMainActivity().ll_mainTop;
            final View rl_connect_state = AppContextHolder.getMainActivity().rl_connect_state;
            final ImageView iv_status_logo = AppContextHolder.getMainActivity().iv_status_logo;
            final TextView tv_status_title = AppContextHolder.getMainActivity().tv_status_title;
            final View vw_main_title_bottom_line = AppContextHolder.getMainActivity().vw_main_title_bottom_line;
            // From here to the layout-params lookup, every top-bar element is hidden or reset. The
            // branches below only re-show what their page needs, so a branch that never sets a
            // view visible leaves it hidden.
            iv_help.setVisibility(View.GONE);
            // A fresh touch listener is attached on each page change and replaces the previous
            // one.
            iv_help.setOnTouchListener(new ButtonTouchListener2());
            rl_refresh.setVisibility(View.GONE);
            tv_txtOptionMenu.setVisibility(View.GONE);
            // Resets the option text colour each time, because the ValriTix and profile-list
            // branches change it.
            tv_txtOptionMenu.setTextColor(context.getResources().getColor(R.color.clr_595a5a_ffffff, null));
            initOptionMenu();
            ll_mainTop.setVisibility(View.GONE);
            rl_connect_state.setVisibility(View.GONE);
            // The drawer is turned off here and turned back on only on the main page.
            AppContextHolder.getMainActivity().enableDrawer(false);
            // Sends the page number as the message code to uiHandler, so its receiver can react to
            // each page change.
            uiHandler.obtainMessage(currentPage).sendToTarget();
            vw_main_title_bottom_line.setVisibility(View.GONE);
            // The fragment container's layout params are changed in place through addRule. The
            // main page adds a LEFT_OF rule in landscape, and the other pages clear it.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((RelativeLayout) AppContextHolder.getMainActivity().findViewById(R.id.fragment_container)).getLayoutParams();

            // Pages whose branch never assigns pageTitle get an empty title. These include DetJaltetra,
            // MonitoringList, ColorPicker, the profile list pages and unmatched pages.
            String pageTitle = "";
            // Default navigation-bar colour. Branches that call setNavigationBarColor again
            // override it, and the last call wins.
            ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);

            if (currentPage == FragmentPage.MainFragment.ordinal())
            {
                // The main page's bar colour depends on orientation, one colour in portrait and
                // another in landscape.
                if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_353d48_0f131a);
                } else {
                    ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);
                }
                iv_status_logo.setVisibility(View.VISIBLE);
                tv_status_title.setVisibility(View.GONE);
                ll_mainTop.setVisibility(View.VISIBLE);
                rl_connect_state.setVisibility(View.VISIBLE);
                AppContextHolder.getMainActivity().enableDrawer(true);
                // In landscape the content sits to the left of the connection-state panel, which
                // is visible only on this page.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_connect_state);
            }
            else {
                // Runs initMoveMode on MainMenuFragment each time a page other than the main page
                // is shown.
                MainMenuFragment.initMoveMode();
                iv_status_logo.setVisibility(View.GONE);
                tv_status_title.setVisibility(View.VISIBLE);
                // The default help icon. The OBD connection branch swaps it for a red variant.
                iv_help.setImageResource(R.drawable.ic_info);
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);

                // The language is applied before any branch reads a localised string, so titles
                // come out in the current language.
                LanguageManager.setLanguage();

                // The four dashboard variants share one title and the help icon.
                if (currentPage == FragmentPage.RealBoardFragment_A.ordinal()
                        || currentPage == FragmentPage.RealBoardFragment_B.ordinal()
                        || currentPage == FragmentPage.RealBoardFragment_C.ordinal()
                        || currentPage == FragmentPage.RealBoardFragment_D.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.main_dashboard);
                } else if (currentPage == FragmentPage.Fuel_RealBoardFragment.ordinal()) {
                    pageTitle = context.getResources().getString(R.string.dashboard_fuel_title);
                } else if (currentPage == FragmentPage.HUD_RealBoardFragment.ordinal()) {
                    // The HUD page takes its navigation-bar colour from the user's stored HUD
                    // background setting, not from a resource.
                    ThemeUtils.setNavigationBarColor(AppSettings.getHudBackGroundColor(context));
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.setting_hud);
                } else if (currentPage == FragmentPage.DiagnosisFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_13b5ff);
                    pageTitle = context.getResources().getString(R.string.main_Diagnosis);
                    // Until evenOnceFlag is true, the diagnosis page shows the option button,
                    // which opens the history page, and the title. Once it is true, both are
                    // hidden. The button text is set in either case.
                    if (!DiagnosisFragment.evenOnceFlag) {
                        tv_txtOptionMenu.setVisibility(View.VISIBLE);
                        tv_status_title.setVisibility(View.VISIBLE);
                    } else {
                        tv_txtOptionMenu.setVisibility(View.GONE);
                        tv_status_title.setVisibility(View.GONE);
                    }
                    tv_txtOptionMenu.setText(context.getResources().getString(R.string.driving_log_list));
                } else if (currentPage == FragmentPage.EngineDetailDiagnosisFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.diagnosis_engineDiagnosis);
                } else if (currentPage == FragmentPage.JaltetraFragment.ordinal()) {
                    if (ThemeUtils.isLightTheme(context)) {
                        ThemeUtils.setNavigationBarColor(R.color.clr_f7f7f7);
                    } else {
                        ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);
                    }
                    pageTitle = context.getResources().getString(R.string.main_bradeLor);
                    iv_help.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.DetJaltetraFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                } else if (currentPage == FragmentPage.ReplayJaltetraFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.drvReplay_title);
                } else if (currentPage == FragmentPage.MiteBexFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.main_drivingStyle);
                } else if (currentPage == FragmentPage.ExpendableFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.main_expendable);
                } else if (currentPage == FragmentPage.MelvoVexFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.carManagement_log_title);
                } else if (currentPage == FragmentPage.ParkingFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.main_parking);
                } else if (currentPage == FragmentPage.BlackBox_RealBoardFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.main_blackbox);
                } else if (currentPage == FragmentPage.Basic_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.main_setting);
                } else if (currentPage == FragmentPage.AutoStart_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.basicSetting_autoFloatingInterval_dialog_title);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.NoticeFragment.ordinal()) {
                    pageTitle = context.getResources().getString(R.string.setting_notice);
                } else if (currentPage == FragmentPage.HUD_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.setting_hud);
                } else if (currentPage == FragmentPage.Refresh_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.setting_initialization);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.BlackBox_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.blackbox_title);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.MyCarFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.vehicle_vehicleList);
                } else if (currentPage == FragmentPage.AddMyCarFragment.ordinal()) {
                    // The same page serves registering and editing a car, and
                    // AddMyCarFragment.FLAG picks the title.
                    if (AddMyCarFragment.FLAG == AddMyCarFragment.ADDMYCAR_FLAG) {
                        pageTitle = context.getResources().getString(R.string.vehicle_registerVehicel);
                    } else pageTitle = context.getResources().getString(R.string.vehicle_editVehicle);
                } else if (currentPage == FragmentPage.HomePage_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.setting_homeScreen);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.Unit_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.setting_unit);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.GasMileage_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_unit_liquidDistance_android);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.Currency_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_unit_currency);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.Temp_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_unit_temp);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.Time_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_unit_time);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.Press_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_unit_press);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.Torque_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.diagnosis_torque);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.FAQ_Fragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_faq);
                } else if (currentPage == FragmentPage.MonitoringListFragment.ordinal()) {
                    if (ThemeUtils.isLightTheme(context)) {
                        ThemeUtils.setNavigationBarColor(R.color.clr_f7f7f7);
                    } else {
                        ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);
                    }
                    iv_help.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.MonitoringGraphFragment.ordinal()) {
                    // The graph page's title is read from RealTimeGraphFragment.title, so that
                    // page must set it before this runs.
                    pageTitle = RealTimeGraphFragment.title;
                } else if (currentPage == FragmentPage.MonitoringLegendsFragment.ordinal()) {
                    pageTitle = context.getResources().getString(R.string.menu_changeLegend);
                    iv_help.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.OBD_ConnectFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.obdConnected_connection);
                    iv_help.setVisibility(View.VISIBLE);
                    iv_help.setImageResource(R.drawable.ic_info_red);
                    rl_refresh.setVisibility(View.VISIBLE);
                    // The refresh button's click listener is replaced on each visit to this page.
                    // From API 31 the refresh goes ahead if either Bluetooth permission is granted
                    // and otherwise does nothing. Below API 31 any location grant allows it, and
                    // without one a permission dialog opens.
                    rl_refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S){
                                if (isPermission(context, Manifest.permission.BLUETOOTH_CONNECT) || isPermission(context, Manifest.permission.BLUETOOTH_SCAN)){
                                    refreshBluetoothList();
                                }
                            }else {
                                if (isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || isPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                                    refreshBluetoothList();
                                }else {
                                    DialogManager.showPermDialog(null, "OBD_ConnectFragment", AppSettings.PrefKey.LocPerm.getKey(), R.string.bt_scan_permission_msg);
                                }
                            }

                        }
                    });
                    // Press feedback is shown only when a location permission is granted. The
                    // first child of rl_refresh must be an ImageView. Returning false lets the
                    // click listener above still receive the tap.
                    rl_refresh.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || isPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                                ImageView colorChangeRefreshIcon = (ImageView) ((ViewGroup) v).getChildAt(0);
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        // A colour filter is placed over the icon's drawable on
                                        // press and removed on release or cancel. invalidate
                                        // forces a redraw.
                                        colorChangeRefreshIcon.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                                        colorChangeRefreshIcon.invalidate();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_CANCEL:
                                        colorChangeRefreshIcon.getDrawable().clearColorFilter();
                                        colorChangeRefreshIcon.invalidate();
                                        break;
                                }
                            }
                            return false;
                        }
                    });
                } else if (currentPage == FragmentPage.AppInformation_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_appInfo);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.Detail_Appinformation_SettingFragment.ordinal()) {
                    // Two-step lookup: the viewData key maps to an index, and the index maps to a
                    // title. An unknown key leaves i at -1 and the title empty. A null viewData
                    // makes the string switch throw, so the outer catch skips the title and help
                    // setup for this page.
                    int i = -1;
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    switch(DetailAppInfoFragment.viewData){
                        case "user_termsofuse" :        i = 0; break;
                        case "service_termsofuse" :     i = 1; break;
                        case "location_termsofuse" :    i = 2; break;
                        case "license" :                i = 3; break;
                        default:    break;
                    }
                    switch (i)
                    {
                        case 0:
                            // The underline tags are stripped so the title shows plain text.
                            pageTitle = context.getResources().getString(R.string.setting_appInfo_privacyPolicy).replace("<u>", "").replace("</u>", "");
                            break;
                        case 1:
                            pageTitle = context.getResources().getString(R.string.setting_appInfo_termsOfService).replace("<u>", "").replace("</u>", "");
                            break;
                        case 2:
                            pageTitle = context.getResources().getString(R.string.setting_appInfo_gps).replace("<u>", "").replace("</u>", "");
                            break;
                        case 3:
                            pageTitle = context.getResources().getString(R.string.setting_appInfo_openSource).replace("<u>", "").replace("</u>", "");
                            break;
                        default:
                            break;
                    }
                } else if (currentPage == FragmentPage.DeleteAccount_SettingFragment.ordinal()) {
                    pageTitle = context.getResources().getString(R.string.setting_withdrawal);
                } else if (currentPage == FragmentPage.BlackBox_SaveDir_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.blackbox_saveLocation);
                } else if (currentPage == FragmentPage.BlackBox_Qu_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.blackbox_quality);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.GaugeCustomizeFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.basic_edit);
                    tv_txtOptionMenu.setVisibility(View.VISIBLE);
                    tv_txtOptionMenu.setText(context.getResources().getString(R.string.basic_save));
                    // The save button's text size depends on language. Example: "ru" or "fr" gets
                    // settingTextSize2, "de" or "uk" gets settingTextSize3, and any other value
                    // gets settingTextSize8. The comparisons ignore case.
                    if (!language.equalsIgnoreCase("ru") && !language.equalsIgnoreCase("fr")) {
                        if (!language.equalsIgnoreCase("de") && !language.equalsIgnoreCase("uk")) {
                            tv_txtOptionMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize8));
                        } else {
                            tv_txtOptionMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize3));
                        }
                    } else {
                        tv_txtOptionMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize2));
                    }
                } else if (currentPage == FragmentPage.LanguageFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_language);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.ConnectionMethodFragment.ordinal()) {
                    pageTitle = context.getResources().getString(R.string.bluetooth_connection_method);
                } else if (currentPage == FragmentPage.BluetoothConnection_SettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.obdConnected_connection);
                } else if (currentPage == FragmentPage.EventDetailFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.drvEvent_title);
                } else if (currentPage == FragmentPage.EventDetailSubFragment.ordinal()) {
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.detailDrvEvent_title);
                } else if (currentPage == FragmentPage.EventAlert_SettingFragment.ordinal() || currentPage == FragmentPage.EventAlertSubFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    iv_help.setVisibility(View.VISIBLE);
                    pageTitle = context.getResources().getString(R.string.setting_eventAlert);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.RemoveDtcFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_f75353);
                    pageTitle = context.getResources().getString(R.string.main_Diagnosis);
                } else if (currentPage == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                    if (ThemeUtils.isLightTheme(context)) {
                        ThemeUtils.setNavigationBarColor(R.color.clr_f7f7f7);
                    } else {
                        ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);
                    }
                    iv_help.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.MonitoringComplexFragment.ordinal()) {
                    if (ThemeUtils.isLightTheme(context)) {
                        ThemeUtils.setNavigationBarColor(R.color.clr_f7f7f7);
                    } else {
                        ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);
                    }
                    iv_help.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.EditMainMenuFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_main_menu_edit);
                }  else if (currentPage == FragmentPage.EditMainDataSetFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_main_data_edit);
                } else if (currentPage == FragmentPage.VehicleDataCorrectionFragment.ordinal()) {
                    pageTitle = context.getResources().getString(R.string.revise_vehicleData);
                } else if (currentPage == FragmentPage.CarProtocolSettingFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    pageTitle = context.getResources().getString(R.string.setting_protocolAndData_title);
                } else if (currentPage == FragmentPage.ManufacturerDataFragment.ordinal() || currentPage == FragmentPage.RegisterMfrDataFragment.ordinal()){
                    pageTitle = context.getResources().getString(R.string.mobd_title);
                }else if (currentPage == FragmentPage.MonitoringCustomListFragment.ordinal()) {
                    pageTitle = context.getResources().getString(R.string.custom_pid_title);
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                    iv_help.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.MonitoringCustomFrameFragment.ordinal() || currentPage == FragmentPage.MonitoringCustomDownloadFragment.ordinal() || currentPage == FragmentPage.MonitoringCustomFragment.ordinal()) {
                    // The three custom-data pages share one branch and default to the "add" title.
                    // Only MonitoringCustomFragment can switch to the list title, depending on
                    // isPreDownloadFramePage.
                    String title = context.getResources().getString(R.string.custom_pid_add);
                    if (currentPage == FragmentPage.MonitoringCustomFragment.ordinal()){
                        if (MonitoringCustomFragment.isPreDownloadFramePage){
                            title = context.getResources().getString(R.string.custom_pid_add);
                        }else {
                            title = context.getResources().getString(R.string.custom_pid_title);
                        }
                    }
                    pageTitle = title;
                    vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                    iv_help.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.ColorPicker_SettingFragment.ordinal()){
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                    tv_txtOptionMenu.setText(context.getResources().getString(R.string.basic_save));
                    tv_txtOptionMenu.setVisibility(View.VISIBLE);
                } else if (currentPage == FragmentPage.CustomJaltetraFragment.ordinal()) {
                    // One page serves both direct input and editing, and
                    // CustomJaltetraFragment.isInputMode picks the title.
                    if (CustomJaltetraFragment.isInputMode()){
                        pageTitle = context.getResources().getString(R.string.setting_unit_directInput);
                    }else {
                        pageTitle = context.getResources().getString(R.string.driving_edit_title);
                    }
                } else if (currentPage == FragmentPage.ValriTixFragment.ordinal()) {
                    pageTitle = context.getResources().getString(R.string.menu_driving_log);
                    tv_txtOptionMenu.setVisibility(View.VISIBLE);
                    tv_txtOptionMenu.setText(context.getResources().getString(R.string.driving_log_list));
                    tv_txtOptionMenu.setTextColor(context.getResources().getColor(R.color.clr_343434_ffffff, null));
                    // Replaces the listener just set by initOptionMenu, so on this page the button
                    // opens the log list. getCurrentFragment is read and cast when the button is
                    // tapped.
                    tv_txtOptionMenu.setOnClickListener(v -> AppContextHolder.getMainActivity().mainChangeMenu(
                            RenvaTiaFragment.getRenvaTiaFragment((ValriTixFragment) getCurrentFragment(), null)));
                } else if (currentPage == FragmentPage.ProfileListMakerFragment.ordinal()) {
                    tv_txtOptionMenu.setVisibility(View.VISIBLE);
                    tv_txtOptionMenu.setText(context.getResources().getString(R.string.basic_next));
                    // The profile-list pages restyle the option button, with grey text and a fixed
                    // size, but attach no listener. Taps therefore reach initOptionMenu's
                    // listener, which has no branch for these pages.
                    tv_txtOptionMenu.setTextColor(Color.parseColor("#C7C7C7"));
                    tv_txtOptionMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize5));
                } else if (currentPage == FragmentPage.ProfileListModelFragment.ordinal()) {
                    tv_txtOptionMenu.setVisibility(View.VISIBLE);
                    tv_txtOptionMenu.setText(context.getResources().getString(R.string.basic_done));
                    tv_txtOptionMenu.setTextColor(Color.parseColor("#C7C7C7"));
                    tv_txtOptionMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize5));
                } else if (currentPage == FragmentPage.SubscriptionFragment.ordinal() || currentPage == FragmentPage.PurProdFragment.ordinal() || currentPage == FragmentPage.DiagnosisHistoryFragment.ordinal() || currentPage == FragmentPage.ValriTixMoreInfoFragment.ordinal() || currentPage == FragmentPage.RenvaTiaFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_21193a);
                } else if (currentPage == FragmentPage.ContactUsFragment.ordinal()) {
                    ThemeUtils.setNavigationBarColor(R.color.clr_c4c4c4);
                }
                context.getResources().getConfiguration().locale.getLanguage();
                // The title is set once after all branches, so pages that never assign pageTitle
                // show an empty title.
                tv_status_title.setText(pageTitle);
                // The help listener is re-registered on every non-main page change. It reads
                // currentPage and the title text at tap time. Pages with no matching branch keep
                // the placeholder "description" text and no video link.
                iv_help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String title = tv_status_title.getText().toString();
                            String description = "description";
                            String url = null;
                            boolean enablePermissionPopup = false;
                            String OverlayPermission = "";
                            // On the OBD connection page the help icon opens the connection-method
                            // page instead of a dialog.
                            if (currentPage == FragmentPage.OBD_ConnectFragment.ordinal()) {
                                AppContextHolder.getMainActivity().mainChangeMenu(new ConnectionMethodFragment());
                                return;
                            }
                            // Each branch sets the help description and, for some pages, a video
                            // link shown in the help dialog. Branches without a url leave it null.
                            if (currentPage == FragmentPage.MelvoVexFragment.ordinal()) {
                                url = "https://youtu.be/E8SBE49H4B0";
                                description = context.getResources().getString(R.string.help_melvovex_message);
                            } else if (currentPage == FragmentPage.RealBoardFragment_A.ordinal()
                                    || currentPage == FragmentPage.RealBoardFragment_B.ordinal()
                                    || currentPage == FragmentPage.RealBoardFragment_C.ordinal()
                                    || currentPage == FragmentPage.RealBoardFragment_D.ordinal()) {
                                url = "https://youtu.be/iFXZiEiY-xc";
                                description = context.getResources().getString(R.string.help_dashboard_message);
                            } else if (currentPage == FragmentPage.GaugeCustomizeFragment.ordinal()) {
                                url = "https://youtu.be/9s7mZh_WaWs";
                                description = context.getResources().getString(R.string.help_dashboardEdit_message);
                            } else if (currentPage == FragmentPage.DiagnosisFragment.ordinal()) {
                                // Two help strings are joined with a blank line to form one
                                // message.
                                description = context.getResources().getString(R.string.help_diagnosis_message) + "\n\n" + context.getResources().getString(R.string.help_removeDTC_contents01);
                            } else if (currentPage == FragmentPage.JaltetraFragment.ordinal()) {
                                url = "https://youtu.be/XmMvOnc_rso";
                                description = context.getResources().getString(R.string.help_bradeLor_message);
                            } else if (currentPage == FragmentPage.ReplayJaltetraFragment.ordinal()) {
                                url = "https://youtu.be/7bDWYZZnoDU";
                                description = context.getResources().getString(R.string.help_drivingReplay_message_android);
                            } else if (currentPage == FragmentPage.MiteBexFragment.ordinal()) {
                                url = "https://youtu.be/jvkrP7ZZGjY";
                                description = context.getResources().getString(R.string.help_drivingStyle_message);
                            } else if (currentPage == FragmentPage.EngineDetailDiagnosisFragment.ordinal()) {
                                url = "https://youtu.be/DnkVA6kBwtc";
                                description = context.getResources().getString(R.string.help_engineStatus_message);
                            } else if (currentPage == FragmentPage.ExpendableFragment.ordinal()) {
                                url = "https://youtu.be/y5KJ-3JRlOg";
                                description = context.getResources().getString(R.string.help_expendables_message);
                            } else if (currentPage == FragmentPage.MonitoringListFragment.ordinal()) {
                                url = "https://youtu.be/dSyeZO0tfEY";
                                description = context.getResources().getString(R.string.help_monitering_message);
                            } else if (currentPage == FragmentPage.HUD_RealBoardFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_dashboardHUD_message);
                            } else if (currentPage == FragmentPage.ParkingFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_parking_message) + "\n\n" + context.getResources().getString(R.string.parking_loc_perm_msg);
                            } else if (currentPage == FragmentPage.BlackBox_RealBoardFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_blackbox_message);
                            } else if (currentPage == FragmentPage.MyCarFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_myCarList_message);
                            } else if (currentPage == FragmentPage.AutoStart_SettingFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_autoStart_message_android);
                                // Only this page can ask for the permission version of the dialog,
                                // and only when none of the three location permissions is granted.
                                // The permission sentence is added to the description and kept
                                // apart so the dialog can colour it.
                                if (!isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_FINE_LOCATION) && !isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_COARSE_LOCATION) && !isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                    enablePermissionPopup = true;
                                    OverlayPermission = context.getResources().getString(R.string.autoStart_locPerm_msg);
                                    description += "\n\n" + OverlayPermission;
                                }
                            } else if (currentPage == FragmentPage.HomePage_SettingFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_homeScreen_message);
                            } else if (currentPage == FragmentPage.Unit_SettingFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_unit_message);
                            } else if (currentPage == FragmentPage.Refresh_SettingFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_initalization_message);
                            } else if (currentPage == FragmentPage.HUD_SettingFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_hudSetting_message);
                            } else if (currentPage == FragmentPage.EventDetailFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_drvEvent);
                            } else if (currentPage == FragmentPage.EventDetailSubFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_detailEvent);
                            } else if (currentPage == FragmentPage.EventAlert_SettingFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_setting_event);
                            } else if (currentPage == FragmentPage.EventAlertSubFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_detailSetting_event);
                            } else if (currentPage == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_monitering_individual);
                            } else if (currentPage == FragmentPage.MonitoringComplexFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_monitering_integrated);
                            } else if (currentPage == FragmentPage.MonitoringLegendsFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_monitoring_legends);
                            } else if (currentPage == FragmentPage.MonitoringCustomListFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_monitoring_more_data_list);
                            } else if (currentPage == FragmentPage.MonitoringCustomFrameFragment.ordinal() || currentPage == FragmentPage.MonitoringCustomDownloadFragment.ordinal() || currentPage == FragmentPage.MonitoringCustomFragment.ordinal()) {
                                description = context.getResources().getString(R.string.help_monitoring_more_data_input);
                            }
                            if (enablePermissionPopup) {
                                // The new dialog replaces the activity's previous positiveDialog
                                // reference before it is shown.
                                AppContextHolder.getMainActivity().positiveDialog = new DialogManager.MessageDialog(AppContextHolder.getMainContext(), title, description);
								DialogManager.MessageDialog dialog = AppContextHolder.getMainActivity().positiveDialog;
                                Context dialogContext = dialog.getContext();
                                // The dialog's context may be a wrapper around the Activity. One
                                // layer is unwrapped so isFinishing can be called. If it is still
                                // not an Activity, the cast throws, the error is caught, and
                                // nothing is shown.
                                if (!(dialogContext instanceof Activity) && dialogContext instanceof ContextWrapper) {
                                    dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
                                }
                                try {
                                    if (!((Activity) dialogContext).isFinishing()) {
                                        // Passes the permission sentence to setChangeMsgColor and
                                        // the value "permission" to setUrl, in place of a video
                                        // link.
                                        dialog.setChangeMsgColor(OverlayPermission);
                                        dialog.setUrl("permission");
                                        dialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Stores the help dialog in the activity's helpDialog field,
                                // replacing any earlier one, then shows it with the page's
                                // optional video link.
                                AppContextHolder.getMainActivity().helpDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), title, description, url);
								DialogManager.PositiveDialog dialog = AppContextHolder.getMainActivity().helpDialog;
                                Context dialogContext = dialog.getContext();
                                // The same one-level unwrapping as the permission dialog above,
                                // used before the isFinishing test.
                                if (!(dialogContext instanceof Activity) && dialogContext instanceof ContextWrapper) {
                                    dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
                                }
                                try {
                                    if (!((Activity) dialogContext).isFinishing()) {
                                        dialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            // Any failure during setup stops the remaining steps for this page. currentPage has
            // already been updated by then.
            e.printStackTrace();
        }
    }

    /* 스캔 애니메이션 */
    public static void startScanAnimation() {
        try {
            // Loads a clockwise rotation and starts it on the refresh icon. stopScanAnimation or a
            // what=1 message to viewHandler clears it.
            Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getMainContext(), R.anim.rotate_clockwise);
            AppContextHolder.getMainActivity().iv_refresh.startAnimation(animation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void stopScanAnimation() {
        try {
            // Clears the animation but, unlike the handler path, leaves the refresh container
            // visible.
            AppContextHolder.getMainActivity().iv_refresh.clearAnimation();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /* MainActivity 현재 페이지 번호 가져오기 */
	public static int getPageNum(){
        // Returns the value setPageNum stored most recently. It is read by the option-menu and
        // help click listeners when tapped.
        return currentPage;
    }

    /* ##################### */
    //    MainActivity
    /* ##################### */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Only forwards to MainActivity. The platform calls this two-argument form only for
        // activities that persist across reboots.
        super.onCreate(savedInstanceState, persistentState);

    }

}
