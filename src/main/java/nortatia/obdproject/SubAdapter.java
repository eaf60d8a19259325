/*
 * Static helpers for two jobs: checking and requesting Android runtime permissions, and rebuilding
 * the shared header, status bar and navigation bar when the visible page changes. Page changes
 * enter through setPageNum, which stores the page in the inherited static currentPageNum and
 * reports it to analytics and the app log. It then resets the header widgets of the MainActivity
 * held by AppContext to a baseline and applies the settings of the page returned by
 * PageType.getPageNumber(). Car registration pages go on into setSubText, which uses setAlpha,
 * setStatusBarWeight and setRecyclerViewBottom. initViewHandler must run before obdRefreshIconGone
 * has any effect.
 */
package nortatia.obdproject;

import optionmenu.OptionMenuClickListener;

import toolbar.ToolbarClickListener;
import toolbar.ToolbarIconClickListener;

import pagetask.PageTaskRunnable;

import display.DisplayUtil;

import touch.TouchListener;

import carlist.CarSelectListFragment;

import memo.CommonMemoFragment;

import diagnosis.DiagnosisState;

import expenditure.ExpenditureClickListener;
import expenditure.ExpenditureMainFragment;

import viewhandler.HandlerCallback;

import mobdplus.MobdPlusClickListener;

import customdrvrec.CustomJaltetraState;

import dashboard.DashboardFragment;

import jaltetra.CarInfoFragment;

import webview.WebViewConfig;

import expendable.ExpendableAddFragment;
import expendable.ExpendableClickListener;

import ui.PermissionRequestCode;
import ui.ThemeHelper;

import expendablemain.ExpendableManager;

import page.PageType;

import header.CarBookDetailClickListener;
import header.CarInfoMainClickListener;
import header.DashboardEditClickListener;
import header.LocationSettingsListener;
import header.MainActivityClickListener;
import header.MobdDiagnosisTask;
import header.ProtocolSettingClickListener;

import mobdhelp.MobdHelpFragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core.AnalyticsManager;
import core.LanguageManager;

import recordplace.MelvoVexRecordPlaceFragment;

import carbookdetail.MelvoVexDetailFragment;

import keyboard.KeyboardHelper;

import java.util.Objects;

import repair.RepairState;

import carbookmemo.MelvoVexMemoFragment;

import logging.Logger;

import home.HomeFragment;

import middleware.BluetoothConnection.ConnectionTool.AppLogger;

import nortatia.obdproject.AddCar.Fragment.CarCcFragment;
import nortatia.obdproject.AddCar.Fragment.CarFuelTypeFragment;
import nortatia.obdproject.AddCar.Fragment.CarInfoMainFragment;
import nortatia.obdproject.AddCar.Fragment.CarInputFragment;
import nortatia.obdproject.AddCar.Fragment.CarManufacturerFragment;
import nortatia.obdproject.AddCar.Fragment.CarModelFragment;
import nortatia.obdproject.AddCar.Fragment.CarSelectFragment;
import nortatia.obdproject.AddCar.Fragment.CarYearFragment;
import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.DataManager.SharedPref.SharedInfocar;
import nortatia.obdproject.Expendable.NexExpendableDetailFragment.ConsumableDetailFragment;
import nortatia.obdproject.Expendable.NexExpendableDetailFragment.ConsumableEditFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Monitoring.MonitoringList.MonitoringCoverageFragment;
import nortatia.obdproject.Setting.ProtocolAndDataSettingFragment;
import nortatia.obdproject.Tools.Manager.Dashboard.DashboardManager;
import nortatia.obdproject.userGuide.GuideType;

import carbookmaps.MelvoVexMapsFragment;

import help.HelpTouchListener;

import melvovex.MelvoVexFlag;
import melvovex.MelvoVexFlagHolder;

import dialog.CustomDialog;

import badge.ShareBadgeUtil;

import toast.ToastUtil;

import app.AppContext;
import app.AppFlags;

import obdconnect.ObdConnectFragment;

/**
 * Extends MainActivity so its static helpers can read the inherited static state (currentPageNum,
 * iv_popupMenu, ll_statusBar) without a qualifier; apart from onCreate, every member here is
 * static and works on the activity instance fetched from AppContext.
 */
public class SubAdapter extends MainActivity{

    /**
     * Decides which location request to make from the SDK level and the current grants. On Q and
     * later, a user with foreground but no background location sees an explanation dialog instead
     * of a direct request. If that case does not apply and any of fine, background, coarse
     * location or MODIFY_AUDIO_SETTINGS is missing, requestLocPermission runs. Below Q the
     * background permission does not exist, so only fine, coarse and audio settings are checked.
     * Any exception shows a toast, when a context exists, and is logged.
     */
    public static void checkPermission(Context context){
        int version = Build.VERSION.SDK_INT;
        try {
            if(version >= Build.VERSION_CODES.Q){
                // Matches the state "some foreground location granted, background location not
                // granted". Example: fine granted, coarse denied, background denied gives true
                // here, so the dialog path runs and no system request is made in this call.
                if ((isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))
                        && !isPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {//권한 없을때 --> 요청 전 백그라운드 권한에 대해서 알려주기.

                    // The preferences file and its key share the same name. The default of true
                    // means the dialog shows until something stores false under that key; that
                    // value is not written in this file.
                    SharedPreferences gpsPre = context.getSharedPreferences("ACCESS_BACKGROUND_LOCATION", Context.MODE_PRIVATE);
                    if (gpsPre.getBoolean("ACCESS_BACKGROUND_LOCATION", true)) {
                        // 다이얼로그로 권한 변경 요청.
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context, context.getResources().getString(2131951794), context.getResources().getString(2131954118));

                        // The positive action gets the preferences, the builder and the context,
                        // so it can update the stored flag and work with the dialog; what it does
                        // is defined in LocationSettingsListener.
                        builder.setPositiveListener(new LocationSettingsListener(gpsPre,builder,context));

                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        try {
                            // The cast needs an Activity context; any other Context throws
                            // ClassCastException, which the inner catch logs without showing the
                            // dialog. The isFinishing check keeps the dialog from being attached
                            // to an activity that is closing, where showing a window would fail.
                            if (!((Activity) context).isFinishing()) {
                                builder.show();
                            }
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                }else if (!(isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && isPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        && isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) && isPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS))) {
                    // Reached on Q and later either when both foreground permissions are missing
                    // or when they are present and another listed grant is missing.
                    // requestLocPermission decides which permissions actually go into the request.
                    requestLocPermission(context);
                }
            }else{
                // Background location was added in Q, so on older versions only the foreground
                // pair and MODIFY_AUDIO_SETTINGS decide whether a request is made.
                if(!(isPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)&&isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && isPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS))){
                    requestLocPermission(context);
                }
            }
        }catch (Exception e){
            // The null check matters because the catch can also be reached from a null context;
            // without it the toast lookup would throw a second exception inside the handler.
            if(context!=null) {
                ToastUtil.showAnimatedToast(context.getResources().getString(2131953963));
            }
            Logger.e(e.toString());
        }
    }

    /**
     * Returns the ordinal stored by the last setPageNum call, or the initial value of
     * currentPageNum if no page has been set yet.
     */
    public static int getPageNum(){
        return currentPageNum;
    }

    /**
     * Shared handler for header update messages; stays null until initViewHandler runs, and every
     * sender checks for null first.
     */
    public static Handler viewHandler;

    /**
     * Creates the handler at most once. Handler(Callback) binds to the looper of the calling
     * thread, so this must run on a thread that has a looper, normally the main thread; on a
     * thread without one the constructor throws, the error is logged and viewHandler stays null.
     */
    public static void initViewHandler(){
        try {

            if (viewHandler == null) {
                viewHandler = new Handler(new HandlerCallback(3));
            }
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }


//퍼미션 상태 확인

    public static boolean isPermission(Context context, String permission){

        // Reports a permission as granted only when ContextCompat says so. On Tiramisu and later
        // the two external storage permissions are always reported granted, so callers never
        // request them there. A null context, any other permission that is not granted, or an
        // exception all give false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if (permission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        || permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return true;
                }
            }

            // Without this check a null context would make checkSelfPermission throw; here it just
            // falls through to false.
            if (context != null) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }catch (Exception e){
            Logger.e(e.toString());
        }

        return false;
    }


    /**
     * Posts message what=1 with no object to viewHandler; HandlerCallback handles it later on the
     * handler's looper thread, so the icon changes after this method returns. If initViewHandler
     * has not run yet, the call does nothing.
     */
    public static void obdRefreshIconGone() {
        try {
            if(viewHandler!=null)viewHandler.obtainMessage(1,null).sendToTarget();
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }

    /**
     * Posts PageTaskRunnable(27) to the main looper instead of running it directly, so the refresh
     * runs after the current main-thread work finishes, even when this is called from the main
     * thread. A new Handler is made on each call; posting only needs the shared main looper.
     */
    public static void refreshBluetoothList(){
        try {
            //블루투스 리스트 최신화
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new PageTaskRunnable(27));

        }catch (Exception e){
            Logger.e(e.toString());
        }
    }



    /**
     * Only runs on S and later, where BLUETOOTH_CONNECT and BLUETOOTH_SCAN exist as runtime
     * permissions; older versions make no request. The context must be an Activity, and there is
     * no catch here, so a wrong context type throws to the caller. The result comes back in the
     * activity's permission callback under the BLUETOOTH request code.
     */
    public static void requestBtPermission(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH}, PermissionRequestCode.BLUETOOTH.getRequestCode());
        }
    }


    /**
     * Sets the permission request flag in AppFlags before asking, so other code can tell a system
     * permission prompt is in progress. All three branches use the LOCATION request code, so the
     * result handler cannot tell which set was asked for.
     */
    public static void requestLocPermission(Context context){
        try {
            AppFlags.setIsPermissionRequest(true);
            // From R on, the platform does not grant background location together with foreground
            // location in one request, so only fine and coarse location are asked for here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionRequestCode.LOCATION.getRequestCode());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q alone, background location can still be requested in the same dialog as the
                // foreground permissions.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionRequestCode.LOCATION.getRequestCode());
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionRequestCode.LOCATION.getRequestCode());
            }
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Tiramisu on; older versions skip the
     * request.
     */
    public static void requestNotificationPermission(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PermissionRequestCode.NOTIFICATIONS.getRequestCode());
        }
    }

    /**
     * Opens the system overlay settings screen for this package; no result is returned to this
     * code, so the grant has to be checked again later. Starting an activity from a non-Activity
     * context without FLAG_ACTIVITY_NEW_TASK fails, and the intent adds no flags.
     */
    public static void requestOverlayPermission(Context context){
       Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
       context.startActivity(overlayIntent);
    }

    /**
     * Runs on every SDK level and has no try block, so a non-Activity context throws to the
     * caller; on Tiramisu and later isPermission already reports these two permissions as granted.
     */
    public static void requestStoragePermission(Context context){
        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionRequestCode.STORAGE.getRequestCode());
    }

    /**
     * The enum ordinal becomes the stored page number and the constant's name becomes the
     * analytics screen name; for example PageType.SettingFragment is reported as
     * "SettingFragment".
     */
    public static void setPageNum(PageType page){
        setPageNum(page.ordinal(),page.name());
    }

    public static void setPageNum(int pageNum,String pageName){

        // Stored before anything that can throw, so getPageNum and updatePopupMenu see the new
        // page even if header setup fails later.
        currentPageNum=pageNum;

        try {
            // The context used below for resources; MainActivity fields are reached through the
            // separate mainActivity reference.
            Context context = AppContext.getMainContext();

            AnalyticsManager.getInstance().setScreen(pageName);

            new AppLogger().saveLog("setScreen " + pageName);

            // If AppContext holds no activity, the first field access below throws
            // NullPointerException; the outer catch logs it, and the header then keeps whatever
            // state it had.
            MainActivity mainActivity = AppContext.getMainActivity();

            // Local aliases of the activity's header views, used by both the reset block and the
            // page cases.
            ImageView iv_help = mainActivity.iv_help;
            View     rl_refresh  = mainActivity.rl_refresh;
            TextView  tv_txtOptionMenu  = mainActivity.tv_txtOptionMenu;
            View rl_connect_state = mainActivity.rl_connect_state;
            ImageView iv_status_logo  = mainActivity.iv_status_logo;
            TextView tv_status_title = mainActivity.tv_status_title ;
            View vw_main_title_bottom_line = mainActivity.vw_main_title_bottom_line;

            //공통 헤더 초기화
            mainActivity.iv_back.setImageResource(2131231617);

            // Baseline weights for the left, middle and right header sections; pages that need
            // other proportions call setStatusBarWeight again in their case, which replaces these
            // values.
            setStatusBarWeight(0.25f,0.60f,0.25f);

            // The reset block below returns every shared header control to a hidden or default
            // state. Each page case then turns on only what it needs, so a control shown by one
            // page disappears on the next unless that page shows it again. A new header control
            // has to be reset here as well, or it stays visible after it is first shown.
            mainActivity.ll_statusBar_left.setOnClickListener(null);
            mainActivity.tv_MelvoVexDetailFragment_Done_write.setText(AppContext.getMainContext().getString(2131951762));
            mainActivity.tv_MelvoVexDetailFragment_delete.setText(AppContext.getMainContext().getString(2131951756));
            iv_help.setVisibility(View.GONE);
            // A new touch listener is set on every page change; the click action for help is set
            // only at the end of the non-main branch.
            iv_help.setOnTouchListener(new HelpTouchListener());
            rl_refresh.setVisibility(View.GONE);
            tv_txtOptionMenu.setVisibility(View.GONE);
            mainActivity.tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);
            mainActivity.tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
            mainActivity.iv_sub_adapter_left.setVisibility(View.GONE);
            mainActivity.iv_sub_adapter_right.setVisibility(View.GONE);
            mainActivity.iv_mobd_plus.setVisibility(View.GONE);
            // Text color and typeface are reset because the ValriTix and Dashboard cases change
            // them.
            tv_txtOptionMenu.setTextColor(context.getResources().getColor(2131099918, null));
            tv_txtOptionMenu.setTypeface(null, Typeface.NORMAL);
            mainActivity.et_maps_nameSearch.setVisibility(View.GONE);
            mainActivity.iv_sub_adapter_share.setVisibility(View.GONE);
            // The option text view gets its default action here. Pages that need another action,
            // such as ValriTixFragment and CommonMemoFragment, replace the listener in their case,
            // and DashboardFragment clears it outside edit mode.
            setOptionMenuListener();

            rl_connect_state.setVisibility(View.GONE);
            // The drawer is disabled for every page, and only the main page case enables it again.
            mainActivity.enableDrawer(false);
            mainActivity.setPopupMenu();
            vw_main_title_bottom_line.setVisibility(View.GONE);

            // Default colors for the navigation bar, header background and status bar; most page
            // cases then set their own navigation color.
            ThemeHelper.setNavigationBarColor(2131100087);
            ll_statusBar.setBackgroundColor(ContextCompat.getColor(AppContext.getMainContext(), 2131100170));//기본 테마 색상으로 변경
            ThemeHelper.setStatusBarColor(2131100170);

            // The back icon is set to the same image as at the start of the reset, after the theme
            // calls; the NewExpendableDetail, NewExpendableEdit and MOBD dashboard cases replace
            // it.
            mainActivity.iv_back.setImageResource(2131231617);

            ToastUtil.removeAnimationToast();
            // The long-click listener is cleared for every page; only the main page sets it again,
            // from HomeFragment.
            mainActivity.fragment_container.setOnLongClickListener(null);

            mainActivity.iv_tpms.setVisibility(View.GONE);
            mainActivity.ll_dashboard_status.setVisibility(View.GONE);

            // The share icon is hidden and its image reset; DetailJaltetraFragment is the only
            // case here that shows it again.
            AppContext.getMainActivity().iv_sub_share.setVisibility(View.GONE);
            mainActivity.iv_sub_share.setImageResource(2131231979);
            // updatePopupMenu reads currentPageNum, which is why the page number is stored at the
            // top of this method.
            updatePopupMenu();

            // Stays empty unless a page case sets a title; an empty title hides the middle header
            // section at the end of this method.
            String tv_status_title_str="";

            //페이지별
            if(PageType.comparePage(PageType.MainFragment)) {//첫 메인 화면일 경우
                // On the main page the logo takes the title's place, the drawer is enabled, and
                // the container long click goes to HomeFragment. The cast throws if the current
                // fragment is not a HomeFragment; the catch logs it and the rest of the setup is
                // skipped.
                ThemeHelper.setNavigationBarColor(2131100087);
                HomeFragment homeFragment = (HomeFragment) MainActivity.getCurrentFragment();
                iv_status_logo.setVisibility(View.VISIBLE);
                tv_status_title.setVisibility(View.GONE);
                mainActivity.enableDrawer(true);
                //LongClickListener 설정
                mainActivity.fragment_container.setOnLongClickListener(homeFragment.getMainLongClickListener());

            }else{
                // Every page other than the main one resets HomeFragment's move mode, so leaving
                // the home screen ends any move that is in progress.
                HomeFragment.initMoveMode();
                iv_status_logo.setVisibility(View.GONE);
                tv_status_title.setVisibility(View.VISIBLE);
                iv_help.setImageResource(2131232038);
                // Sets the language before the cases read string resources, so titles come out in
                // the current language.
                LanguageManager.setLanguage();


                // The switch uses the page returned by PageType.getPageNumber(), not the pageNum
                // argument. Cases without a break fall through into the next label, and unlisted
                // pages keep only the baseline header.
                switch(PageType.getPageNumber()){

                    /*************************************** OBD 비연동시 전용 페이지 ********************************************/
                    case OBD_ConnectFragment:
                        // Only the refresh control's click and touch listeners are set here; this
                        // case does not change its visibility, so it stays GONE from the reset.
                        ObdConnectFragment obdConnectFragment=(ObdConnectFragment) MainActivity.getCurrentFragment();
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131952197);

                        rl_refresh.setOnClickListener(new ToolbarClickListener(21,context,obdConnectFragment));

                        rl_refresh.setOnTouchListener(new TouchListener(context, 6));
                        break;
                    /*************************************** 진단 전용 페이지 ********************************************/
                    case DiagnosisFragment:
                           // The history flag chooses between two header layouts. For example,
                           // with isDiagnosisHistory true the left icon appears with action 14 and
                           // the title and help icon are hidden; with it false the left icon is
                           // hidden and the help icon and title show.
                           tv_status_title_str = context.getResources().getString(2131953427);
                        if(DiagnosisState.isDiagnosisHistory){
                            AppContext.getMainActivity().iv_sub_adapter_left.setVisibility(View.VISIBLE);
                            AppContext.getMainActivity().iv_sub_adapter_left.setBackgroundResource(2131232015);
                            AppContext.getMainActivity().iv_sub_adapter_left.setOnClickListener(new ToolbarIconClickListener(14));
                            iv_help.setVisibility(View.GONE);
                        }else{
                            AppContext.getMainActivity().iv_sub_adapter_left.setVisibility(View.GONE);
                            iv_help.setVisibility(View.VISIBLE);
                        }

                        tv_status_title.setVisibility(DiagnosisState.isDiagnosisHistory?View.GONE:View.VISIBLE);
                        ThemeHelper.setNavigationBarColor(DiagnosisState.isDiagnosisHistory?2131100170:2131100118);
                        break;
                    case DiagnosisHistoryFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case EngineDetailDiagnosisFragment:
                        iv_help.setVisibility(View.VISIBLE);
                        ThemeHelper.setNavigationBarColor(2131100087);
                        tv_status_title_str = context.getResources().getString(2131952572);
                        break;
                    // Uses a wider middle section (0.35/0.3/0.35) and shows the option text with
                    // its own label, color and OptionMenuClickListener(context, 25), which
                    // replaces the default set by setOptionMenuListener.
                    case ValriTixFragment:
                        tv_status_title_str = context.getResources().getString(2131953537);
                        setStatusBarWeight(0.35f,0.3f,0.35f);

                        tv_txtOptionMenu.setVisibility(View.VISIBLE);

                        tv_txtOptionMenu.setText(context.getResources().getString(2131952798));
                        tv_txtOptionMenu.setTextColor(context.getResources().getColor(2131099884,null));
                        tv_txtOptionMenu.setOnClickListener(new OptionMenuClickListener(context,25));

                        iv_help.setVisibility(View.VISIBLE);
                        ThemeHelper.setNavigationBarColor(2131099826);
                        break;
                    case ValriTixMoreInfoFragment:
                    case RenvaTiaFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    // A middle weight of 0 collapses the title section. In remove or move mode the
                    // option text and done button are shown, and both get the same
                    // dashboardDoneClickListener instance, because it is also passed into
                    // DashboardEditClickListener. Outside those modes the dashboard status row
                    // shows and both controls are hidden and their listeners cleared.
                    case DashboardFragment:
                        setStatusBarWeight(0.25f,0,0.75f);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        final DashboardFragment dashboardFragment = (DashboardFragment) MainActivity.getCurrentFragment();
                        MainActivityClickListener dashboardDoneClickListener = new MainActivityClickListener(mainActivity,0);
                        if(dashboardFragment.isRemoveMode()||dashboardFragment.isMoveMode()){
                            boolean isRemoveModeCheck = dashboardFragment.isRemoveMode();
                            mainActivity.ll_dashboard_status.setVisibility(View.GONE);
                            mainActivity.tv_txtOptionMenu.setVisibility(View.VISIBLE);
                            mainActivity.tv_txtOptionMenu.setOnClickListener(new DashboardEditClickListener(isRemoveModeCheck,dashboardFragment,context,dashboardDoneClickListener));
                            // The same check picks the label and color. Example: remove mode uses
                            // the first resource pair and move mode the second; the label is set
                            // from a resource id, not a string.
                            mainActivity.tv_txtOptionMenu.setText(isRemoveModeCheck?2131951756:2131951762);
                            mainActivity.tv_txtOptionMenu.setTextColor(ContextCompat.getColor(mainActivity, isRemoveModeCheck?2131100110:2131099812));

                            mainActivity.tv_MelvoVexDetailFragment_Done_write.setVisibility(View.VISIBLE);
                            mainActivity.tv_MelvoVexDetailFragment_Done_write.setOnClickListener(dashboardDoneClickListener);
                            mainActivity.tv_MelvoVexDetailFragment_Done_write.setText(2131951744);
                            mainActivity.tv_MelvoVexDetailFragment_Done_write.setTextColor(ContextCompat.getColor(mainActivity,2131100011));

                        }else{
                            mainActivity.ll_dashboard_status.setVisibility(View.VISIBLE);
                            mainActivity.tv_txtOptionMenu.setVisibility(View.GONE);
                            mainActivity.tv_txtOptionMenu.setOnClickListener(null);
                            mainActivity.tv_txtOptionMenu.setText(2131951807);
                            mainActivity.tv_txtOptionMenu.setTextColor(ContextCompat.getColor(mainActivity,2131099884));

                            mainActivity.tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);
                            mainActivity.tv_MelvoVexDetailFragment_Done_write.setOnClickListener(null);
                            mainActivity.tv_MelvoVexDetailFragment_Done_write.setText(2131951762);
                            mainActivity.tv_MelvoVexDetailFragment_Done_write.setTextColor(ContextCompat.getColor(mainActivity,2131099884));
                        }

                        break;
                    case DashboardGaugeCategoryFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131952250);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        // The right icon is hidden when DashboardManager reports MOBD mode, but
                        // its image and listener are set either way.
                        AppContext.getMainActivity().iv_sub_adapter_right.setVisibility((DashboardManager.isMOBD())?View.GONE:View.VISIBLE);
                        AppContext.getMainActivity().iv_sub_adapter_right.setBackgroundResource(2131232015);
                        AppContext.getMainActivity().iv_sub_adapter_right.setOnClickListener(new ToolbarIconClickListener(12));
                        break;
                    case DashboardGaugeEditFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131953542);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case DashboardCommonSettingFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131951748);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case DashboardGaugeStyleFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131952354);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case DashboardGaugePointColorFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131952370);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    // The popup icon follows the monitoring click setting, in the same way
                    // updatePopupMenu sets it. The navigation color depends on whether the light
                    // theme is active.
                    case MonitoringListFragment:
                        iv_popupMenu.setImageResource(SettingShared.getMonitoringClick()?2131232018:2131232019);
                        //배경 색.
                        ThemeHelper.setNavigationBarColor(ThemeHelper.isLightTheme(context)?2131100115:2131100087);
                        Fragment fragment = MainActivity.getCurrentFragment();
                        // Help is hidden only when the current fragment is a
                        // MonitoringCoverageFragment whose coverage list is not null; any other
                        // fragment on this page shows it.
                        iv_help.setVisibility(fragment instanceof MonitoringCoverageFragment && ((MonitoringCoverageFragment) fragment).coverageArrayList !=null ?View.GONE : View.VISIBLE);

                        break;
                    case MonitoringLegendsFragment:
                        //범례 타이틀
                        tv_status_title_str = context.getResources().getString(2131953535);
                        //도움말 아이콘
                        iv_help.setVisibility(View.VISIBLE);

                        break;
                    // MonitoringMultipleFragment has no statements and falls through, so both
                    // monitoring pages get the theme-based navigation color and a visible help
                    // icon.
                    case MonitoringMultipleFragment:
                        //배경색
                    case MonitoringComplexFragment:
                        if(ThemeHelper.isLightTheme(context)){
                            ThemeHelper.setNavigationBarColor(2131100115);
                        }
                        else{
                            ThemeHelper.setNavigationBarColor(2131100087);
                        }
                        iv_help.setVisibility(View.VISIBLE);

                        break;

                    // The consumable decides the mode. A null consumable means adding: the add
                    // title, the add save label and a hidden delete button. Otherwise the code
                    // prefix decides: a code starting with "CS" gets the first title and save
                    // label and a visible delete button, while any other code gets the second pair
                    // and a hidden delete button. In both of those cases ExpendableClickListener
                    // action 2 is attached. A null consumableCode throws and is logged by the
                    // outer catch.
                    case NewExpendableAddFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        ExpendableAddFragment expendAble = (ExpendableAddFragment) MainActivity.getCurrentFragment();
                        if(expendAble.consumable==null){
                            tv_status_title_str = AppContext.getMainContext().getString(2131951960);
                            expendAble.tv_Expendable_save.setText(AppContext.getMainContext().getString(2131951958));
                            mainActivity.tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                            mainActivity.tv_MelvoVexDetailFragment_delete.setTextColor(ContextCompat.getColor(context,2131099884));
                        }else{
                            tv_status_title_str = expendAble.consumable.consumableCode.startsWith("CS")?AppContext.getMainContext().getString(2131952099):AppContext.getMainContext().getString(2131952098);
                            expendAble.tv_Expendable_save.setText(expendAble.consumable.consumableCode.startsWith("CS")?2131952756:2131952769);
                            mainActivity.tv_MelvoVexDetailFragment_delete.setTextColor(ContextCompat.getColor(context,2131100110));//삭제버튼
                            mainActivity.tv_MelvoVexDetailFragment_delete.setVisibility(expendAble.consumable.consumableCode.startsWith("CS")?View.VISIBLE:View.GONE);
                            mainActivity.tv_MelvoVexDetailFragment_delete.setOnClickListener(new ExpendableClickListener(expendAble, 2));
                        }
                        break;
                    case NewExpendableDetailFragment:
                        new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT).weight=0;
                        // Uses weights 0.25/0/0.6, so the title section collapses, and resets the
                        // stored scroll position to 0 for this page.
                        setStatusBarWeight(0.25f,0.0f,0.6f);
                        new SharedInfocar().setMelvoVexScrollPosition(AppContext.getMainContext(),0);
                        ConsumableEditFragment consum = (ConsumableEditFragment) MainActivity.getCurrentFragment();
                        mainActivity.iv_back.setImageResource(2131231365);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        mainActivity.tv_MelvoVexDetailFragment_delete.setVisibility(View.VISIBLE);
                        mainActivity.tv_MelvoVexDetailFragment_delete.setText(AppContext.getMainContext().getString(2131952098));
                        mainActivity.tv_MelvoVexDetailFragment_delete.setTextColor(AppContext.getMainContext().getColor(2131099884));
                        // The delete button acts on an ExpendableAddFragment built only to wrap
                        // the current ConsumableEditFragment; ExpendableClickListener action 3
                        // receives that wrapper rather than the shown fragment.
                        ExpendableAddFragment expendAble2 = new ExpendableAddFragment.ExpendableAddBuilder().setNewExpendableDetailFragment(consum).build();
                        mainActivity.tv_MelvoVexDetailFragment_delete.setOnClickListener(new ExpendableClickListener(expendAble2, 3));
                        break;
                    case NewExpendableEditFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);
                        // Replaces the delete and done buttons with the right icon (action 15) and
                        // uses the alternate back image.
                        AppContext.getMainActivity().iv_sub_adapter_right.setVisibility(View.VISIBLE);
                        AppContext.getMainActivity().iv_sub_adapter_right.setBackgroundResource(2131232038);
                        AppContext.getMainActivity().iv_back.setImageResource(2131231365);
                        AppContext.getMainActivity().iv_sub_adapter_right.setOnClickListener(new ToolbarIconClickListener(15));
                        break;
                    case NewExpendableAllListFragment:
                        ConsumableDetailFragment consumableDetailFragment = (ConsumableDetailFragment) MainActivity.getCurrentFragment();
                        // The title is not a fixed resource; ExpendableManager builds it from the
                        // consumable shown by the current ConsumableDetailFragment.
                        tv_status_title_str = ExpendableManager.setConsumableTitle(consumableDetailFragment.consumable,context);
                        ThemeHelper.setNavigationBarColor(2131100170);
                       AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                        break;
                    case NewExpendableMainFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);
                        // The left icon's visibility is set twice; the second call wins. Example:
                        // with selectPosition 2 it ends up GONE, for any other value VISIBLE. The
                        // right icon image follows ExpendableManager.isCarEdit(), and the two
                        // icons get actions 16 and 17.
                        setStatusBarWeight(0.7f,0.0f,0.3f);
                        AppContext.getMainActivity().iv_sub_adapter_right.setVisibility(View.VISIBLE);
                        AppContext.getMainActivity().iv_sub_adapter_left.setVisibility(View.VISIBLE);
                        AppContext.getMainActivity().iv_sub_adapter_left.setBackgroundResource(2131232017);
                        AppContext.getMainActivity().iv_sub_adapter_left.setVisibility(ExpendableManager.selectPosition== 2?View.GONE:View.VISIBLE);
                        AppContext.getMainActivity().iv_sub_adapter_right.setBackgroundResource(ExpendableManager.isCarEdit()? 2131232018:2131232019);
                        AppContext.getMainActivity().iv_sub_adapter_right.setOnClickListener(new ToolbarIconClickListener(16));
                        AppContext.getMainActivity().iv_sub_adapter_left.setOnClickListener(new ToolbarIconClickListener(17));
                        break;
                    case CarInfoMainFragment:
                        CarInfoMainFragment carInfoMainFragment = (CarInfoMainFragment) MainActivity.getCurrentFragment();

                        setStatusBarWeight(0.25f,0.25f,0.5f);
                        // Alpha is set back to 1.0 because setAlpha on the car registration pages
                        // can leave the shared done button at 0.3.
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setAlpha(1.0f);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setTextColor(ContextCompat.getColor(AppContext.getMainContext(),2131099884));

                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.VISIBLE);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setText(context.getString(2131953918));

                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setOnClickListener(new CarInfoMainClickListener(carInfoMainFragment,0));

                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    //내차 등록 관련 페이지
                    case CarSelectFragment:
                    // All car registration pages in this group hand the header work to setSubText,
                    // which sets the done button text, listener, alpha and weights for the current
                    // page. The fragment variable is the one declared in the
                    // MonitoringListFragment case; switch cases share one scope, so moving that
                    // declaration breaks these assignments.
                    case CarManufacturerFragment:
                    case CarInputFragment:
                    case CarYearFragment:
                    case CarCCFragment:
                    case CarFuelTypeFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        fragment = MainActivity.getCurrentFragment();
                        setSubText(fragment);
                        break;
                    // The instanceof check skips setSubText when the current fragment is not a
                    // CarModelFragment. The break on the same line runs in both cases.
                    case CarModelFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        fragment = MainActivity.getCurrentFragment();
                        if(fragment instanceof CarModelFragment)setSubText((CarModelFragment)fragment);break;

                    case CarListFragment://자동차 리스트 페이지.
                        CarSelectListFragment list = (CarSelectListFragment)  MainActivity.getCurrentFragment();

                        // A list in car-selection mode gets its own navigation color; otherwise
                        // the default one is used.
                        if(list.isSelectCar)ThemeHelper.setNavigationBarColor(2131100013);
                        else ThemeHelper.setNavigationBarColor(2131100170);
                        break;

                    //mobd Fragment
                    case MOBD_MainFragment:
                        ThemeHelper.setNavigationBarColor(2131100120);
                        iv_help.setVisibility(View.VISIBLE);
                        break;
                    // Shows the MOBD plus icon with its image chosen from the stored setting. The
                    // mode is read once and given to MobdPlusClickListener, so that listener does
                    // not see a later change to the setting until setPageNum runs again.
                    case MOBD_ProfileListFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        mainActivity.iv_mobd_plus.setVisibility(View.VISIBLE);
                        boolean mode = SettingShared.getMobdPlusFirst(context);
                        mainActivity.iv_mobd_plus.setImageResource(mode?2131231891:2131231890);
                        mainActivity.iv_mobd_plus.setOnClickListener(new MobdPlusClickListener(mode,context,mainActivity));

                        mainActivity.iv_sub_adapter_left.setVisibility(View.VISIBLE);
                        mainActivity.iv_sub_adapter_left.setBackgroundResource(2131232017);
                        // The left icon uses MainActivityClickListener action 1; the Dashboard
                        // case uses action 0 of the same listener class.
                        mainActivity.iv_sub_adapter_left.setOnClickListener(new MainActivityClickListener(mainActivity,1));
                        break;
                    case MOBD_MainHelpFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case MOBD_HelpFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        MobdHelpFragment helpFragment = (MobdHelpFragment) MainActivity.getCurrentFragment();
                        // A title is set only when the help page has no next fragment.
                        // STD_DASHBOARD falls through to DASHBOARD and shares its title. A
                        // category not listed keeps the title empty, which hides the middle
                        // section.
                        if(helpFragment.getNextFragment() == null){
                                switch (helpFragment.getHelpCategory()){
                                    case HOW_TO_USE_MOBD:tv_status_title_str = context.getResources().getString(2131953201);break;
                                    case CLEAR_DTC:tv_status_title_str = context.getResources().getString(2131954757);break;
                                    case DIAGNOSIS_DTC:tv_status_title_str = context.getResources().getString(2131954759);break;
                                    case SEARCH_ECU:tv_status_title_str = context.getResources().getString(2131953588);break;
                                    case MONITORING:tv_status_title_str = context.getResources().getString(2131954827);break;
                                    case STD_DASHBOARD:
                                    case DASHBOARD:tv_status_title_str = context.getResources().getString(2131953429);break;
                                }
                        }
                        break;
                    // Hides the right icon, share icon, done button, left icon and delete button
                    // again, even though the reset block already hid them.
                    case AutoDiagnosisFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        mainActivity.iv_sub_adapter_right.setVisibility(View.GONE);
                        mainActivity.iv_sub_share.setVisibility(View.GONE);
                        mainActivity.tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);
                        mainActivity.iv_sub_adapter_left.setVisibility(View.GONE);
                        mainActivity.tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                        break;
                    case MOBD_DiagnosisAndClearFragment:
                    case MOBD_SelectVehicleInfoFragment:
                    case MOBD_SelectCoverageFragment:
                    case MOBD_PurchaseFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case MOBD_DescriptionFragment:
                        mainActivity.tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);
                        mainActivity.tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case MOBD_PlusUpgradeFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    // runOnUiThread runs MobdDiagnosisTask(1) at once when setPageNum is already
                    // on the UI thread, and otherwise queues it; in both cases the right icon is
                    // set up first.
                    case MOBD_DiagnosisDetailFragment:
                        AppContext.getMainActivity().iv_sub_adapter_right.setVisibility(View.VISIBLE);
                        AppContext.getMainActivity().iv_sub_adapter_right.setBackgroundResource(2131232015);
                        AppContext.getMainActivity().iv_sub_adapter_right.setOnClickListener(new ToolbarIconClickListener(18));

                        AppContext.getMainActivity().runOnUiThread(new MobdDiagnosisTask(1));
                        break;
                    case MOBD_DrivingDashboardFragment:
                    case MOBD_TPMS_DashboardFragment:
                    case MOBD_BatteryDashboardFragment:
                    case MOBD_IntakeExhaustDashboardFragment:
                        // All four dashboards get the dark bar and status colors and the alternate
                        // back image. Help shows only on the driving dashboard, and the TPMS icon
                        // only on the TPMS dashboard.
                        if(PageType.comparePage(PageType.MOBD_DrivingDashboardFragment))iv_help.setVisibility(View.VISIBLE);
                        ThemeHelper.setNavigationBarColor(2131099745);
                        ThemeHelper.setStatusBarColor("#000000");
                        ll_statusBar.setBackgroundColor(ContextCompat.getColor(AppContext.getMainContext(), 2131099745));
                        AppContext.getMainActivity().iv_back.setImageResource(2131231618);
                        AppContext.getMainActivity().iv_tpms.setVisibility(PageType.comparePage(PageType.MOBD_TPMS_DashboardFragment)?View.VISIBLE:View.GONE);
                        break;
                    //mobd Fragment end

                    case Fuel_RealBoardFragment:
                        tv_status_title_str = context.getResources().getString(2131952343);
                        ThemeHelper.setNavigationBarColor(2131100087);
                        iv_help.setVisibility(View.VISIBLE);
                        break;
                    case DtcDetailFragment:
                        nortatia.obdproject.Diagnosis.DtcDetailScreen fragment1 = (nortatia.obdproject.Diagnosis.DtcDetailScreen) MainActivity.getCurrentFragment();

                        AppContext.getMainActivity().iv_sub_adapter_right.setVisibility(View.VISIBLE);
                        AppContext.getMainActivity().iv_sub_adapter_right.setBackgroundResource(2131231979);
                        // The right icon acts through ToolbarClickListener action 22 on the
                        // current DTC detail screen. PageTaskRunnable(28) then runs at once or is
                        // queued, as with runOnUiThread above.
                        AppContext.getMainActivity().iv_sub_adapter_right.setOnClickListener(new ToolbarClickListener(22,fragment1,context));

                        (AppContext.getMainActivity()).runOnUiThread(new PageTaskRunnable(28));
                        break;
                    case DtcHelpFragment:
                        tv_status_title_str = context.getResources().getString(2131955279);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case RemoveDtcFragment:
                        tv_status_title_str = context.getResources().getString(2131953427);
                        ThemeHelper.setNavigationBarColor(2131100118);
                        iv_help.setVisibility(View.VISIBLE);
                        break;
                    case DiagnosticAlarmFragment:
                        tv_status_title_str = "진단 알림 설정";
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case JaltetraFragment:
                        if(ThemeHelper.isLightTheme(context)){
                            ThemeHelper.setNavigationBarColor(2131100115);
                        }else{
                            ThemeHelper.setNavigationBarColor(2131100087);
                        }
                        tv_status_title_str = context.getResources().getString(2131953450);
                        iv_help.setVisibility(View.VISIBLE);
                        break;
                    case DrivingStyleFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        iv_help.setVisibility(View.VISIBLE);
                        tv_status_title_str = context.getResources().getString(2131953451);
                        break;
                    case ParkingFragment:
                        iv_help.setVisibility(View.VISIBLE);
                        tv_status_title_str = context.getResources().getString(2131953457);
                        ThemeHelper.setNavigationBarColor(2131100087);
                        break;
                    case BlackBox_RealBoardFragment:
                        iv_help.setVisibility(View.VISIBLE);
                        // Line breaks are removed from the resource text so the title shows on one
                        // line.
                        tv_status_title_str = context.getResources().getString(2131953428).replace("\n", "");
                        ThemeHelper.setNavigationBarColor(2131100087);
                        break;
                    case DetailJaltetraFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);

                        CarInfoFragment jalteTraGPS = (CarInfoFragment) MainActivity.getCurrentFragment();
                        AppContext.getMainActivity().iv_sub_share.setVisibility(View.VISIBLE);
                        // The share icon shows only on this page. It gets the driving record
                        // badge, and its click listener comes from the current CarInfoFragment.
                        ShareBadgeUtil.setupBadge(AppContext.getMainActivity().iv_sub_share, ShareBadgeUtil.ShareBadgeType.DRIVING_RECORD_SHARE);
                        AppContext.getMainActivity().iv_sub_share.setOnClickListener(jalteTraGPS.getShareIconClickListener());
                        break;
                    case AppInformation_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954589);
                        // Time, pressure and torque settings turn on the title bottom line; the
                        // reset hides it on every other page.
                        vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                        break;
                    case WebViewFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);

                        String aboutUs = WebViewConfig.viewData;
                        // Picks the title from the key in WebViewConfig.viewData. The underline
                        // tags are stripped because these resources are shared with underlined
                        // link text. A null key throws in the string switch and is logged; an
                        // unknown key leaves the title empty.
                        switch (aboutUs) {
                            case "user_termsofuse":
                                tv_status_title_str = context.getResources().getString(2131954595).replace("<u>", "").replace("</u>", "");
                                break;
                            case "service_termsofuse":
                                tv_status_title_str = context.getResources().getString(2131954597).replace("<u>", "").replace("</u>", "");
                                break;
                            case "location_termsofuse":
                                tv_status_title_str = context.getResources().getString(2131954592).replace("<u>", "").replace("</u>", "");
                                break;
                            case "receive_ad_termsofuse":
                                tv_status_title_str = context.getResources().getString(2131955065);
                                break;
                            case "license":
                                tv_status_title_str = context.getResources().getString(2131954594).replace("<u>", "").replace("</u>", "");
                                break;
                            case "aboutUs":
                                tv_status_title_str = context.getResources().getString(2131951660).replace("<u>", "").replace("</u>", "");
                                break;

                        }
                        break;
                    case MelvoVexMainFragment://카북 메인 화면
                        tv_status_title_str = AppContext.getMainActivity().getString(2131951938).replace("\n", "");
                        ThemeHelper.setNavigationBarColor(2131100170);

                        SharedInfocar shared = new SharedInfocar();
                        shared.setMelvoVexScrollPosition(AppContext.getMainContext(),0);

                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);
                        AppContext.getMainActivity().iv_sub_adapter_right.setVisibility(View.GONE);
                        AppContext.getMainActivity().iv_sub_adapter_left.setVisibility(View.GONE);
                        // Entering the car book main page resets the shared scroll position and
                        // sets the shared flag back to COST, so later car book pages start from
                        // that state.
                        MelvoVexFlagHolder.melvoVexFlag = MelvoVexFlag.COST;
                        iv_help.setVisibility(View.VISIBLE);
                        break;
                    case MelvoVexListFragment:
                        shared = new SharedInfocar();
                        shared.setMelvoVexScrollPosition(AppContext.getMainContext(),0);

                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case MelvoVexRecordFragment:
                        shared = new SharedInfocar();
                        shared.setMelvoVexScrollPosition(AppContext.getMainContext(),0);

                          // The navigation color depends on orientation: landscape uses the
                          // default color and portrait uses a separate one.
                          int melvoVexRecordColor = (AppContext.getMainActivity().getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)?2131100170:2131099826;
                        ThemeHelper.setNavigationBarColor(melvoVexRecordColor);
                           AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);

                        break;
                    case MelvoVexRecordPlaceFragment:

                        MelvoVexRecordPlaceFragment melvoVexRecordPlaceFragment = (MelvoVexRecordPlaceFragment) MainActivity.getCurrentFragment();
                        // The title shows which child the record place fragment holds. Example:
                        // with a maps or expenditure child present the first title is used; with
                        // neither, the second.
                        tv_status_title_str = (melvoVexRecordPlaceFragment.melvoVexMapsFragment != null|| melvoVexRecordPlaceFragment.expenditureMainFragment!=null)?AppContext.getMainActivity().getString(2131952024):AppContext.getMainActivity().getString(2131952048);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        AppContext.getMainActivity().iv_sub_adapter_right.setVisibility(View.GONE);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.VISIBLE);
                        // The done button saves through ToolbarClickListener action 20 on the
                        // record place fragment.
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setOnClickListener(new ToolbarClickListener(20,melvoVexRecordPlaceFragment,context));
                        break;
                    case MelvoVexMapsFragment:

                        ThemeHelper.setNavigationBarColor(2131100170);
                        MelvoVexMapsFragment melvoVexMapsFragment = (MelvoVexMapsFragment) MainActivity.getCurrentFragment();
                        KeyboardHelper keyboardHelper = new KeyboardHelper();
                        // The keyboard is hidden before the map layout is set, and the weights
                        // leave no space for the title.
                        keyboardHelper.keyBordHide();
                        setStatusBarWeight(0.7f,0.0f,0.3f);
                        melvoVexMapsFragment.setLayout();
                        break;
                    case MelvoVexDetailFragment:

                        MelvoVexDetailFragment melvoVexDetailFragment = (MelvoVexDetailFragment) MainActivity.getCurrentFragment();
                        // The delete button is visible and highlighted only in delete mode. The
                        // save button shows when the fragment has no nested detail and is not in
                        // delete mode. The navigation color is left to the fragment.
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(melvoVexDetailFragment.DeleteMode?View.VISIBLE:View.GONE);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setTextColor(ContextCompat.getColor(context,melvoVexDetailFragment.DeleteMode?2131100110:2131099884));
                        if(melvoVexDetailFragment.melvoVexDetailFragment ==null&&!melvoVexDetailFragment.DeleteMode)melvoVexDetailFragment.tv_MelvoVex_save.setVisibility(View.VISIBLE);
                        melvoVexDetailFragment.setNavigationColor();

                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setOnClickListener(new CarBookDetailClickListener(melvoVexDetailFragment, 0));
                        break;
                    //MobdQuickActionHistory
                    case MobdQuickActionHistoryFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131953765);
                        break;
                    case DispatchFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        // The help icon gets a different image and is shown on this page; its
                        // click action is still action 13 from the end of the switch.
                        AppContext.getMainActivity().iv_help.setImageResource(2131232015);
                        AppContext.getMainActivity().iv_help.setVisibility(View.VISIBLE);
                        KeyboardHelper dispatchKeyboard = new KeyboardHelper();
                        dispatchKeyboard.keyBordHide();
                        break;
                    case ContactUsFragment:
                        ThemeHelper.setNavigationBarColor(2131100017);
                        break;
                    case DraftFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case VehicleItemFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case ExpenditureManagementFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131953003);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        KeyboardHelper expenditureManagementFragmentKeyboard = new KeyboardHelper();
                        expenditureManagementFragmentKeyboard.keyBordHide();
                        break;
                    case ExpenditureMainFragment:
                        ExpenditureMainFragment expenditureMainFragment = (ExpenditureMainFragment) MainActivity.getCurrentFragment();
                        // Read-only mode: an owner whose expenditure state is "진행중" gets the
                        // delete button with its own label, color and action 4. An owner in any
                        // other state gets it hidden. The navigation color is set again after this
                        // check, so every read-only view uses the same color.
                        if (expenditureMainFragment.isReadOnlyMode) {
                            if (expenditureMainFragment.isOwnUser()) {
                                if (Objects.equals(expenditureMainFragment.expenditure.expenditureManagement.getState(), "진행중")) {
                                    AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.VISIBLE);
                                    AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setText(AppContext.getMainContext().getString(2131951768));
                                    AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setTextColor(ContextCompat.getColor(context, 2131099786));
                                    ThemeHelper.setNavigationBarColor(2131099987);
                                    AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setOnClickListener(new ExpenditureClickListener(4, expenditureMainFragment));
                                } else {
                                    AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                                }
                            }
                            ThemeHelper.setNavigationBarColor(2131099987);
                        } else if (expenditureMainFragment.isEditMode) {
                            // In edit mode the navigation color depends on whether an adapter
                            // observer exists and the save button is visible; the delete button
                            // shows with the delete label and warning color.
                            if (expenditureMainFragment.adapterDataObserver!= null && expenditureMainFragment.binding.tvExpenditureSaveBtn.getVisibility() == View.VISIBLE)  {
                                ThemeHelper.setNavigationBarColor(2131099786);
                            } else {
                                ThemeHelper.setNavigationBarColor(2131100170);
                            }
                            AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.VISIBLE);
                            AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setText(AppContext.getMainContext().getString(2131951756));
                            AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setTextColor(ContextCompat.getColor(AppContext.getMainContext(), 2131100110));
                        } else {
                            // In the remaining mode the delete button carries a literal label and
                            // action 5 of ExpenditureClickListener.
                            ThemeHelper.setNavigationBarColor(2131100170);
                            AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.VISIBLE);
                            AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setText("기안");
                            AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setTextColor(ContextCompat.getColor(context, 2131099786));
                            AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setOnClickListener(new ExpenditureClickListener(5, expenditureMainFragment));
                        }
                        break;
                    case MelvoVexMemoFragment:
                        KeyboardHelper kh2 = new KeyboardHelper();
                        MelvoVexMemoFragment melvoVexMemoFragment = (MelvoVexMemoFragment) MainActivity.getCurrentFragment();
                        // A null or empty titleFlag falls back to a default resource title;
                        // otherwise the flag text is the title.
                        tv_status_title_str =  (melvoVexMemoFragment.titleFlag == null || melvoVexMemoFragment.titleFlag.isEmpty() ) ? AppContext.getMainActivity().getString(2131954235): melvoVexMemoFragment.titleFlag;
                        ThemeHelper.setNavigationBarColor(2131100170);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_delete.setVisibility(View.GONE);
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.VISIBLE);
                        // The done button gets ToolbarClickListener action 19 with the memo
                        // fragment and a keyboard helper, presumably so the keyboard can be
                        // handled on save.
                        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setOnClickListener(new ToolbarClickListener(19,melvoVexMemoFragment,kh2));
                        break;
                    case MelvoVexMainPhotoFragment:
                        ThemeHelper.setNavigationBarColor(2131099745);
                        // The header background uses a different color from the navigation bar on
                        // this page.
                        ll_statusBar.setBackgroundColor(ContextCompat.getColor(AppContext.getMainActivity(), 2131100024));
                        break;
                    case UserInfoFragment:
                        tv_status_title_str = "유저 정보";
                        ThemeHelper.setNavigationBarColor(2131100115);
                        break;
                    case CommonMemoFragment:
                        CommonMemoFragment commonMemoFragment = (CommonMemoFragment) MainActivity.getCurrentFragment();
                        tv_status_title_str = commonMemoFragment.getTitle();
                        // A navigation color of 0 means the fragment requested none, and the
                        // default from the reset stays.
                        if(commonMemoFragment.getNavigationBarColor() != 0){
                            ThemeHelper.setNavigationBarColor(commonMemoFragment.getNavigationBarColor());
                        }
                        // The option text shows with OptionMenuClickListener action 23 on this
                        // memo fragment, which replaces the default action 24.
                        tv_txtOptionMenu.setVisibility(View.VISIBLE);
                        tv_txtOptionMenu.setText(2131951762);
                        tv_txtOptionMenu.setOnClickListener(new OptionMenuClickListener(commonMemoFragment,23));
                        break;
                    /*************************************** 설정 페이지 ********************************************/
                    case SettingFragment:
                        tv_status_title_str = context.getResources().getString(2131953460);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case HUD_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131953538);
                        break;
                    case HUD_RealBoardFragment:
                        // The status and navigation bars both use the stored HUD background color,
                        // read separately for each bar.
                        ThemeHelper.setStatusBarColor(SettingShared.getHudBackGroundColor(context));
                        ThemeHelper.setNavigationBarColor(SettingShared.getHudBackGroundColor(context));

                        iv_help.setVisibility(View.VISIBLE);

                        tv_status_title_str = context.getResources().getString(2131954665);
                        break;
                    case BatteryVoltageFragment:
                        tv_status_title_str = context.getResources().getString(2131954617);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case Refresh_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954670);
                        break;
                    case ThemeSettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131955082);
                        break;
                    case StartPageSettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131955025);
                        break;
                    case UnitSettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954720);
                        break;
                    case GasMileage_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131955257);
                        break;
                    case Currency_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954721);
                        break;
                    case Temp_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954733);
                        break;
                    case Time_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954734);
                        vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                        break;
                    case Press_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954732);
                        vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                        break;
                    case OilPriceSettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131954692);
                        break;
                    case Torque_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131952675);
                        vw_main_title_bottom_line.setVisibility(View.VISIBLE);
                        break;
                    case AppInfoFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131955326);
                        break;
                    case PermissionSettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131954111);
                        break;
                    case DrivingPurposeFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131952811);
                        break;
                    case FAQ_Fragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954657);
                        break;
                    case NoticeFragment:
                        // This page sets no navigation color, so it keeps the default from the
                        // reset block.
                        tv_status_title_str = context.getResources().getString(2131954691);
                        break;
                    case TermsOfUseFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131955101);
                        break;
                    case AppReviewFragment:
                        tv_status_title_str = context.getResources().getString(2131954704);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case FuelCalculationFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131953040);
                        break;
                    case AutoConnectSettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131951709);
                        break;
                    case ConnectionMethodFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131951852);
                        break;
                    case BluetoothConnection_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131953986);
                        break;
                    case DistanceCorrectionFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131952687);
                        break;
                    case LanguageFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = context.getResources().getString(2131954676);
                        break;
                    case AutoConnectTypeSettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case ColorPicker_SettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        // Only the label and visibility change; the option text keeps the default
                        // listener from setOptionMenuListener.
                        tv_txtOptionMenu.setText(context.getResources().getString(2131951807));
                        tv_txtOptionMenu.setVisibility(View.VISIBLE);
                        break;
                    case OverlayFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131954334);
                        break;
                    case OverlayDetailFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131954023);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case EditMainMenuFragment:
                        tv_status_title_str = context.getResources().getString(2131954682);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case EditMainDataSetFragment:
                        tv_status_title_str = context.getResources().getString(2131954681);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case WithdrawalFragment:
                        tv_status_title_str = context.getResources().getString(2131954737);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case EventBannerFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case CustomerCenterFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131952249);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case AlarmNotifySettingFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131955327);
                        break;
                    case SpeedCorrectionFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131954861);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case CorrectionFuelFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131953050);
                        break;
                    case FuelEfficiencyCorrectionFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131953041);
                        break;
                    case GpsAccuracyFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131953099);
                        break;
                    case GpsCollectFragment:
                        tv_status_title_str = "주행 이동경로 수집";
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case VehicleDataCorrectionFragment:
                        tv_status_title_str = context.getResources().getString(2131954540);
                        break;
                    case DrivingAlarmFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131952742);
                        break;
                    case ProtocolAndDataSettingFragment:
                        ProtocolAndDataSettingFragment protocolAndDataSettingFragment = (ProtocolAndDataSettingFragment) MainActivity.getCurrentFragment();
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = AppContext.getMainContext().getString(2131954473);
                        AppContext.getMainActivity().iv_sub_adapter_left.setVisibility(View.VISIBLE);
                        AppContext.getMainActivity().iv_sub_adapter_left.setBackgroundResource(2131232018);
                        // The left icon acts on the current protocol settings fragment through
                        // ProtocolSettingClickListener action 0.
                        AppContext.getMainActivity().iv_sub_adapter_left.setOnClickListener(new ProtocolSettingClickListener(protocolAndDataSettingFragment,0));
                        break;
                    case ReplayJaltetraFragment:
                        iv_help.setVisibility(View.VISIBLE);
                        tv_status_title_str = context.getResources().getString(2131952855);
                        break;
                    case ProfileListMakerFragment:
                        // The option text gets a fixed gray color and a size read from a dimension
                        // in pixels; the reset block does not restore text size.
                        tv_txtOptionMenu.setVisibility(View.VISIBLE);
                        tv_txtOptionMenu.setText(context.getResources().getString(2131951790));
                        tv_txtOptionMenu.setTextColor(Color.parseColor("#C7C7C7"));
                        tv_txtOptionMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(2131166730));
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case ProfileListModelFragment:
                        tv_txtOptionMenu.setVisibility(View.VISIBLE);
                        tv_txtOptionMenu.setText(context.getResources().getString(2131951762));
                        tv_txtOptionMenu.setTextColor(Color.parseColor("#C7C7C7"));
                        tv_txtOptionMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(2131166730));
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    /*************************************** 샵 페이지 ********************************************/
                    case ShopFragment:
                    // These pages only need the default navigation color and keep an empty title,
                    // so the middle section is hidden.
                    case PurchaseProductFragment:
                    case SubscriptionFragment:
                    case PartnershipRegistrationFragment:
                    case PartnershipInfoFragment:
                    case ChangePasswordFragment:
                    case CarInfoFragment:
                    case UserGuideFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case AddCarFragment:
                        ThemeHelper.setNavigationBarColor(2131100170);
                        tv_status_title_str = "내 차 정보";
                        break;
                    case CustomJaltetraFragment:
                        // The title depends on whether CustomJaltetraState is in input mode.
                        if(CustomJaltetraState.isInputMode()) {
                            tv_status_title_str = context.getResources().getString(2131954729);
                        }else {
                            tv_status_title_str = context.getResources().getString(2131952756);
                        }
                        break;
                    case MOBD_ViewMainMenuFragment:
                        tv_status_title_str = AppContext.getMainContext().getString(2131954683);
                        ThemeHelper.setNavigationBarColor(2131100170);
                        break;
                    case CustomRepairItemFragment:

                        // The title depends on RepairState.isRepair, and the popup menu icon is
                        // hidden on this page.
                        if(RepairState.isRepair){
                            tv_status_title_str = AppContext.getMainContext().getString(2131951957);
                        }else{
                            tv_status_title_str = AppContext.getMainContext().getString(2131951956);
                        }
                        ThemeHelper.setNavigationBarColor(2131100170);
                        iv_popupMenu.setVisibility(View.GONE);
                        break;
                }
                // Only the non-main branch writes the title; on the main page the title view is
                // hidden and the logo shows instead.
                tv_status_title.setText(tv_status_title_str);//타이틀 명 교체

                // Every page except the main one sends help clicks to ToolbarIconClickListener
                // action 13, whatever its case set up.
                iv_help.setOnClickListener(new ToolbarIconClickListener(13));
            }
            // The middle section is hidden only on a non-main page with an empty title. Example: a
            // WebView page with an unknown key gets GONE, while the main page stays VISIBLE even
            // though its title is empty.
            mainActivity.ll_statusBar_middle.setVisibility((!PageType.comparePage(PageType.MainFragment)&&"".equals(tv_status_title_str))?View.GONE:View.VISIBLE);
        }catch (Exception e){
            // An exception at any step skips the steps after it, so the header can be left half
            // updated; the error is printed and logged but not rethrown.
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    /**
     * Only passes through to the superclass. This PersistableBundle overload is called by the
     * platform only for activities declared with persistableMode persistAcrossReboots.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }


    public static void setAlpha(Fragment fragment){
        try {
            // Starts from enabled, so fragments not checked below (CarCcFragment,
            // CarSelectFragment) always leave the done button fully opaque.
            float alpha = 1.0f;
            boolean state = true;
            if(fragment instanceof CarManufacturerFragment){
                //제조사 리스트 페이지
                CarManufacturerFragment carManufacturerFragment = (CarManufacturerFragment) fragment;

                // A manufacturer counts as chosen only when one is stored and an item was clicked.
                state = carManufacturerFragment.maker !=null && carManufacturerFragment.itemClick;//true(선택됨), false(선택되지 않음)
            }else if(fragment instanceof CarModelFragment){
                //모델명 리스트 페이지
                CarModelFragment carModelFragment = (CarModelFragment)fragment;

                state = carModelFragment.modelPicker !=null && carModelFragment.itemClick;
            }else if(fragment instanceof CarInputFragment){
                //입력 페이지
                CarInputFragment carInputFragment = (CarInputFragment) fragment;

                state = carInputFragment.isConfirmAble();
            }else if(fragment instanceof CarFuelTypeFragment ){
                //연료 타입 페이지
                CarFuelTypeFragment carFuelTypeFragment = (CarFuelTypeFragment) fragment;

                // Outside edit mode the fuel page counts as ready without a click; in edit mode it
                // needs one.
                state = !carFuelTypeFragment.editMode||carFuelTypeFragment.itemClick;//true(선택함)
            }else if(fragment instanceof CarYearFragment){
                //연식 리스트 페이지
                CarYearFragment carYearFragment = (CarYearFragment) fragment;

                // -1 means no year is selected. Example: selectYear 2015 with itemClick true gives
                // state true and alpha 1.0; selectYear -1 gives 0.3.
                state = carYearFragment.selectYear !=-1&&carYearFragment.itemClick;

            }

            alpha = state?1.0f:0.3f;

            // Only the alpha changes, to show the state; the listener that setSubText attaches
            // stays in place either way.
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setAlpha(alpha);
        }catch (Exception e){
            Logger.e(e.toString());
        }

    }

    /**
     * 내차 관련 페이지 메뉴 업데이트 코드 작업부.
     * memo:내차 페이지의 서브 텍스트 업데이트 작업
     * @param fragment 현재 내차 페이지 프래그먼트
     */
    public static void setSubText(Fragment fragment){
        // Each branch collects the same five items from the current car page: its own confirm
        // view, a context, the done button text, the click listener and the list that gets bottom
        // padding. The branches test the global page type, not the fragment's class, so a mismatch
        // throws ClassCastException, which the catch logs.
        try {
            CarInfoMainFragment carInfoMainFragment = null;
            View carSelectView;
            Context context;
            String text;
            View.OnClickListener clickListener;
            RecyclerView rvList = null;
            GridView gvList = null;

            if(PageType.comparePage(PageType.CarManufacturerFragment)){
                CarManufacturerFragment carManufacturerFragment = (CarManufacturerFragment) fragment;
                carSelectView =  carManufacturerFragment.binding.tvCarManufacturerConfirm;
                context = carManufacturerFragment.getContext();
                text = fragment.getString(2131951790);
                clickListener = carManufacturerFragment.listener;
                gvList = carManufacturerFragment.binding.gvManufacturer;
            }else if(PageType.comparePage(PageType.CarModelFragment)){
                CarModelFragment carModelFragment = (CarModelFragment) fragment;
                carSelectView = carModelFragment.binding.tvCarModelConfirm;
                context = carModelFragment.getContext();
                text = carModelFragment.textTitle;
                clickListener = carModelFragment.listener;
                rvList = carModelFragment.binding.rvCarModel;
            }else if(PageType.comparePage(PageType.CarInputFragment)){
                CarInputFragment carInputFragment = (CarInputFragment) fragment;
                carSelectView = carInputFragment.binding.tvInputConfirm;
                context = carInputFragment.getContext();
                text = carInputFragment.textTitle;
                clickListener = carInputFragment.listener;
            }else if(PageType.comparePage(PageType.CarFuelTypeFragment)){
                CarFuelTypeFragment carFuelTypeFragment = (CarFuelTypeFragment) fragment;
                carSelectView = carFuelTypeFragment.binding.tvFuelTypeConfirm;
                context = carFuelTypeFragment.getContext();
                text = carFuelTypeFragment.textTitle;
                clickListener = carFuelTypeFragment.listener;
                rvList = carFuelTypeFragment.binding.rvFuelType;
            }else if(PageType.comparePage(PageType.CarYearFragment)){
                CarYearFragment carYearFragment = (CarYearFragment) fragment;
                carSelectView = carYearFragment.binding.tvCarYearConfirm;
                context = carYearFragment.getContext();
                text = fragment.getString(2131952769);
                clickListener = carYearFragment.listener;
                rvList = carYearFragment.binding.rvCarYear;
            }else if(PageType.comparePage(PageType.CarSelectFragment)){
                CarSelectFragment carSelectFragment = (CarSelectFragment) fragment;

                // In delete mode the method returns before any header change, so the header keeps
                // the state left by the reset block.
                if(carSelectFragment.isDeleteMode)return;

                carSelectView = carSelectFragment.binding.tvCarSelectConfirm;
                context = carSelectFragment.getContext();
                text = carSelectFragment.getString(2131952179);
                clickListener = carSelectFragment.vinSelectClickListener;
                carInfoMainFragment = carSelectFragment.carInfoMainFragment;
                rvList = carSelectFragment.binding.rvCarSelectList;
            }else{
                // Any page not matched above is treated as the engine displacement page; a
                // fragment of another type fails this cast.
                CarCcFragment carCcFragment = (CarCcFragment) fragment;
                carSelectView = carCcFragment.binding.tvCcConfirm;
                context = carCcFragment.getContext();
                text = fragment.getString(2131952769);
                clickListener = carCcFragment.listener;
            }

            // getContext() returns null once a fragment is detached, so the app's main context is
            // used for resources instead.
            context= (context==null)?AppContext.getMainContext():context;

            // Visibility follows this table: portrait with no car info parent shows the page's
            // confirm view and hides the header button; landscape with no parent hides the confirm
            // view and shows the header button; with a CarInfoMainFragment parent both are hidden.
            boolean orientationFlag = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            //가로 모드에서는 상단 버튼을, 내차 정보 화면에서 진입한 차량 선택 페이지에서는 두 버튼 모두 숨김 없이 하단 버튼만 사용하지 않음
            carSelectView.setVisibility(orientationFlag||carInfoMainFragment!=null?View.GONE:View.VISIBLE);

            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(orientationFlag&&carInfoMainFragment==null?View.VISIBLE:View.GONE);

            // Runs after the visibility change so the header button's alpha matches the current
            // selection state when it appears.
            setAlpha(fragment);

            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setText(text);
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setTextColor(ContextCompat.getColor(context,2131099786));
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setOnClickListener(clickListener);

            // Equal side weights with no middle, so the title section collapses on these pages.
            setStatusBarWeight(0.5f,0.0f,0.5f);
            // CarInputFragment and CarCcFragment supply neither list, so no padding changes for
            // them.
            setRecyclerViewBottom(rvList,orientationFlag,gvList);

        }catch (Exception e){
            Logger.e(e.toString());
        }
    }

    /**
     * Sets a bottom padding of 200dp in portrait and 50dp in landscape, converted to pixels and
     * rounded, on the RecyclerView if given, or else on the GridView. The other three padding
     * sides are kept. When both are null nothing changes.
     */
    public static void setRecyclerViewBottom(RecyclerView rvList,boolean orientationFlag, GridView gv){

        float px = 200;//디폴트
        px = orientationFlag?50:px;

        if(rvList!=null){
            rvList.setPadding(rvList.getPaddingLeft(), rvList.getPaddingTop(), rvList.getPaddingRight(),Math.round(DisplayUtil.convertDpToPixel(px)));//하단 여백 추가
        }else if(gv!=null){
            gv.setPadding(gv.getPaddingLeft(),gv.getPaddingTop(),gv.getPaddingRight(),Math.round(DisplayUtil.convertDpToPixel(px)));//하단 여백 추가
        }

    }

    /**
     * Each call replaces the layout params of all three header sections with width 0 and the given
     * weight, so any margins set earlier on these views are lost. Unless the parent sets a
     * weightSum, space is split in proportion to the weights. Example: 0.25/0.60/0.25 sums to 1.1,
     * giving the left section about 23 percent.
     */
    public static void setStatusBarWeight(float leftWeight , float middleWeight, float rightWeight){

        //좌측
        AppContext.getMainActivity().ll_statusBar_left.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,leftWeight));
        //중앙
        AppContext.getMainActivity().ll_statusBar_middle.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,middleWeight));
        //우측
        AppContext.getMainActivity().ll_statusBar_right.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,rightWeight));

    }

    /**
     * Uses a default end margin of 14dp. On the five monitoring pages it also sets the popup icon
     * from the monitoring click setting and widens the margin to 20dp. It reads currentPageNum, so
     * it reflects the page stored most recently by setPageNum.
     */
    public  static void updatePopupMenu(){
        int marginEnd = 14;

        if(MainActivity.currentPageNum== PageType.MonitoringListFragment.ordinal()||
        MainActivity.currentPageNum== PageType.MonitoringGraphFragment.ordinal()||
        MainActivity.currentPageNum== PageType.MonitoringLegendsFragment.ordinal()||
        MainActivity.currentPageNum== PageType.MonitoringMultipleFragment.ordinal()||
        MainActivity.currentPageNum== PageType.MonitoringComplexFragment.ordinal()){

            MainActivity.iv_popupMenu.setImageResource(SettingShared.getMonitoringClick()?2131232018:2131232019);
            marginEnd = 20;
        }

        // The cast assumes the icon's parent supplies margin-capable params; the same object is
        // changed and set back so the new margin is applied.
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) MainActivity.iv_popupMenu.getLayoutParams());

        layoutParams.setMarginEnd(Math.round(DisplayUtil.convertDpToPixel(marginEnd)));

        MainActivity.iv_popupMenu.setLayoutParams(layoutParams);
    }


    public static GuideType getGuideType(){
        // 페이지 순번(ordinal)별 가이드 종류
        switch (PageType.getPageNumber().ordinal()) {
            // The guide type comes from hard-coded ordinals of the current PageType, so inserting
            // or reordering constants in that enum changes which guide each page gets with no
            // compile error.
            case 2: return GuideType.FUEL;
            case 3: return GuideType.HUD;
            case 4: return GuideType.DASH_CAM;
            case 6: return GuideType.DRIVING_RECORD;
            case 9: return GuideType.DRIVING_STYLE;
            case 11: return GuideType.PARKING;
            // Two ordinals share one guide: 14 and 63 both give DIAGNOSIS.
            case 14: case 63: return GuideType.DIAGNOSIS;
            case 17: return GuideType.ENGINE;
            // Four ordinals (27, 29, 64, 65) give MONITORING.
            case 27: case 29: case 64: case 65: return GuideType.MONITORING;
            case 75: return GuideType.DRIVING_LOG;
            case 84: return GuideType.MELVOVEX;
            case 92: return GuideType.MOBD;
            case 117: return GuideType.DISPATCH;
            // Any page whose ordinal is not listed gets the general usage guide.
            default: return GuideType.USE_GUIDE;
          }
    }


    /**
     * Sets OptionMenuClickListener action 24, built with the option text view itself, as the
     * default. setPageNum calls this before its page cases, so any case can replace it and any
     * page that does not keeps this action.
     */
    public static void setOptionMenuListener(){
        AppContext.getMainActivity().tv_txtOptionMenu.setOnClickListener(new OptionMenuClickListener(AppContext.getMainActivity().tv_txtOptionMenu,24));
    }
}
