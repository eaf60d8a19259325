package app.main.listeners;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.ConnectionState;
import app.config.PageChecker;
import app.config.SpacingItemDecoration;
import app.config.ThemeUtils;
import app.config.TrialManager;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.BradeLorManager;
import app.core2.RecordingTimer;
import app.dialog.DialogManager;
import app.menu.ui.MenuAdapter;
import app.menu.ui.MenuItemView;
import app.menu.ui.RowMoveCallback;
import app.monitoring.MonitoringFragment;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.receiver.AccSensorManager;
import app.vin.CarVinManager;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import ui.editmain.MainMenuItemType;

/**
 * 메인 메뉴 화면 Fragment.
 *
 * 1) 메인 메뉴 항목 노출/재정렬/삭제/복구 (리사이클러뷰 기반)
 * 2) 모니터링 진입 시 확인 팝업 노출
 * 3) 메인 메뉴 이동 모드(저장/편집) 제어
 * 4) 드로어 메뉴 프래그먼트 부착
 * 5) 연결 상태 표시 갱신 및 화면 방향 변경 시 재생성
 */
public class MainMenuFragment extends Fragment {

    /**
     * 메인 메뉴 순서 문자열(쉼표 구분, DISABLE 이후는 비활성 항목).
     */
    public static String mainSequence;

    /**
     * 화면 방향 변경으로 메인 메뉴 UI를 다시 그리는 중인지 여부.
     * - false면 기본(이동 모드 아님) 메뉴 구성으로 생성
     * - true면 isMoveMode 값(편집 모드 여부)에 따라 재구성
     */
    public static boolean initialized = false;

    /**
     * 메인 메뉴 이동 모드(편집 모드) 여부.
     * - true: 드래그 이동/저장 버튼 노출
     * - false: 일반 조회 모드(터치 이동 비활성)
     */
    public static boolean isMoveMode = false;

    /**
     * 메인 UI 상태를 전역적으로 공유하기 위한 플래그.
     */
    public static boolean isOpen = false;

    /**
     * 실제 메인 메뉴 아이템을 보여주는 RecyclerView
     */
    public RecyclerView menuList;

    /**
     * RecyclerView용 아이템 간격 데코레이션(저장 버튼 여백 반영 포함)
     */
    public SpacingItemDecoration itemDecoration;

    /**
     * RecyclerView 어댑터
     */
    public MenuAdapter menuAdapter;

    /**
     * 모니터링 진입 확인 팝업("다시 보지 않기" 옵션 포함)
     */
    public DialogManager.PositiveNegativeDialog monitoringDialog;

    /**
     * 사용자의 터치로 행을 이동시키기 위한 ItemTouchHelper
     */
    public ItemTouchHelper touchHelper;

    /**
     * 화면이 생성된 시간
     */
    public long lastUpdateTime;

    /**
     * RecyclerView 스크롤 상태 저장용
     */
    public Parcelable savedLayoutState;

    /**
     * 이동 모드 진입/설명 다이얼로그
     */
    public DialogManager.PositiveNegativeDialog neverAskAgainDialog;

    /**
     * 이동 모드/메인 메뉴 시퀀스를 완전히 초기화하는 정적 메서드
     */
    public static void initMoveMode() {
        // A null sequence makes the next onCreateView reload it through
        // AppSettings.setFirstMainSequence. initialized set to false makes that view start in
        // normal mode.
        MainMenuFragment.mainSequence = null;
        MainMenuFragment.isMoveMode = false;
        MainMenuFragment.initialized = false;

        //메인액티비티의 저장 버튼 숨김
        AppContextHolder.getMainActivity().tv_mainMenu_save.setVisibility(View.GONE);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * 메인 Fragment를 생성하고 View를 구성한다.
     * - 드로어 메뉴 프래그먼트 로드
     * - RecyclerView 스크롤 리스너 설정 및 레이아웃 매니저 초기화
     * - 세로모드 하단 패딩 적용
     * - 메뉴 항목 초기화
     * - 연결 상태, 언어, 자동차 상태 갱신
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_main_activity, container, false);

        MainActivity.setLanguage(this.getContext());

        // 드로어 메뉴 프래그먼트 로드
        try {
            // The drawer is attached from a separate thread, so view creation does not wait for
            // it. Its own errors are caught inside DrawerLoader.
            new Thread(new DrawerLoader(this)).start();
        } catch (Exception e) {
            // 드로어 준비 중 오류가 발생해도 메인 기능은 계속 동작합니다.
            e.printStackTrace();
        }

        menuList = v.findViewById(R.id.rv_main);
        // The grid has 3 columns. updateMainMenu pads the last row with blank tiles based on this
        // same count of 3.
        menuList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        menuList.addOnScrollListener(new MenuScrollListener(this));
        // Every new view starts with no saved scroll state, including views rebuilt by
        // onConfigurationChanged.
        savedLayoutState = null;
        int bottomPadding = 0;

        // Portrait adds bottom padding equal to dialogTitleHeight. Landscape gets 0 here and may
        // get save-button padding from updateMainMenu instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 세로모드에서만 하단 패딩 적용
            bottomPadding = getResources().getDimensionPixelSize(R.dimen.dialogTitleHeight);
        }
        ((FrameLayout)menuList.getParent()).setPadding(0, 0, 0, bottomPadding);

        //먼저 메인메뉴 순서를 가져옴 그 후 앱 종료시에도 순서 유지를 위해 따로 sharedReference에 저장해놓음
        if(mainSequence == null) mainSequence = AppSettings.setFirstMainSequence(getContext());

        //방향 변경이 아닌 생성 시에는 삭제 모드 미활성화 상태로 추가 및 삭제 목록 그리기
        if(!initialized) updateMainMenu(false);
        else {
            updateMainMenu(isMoveMode);
            if(isMoveMode) {
                // enterDeleteMode calls updateMainMenu(true) again, so in move mode the grid is
                // built twice.
                enterDeleteMode();
            }
        }
        MainActivity.myCarStatus();
        MainMenuFragment.isOpen = false;

        // updateConnectState casts the main context. On ClassCastException, this fragment's
        // activity is set as the main context and the call is retried once.
        try {
            updateConnectState();
        } catch (ClassCastException e) {
            //mainContext가 MainActivity가 아닐 경우 다시 설정 후 재시도
            e.printStackTrace();
            try {
                AppContextHolder.setMainContext(getActivity());
                updateConnectState();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        lastUpdateTime = System.currentTimeMillis();

        Handler handler = new Handler();
        // This runs once after 1000 ms. It recreates the activity only when invalidSW is true, the
        // main context exists and is not finishing, the app is not minimized, and the main page is
        // still current.
        handler.postDelayed(() -> {
            if (!MainPageHelper.invalidSW) //수집차량 - 빈화면 재생성
                return;
            // The cast assumes the main context is an Activity.
            if (AppContextHolder.getMainContext() == null || ((Activity) AppContextHolder.getMainContext()).isFinishing() || AppConstants.minimizeApp || MainPageHelper.getPageNum() != FragmentPage.MainFragment.ordinal())
                return;
            handler.removeCallbacksAndMessages(null);
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                getActivity().recreate();
            }
        }, 1000);

        return v;
    }

    /**
     * 현재 블루투스/Wi-Fi 및 위치 서비스 활성화 여부를 확인하여 연결 상태 UI를 갱신한다.
     * - UI 표시 여부, 블루투스 활성화 여부, 위치 정보 권한 확인
     */
    public final void updateConnectState() {
        //연결 상태창을 활성화한다.
        View v = AppContextHolder.getMainActivity().rl_connect_state;
        // The connection bar is always made visible. Only the translation on the axis used by the
        // current orientation is reset.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            v.setTranslationY(0);   //세로모드일때
        }else{
            v.setTranslationX(0);   //가로모드일 때
        }
        v.setVisibility(View.VISIBLE);

        CarPrefs carPrefs = new CarPrefs();
        //연결 방식이 Wi-Fi(3)가 아닌 경우 블루투스 상태 확인
        if(carPrefs.getConnectType(getContext()) != 3 ) {
            //기본 블루투스 어댑터 취득
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            //블루투스를 지원하는 기기인 경우에만 확인
            if(mBluetoothAdapter != null) {
                // If the device has no Bluetooth adapter, no on or off message is sent at all.
                LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                boolean bluetoothEnabled = mBluetoothAdapter.isEnabled();
                boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // Any one of the three location permissions counts as granted.
                boolean locationPermission =  MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        || MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        || MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    if (MainActivity.connectHandler != null) {
                        //블루투스, GPS, 위치 권한이 모두 충족되어야 on
                        if(!bluetoothEnabled || !gpsEnabled || !locationPermission) {
                            MainActivity.connectHandler.obtainMessage(0, ConnectionState.bluetoothOff).sendToTarget();
                        } else {
                            MainActivity.connectHandler.obtainMessage(0, ConnectionState.bluetoothOn).sendToTarget();
                        }
                    }
            }

        } else{
            // Wi-Fi reuses the bluetoothOn and bluetoothOff states for the same indicator.
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null) {
                if (MainActivity.connectHandler != null) {
                    if(wifiManager.isWifiEnabled()){
                        MainActivity.connectHandler.obtainMessage(0, ConnectionState.bluetoothOn).sendToTarget();
                    } else {    //Wi-Fi가 꺼져있을 경우
                        MainActivity.connectHandler.obtainMessage(0, ConnectionState.bluetoothOff).sendToTarget();
                    }
                }
            }
        }
        //OBD 연결 성공 할 때
        if (MainActivity.connectHandler != null) {
            // Messages go to connectHandler in the order they are sent. Success states follow the
            // on or off state, and the ECU error pair comes last.
            if (AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED)
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.connectSuccessObd).sendToTarget();
            //데이터 수신이 완료 되면
            if (AppConstants.getConnectedBtAndFinishSetting())
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.connectSuccessEcu).sendToTarget();
        }

        //연결 화면 바 버튼 상태를 업데이트 한다.
        if(getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateConnectButton();
        }

        //만약 애니메이션 중인 경우 해당 애니메이션 정보를 제거한다.
        if (MainActivity.animatorHashMap != null) {
            //앱->OBD 연결 선
            View vw = AppContextHolder.getMainActivity().vw_connect_appToObd;

            // Animations are keyed by the connection line's tag. Removing an entry is paired with
            // a searching state for the same link.
            if(vw.getTag() != null && MainActivity.animatorHashMap.get(vw.getTag().toString()) != null) {
                //애니메이션 중이던 경우 해당 애니메이션 항목을 제거하고 상태 업데이트
                MainActivity.animatorHashMap.remove(vw.getTag().toString());

                if (MainActivity.connectHandler != null)
                    MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingObd).sendToTarget();
            }

            //OBD->ECU(차) 연결선
            vw = AppContextHolder.getMainActivity().vw_connect_obdToEcu;

            if(vw.getTag() != null && MainActivity.animatorHashMap.get(vw.getTag().toString()) != null) {
                //애니메이션 중이던 경우 해당 애니메이션 항목을 제거하고 상태 업데이트
                MainActivity.animatorHashMap.remove(vw.getTag().toString());

                if (MainActivity.connectHandler != null)
                    MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingEcu).sendToTarget();
            }
        }
        //OBD연결은 문제 없지만 ECU연결 시 문제가 생겼을 경우
        if(AppConstants.isEcuFail){
            if (MainActivity.connectHandler != null){
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.connectErrorObd).sendToTarget();
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.connectFailEcu).sendToTarget();
            }
        }
    }
    /**
     * 메인 메뉴 RecyclerView에 아이템을 다시 구성한다.
     * - 이동 모드 여부 설정
     * - 항목 추가, 클릭/롱클릭 리스너 설정
     * - 하단 여백 조정을 위한 decoration 추가
     */
    public final void updateMainMenu(boolean isEdit) {
        // isMoveMode is set first so that other code reading it during the rebuild sees the new
        // mode.
        MainMenuFragment.isMoveMode = isEdit;
        //빈값일 경우 ""으로 출력되기 때문에 그에 대응해주기 위해 출력결과 하나를 돌려 담기 위한 변수
        String[] beforeSplit = mainSequence.split(MainMenuItemType.DISABLE.name())[0].split(",");
        //먼저 DISABLE이 아닌 사용자가 선택한 항목들 다 담기
        String[] menuItems = (beforeSplit.length == 1 && beforeSplit[0].equals("")) ? new String[]{} : beforeSplit;
        //두번째 DISABLE된 항목들이 있을 경우 사용자 선택 항목들 아래에 넣어주기 위해 스플릿
        //첫 항목은 DISABLE 바로 뒤의 빈 값이므로 1번째부터 사용
        if (isEdit && mainSequence.split(MainMenuItemType.DISABLE.name()).length > 1) {
            String[] tempSplit = mainSequence.split(MainMenuItemType.DISABLE.name())[1].split(",");
            //splitResult에 두개를 합친 메뉴들을 넣어줌
            String[] splitResult = new String[menuItems.length + tempSplit.length - 1];
            System.arraycopy(menuItems, 0, splitResult, 0, menuItems.length);
            // Copying starts at index 1 to skip the "" produced by the comma right after DISABLE.
            // For ",HUD,SHOP" that copies HUD and SHOP.
            System.arraycopy(tempSplit, 1, splitResult, menuItems.length, tempSplit.length - 1 );
            menuItems = splitResult;
        }

        try {
            ArrayList<MenuItemView> itemList = new ArrayList<>();
            for(int itemIndex = 0; itemIndex < menuItems.length; itemIndex++) {
                MenuItemView item = new MenuItemView(getContext(), menuItems[itemIndex]);
                //메뉴 클릭 리스너 설정
                item.setOnClickListener(getMainClickListener());
                //롱클릭 시 편집 모드 진입
                item.setOnLongClickListener(getMainLongClickListener());
                itemList.add(item);
            }

            //마지막 행을 3칸으로 채우기 위해 빈 아이템 추가
            if(menuItems.length % 3 != 0) {
                for(int i = 0; i< (3 - (menuItems.length % 3));i++) {
                    itemList.add(new MenuItemView(getContext()));
                }
            }
            //메인 메뉴 목록 어댑터 설정
            menuAdapter = new MenuAdapter(itemList);
            // A new adapter replaces the old one each time, which resets scrolling. The restore at
            // the end of this method handles that.
            menuList.setAdapter(menuAdapter);

        } catch(Exception e) {
            e.printStackTrace();
        }

        //이동모드 시 네비게이션 바와, 탭과, 메인 리스트에 대한 설정
        TextView tv_save = AppContextHolder.getMainActivity().tv_mainMenu_save;   //저장 버튼의 레이아웃을 변경하여 사용하기 위함

        // 이동 모드가 종료 된 경우 실행
        if(!isEdit) {   //이동모드가 아닐 때
            // 저장 버튼 레이아웃 및 옵션 설정
            tv_save.setVisibility(View.GONE);
            tv_save.setOnClickListener(null);

            // 네비게이션 바 색상 조정
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ThemeUtils.setNavigationBarColor(R.color.clr_353d48_0f131a);
            } else {
                ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);    // 네비게이션 바 색상 조정
            }

            //이동 모드의 이동 helper 분리
            if (touchHelper != null) {
                // Detaching the helper turns off drag reordering in normal mode.
                touchHelper.attachToRecyclerView(null);
            }
        }
        //이동 모드일 때 실행
        else {
            // 저장 버튼 레이아웃 및 옵션 설정
            tv_save.setVisibility(View.VISIBLE);
            tv_save.setOnClickListener(new MainMenuClickListener(this, 2));

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ThemeUtils.setNavigationBarColor(R.color.clr_13b5ff);
            } else {
                ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);//네비게이션 바 색상 조정
            }

            //기존에 붙어 있는 이동 helper 분리
            if (touchHelper != null) {
                // This method runs repeatedly in edit mode, so the old helper is detached first to
                // keep only one attached.
                touchHelper.attachToRecyclerView(null);
            }

            //행을 이동시키기 위한 helper 생성 및 설정
            RowMoveCallback callback = new RowMoveCallback(menuAdapter);
            touchHelper = new ItemTouchHelper(callback);

            //메인 메뉴 항목을 담은 recyclerView에 행을 이동시키는 기능을 붙임
            touchHelper.attachToRecyclerView(menuList);
        }

        //Global 이후에 Listener를 삭제 해주지 않으면 onGlobalLayout가 실행이 될때마다 getViewTreeObserver등록함
        tv_save.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so each call adds exactly
                // one one-shot listener. Waiting for layout makes the save button's measured
                // height available.
                tv_save.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int bottomPadding = 0;
                //가로모드 && 이동모드 일때 저장 버튼 높이만큼 하단 여백
                if (AppContextHolder.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isEdit) {
                    // Only landscape edit mode reserves space equal to the save button's height.
                    // Every other case uses 0.
                    bottomPadding = tv_save.getMeasuredHeight();
                }

                //하단 여백을 반영하는 간격 데코레이션으로 교체
                if (itemDecoration != null) {
                    // The previous decoration is removed first so repeated rebuilds do not stack
                    // their spacing.
                    menuList.removeItemDecoration(itemDecoration);
                }
                itemDecoration = new SpacingItemDecoration(0, 0, bottomPadding, 1);
                menuList.addItemDecoration(itemDecoration);
                menuList.invalidate();
            }
        });

        if (savedLayoutState != null) {
            menuList.getLayoutManager().onRestoreInstanceState(savedLayoutState);
        }
    }

    public View.OnClickListener getMainClickListener() {
        // Every tile gets its own listener with action 0, which means navigate.
        return new MainMenuClickListener(MainMenuFragment.this, 0);
    }
    /**
     * getMainLongClickListener
     * 메인 메뉴에서 항목을 길게 눌렀을 때 이벤트를 처리하는 리스너를 반환합니다.
     *
     * @return 항목의 롱클릭 리스너
     */
    public View.OnLongClickListener getMainLongClickListener() {
        return new MainMenuLongClickListener(MainMenuFragment.this);
    }

    /**
     * enterDeleteMode
     * 메뉴 아이템을 삭제 또는 복원할 수 있는 편집 모드 진입시 호출됩니다.
     * 각 항목에 삭제 또는 복원 아이콘을 붙이고, 이벤트 처리를 위한 리스너를 각각 연결합니다.
     */
    public final void enterDeleteMode( ) {
        // Rebuilding in edit mode comes first so the adapter holds both the active and the
        // disabled items before icons are attached.
        updateMainMenu(true);  //편집 모드로 메뉴 다시 구성
        //활성 영역 항목
        String[] beforeSplit = mainSequence.split(MainMenuItemType.DISABLE.name())[0].split(",");
        // This is the index of the last active item. For "RECORD,FUEL,DISABLE,..." it is 1. It is
        // -1 when the active area is empty, so no tile gets addMode.
        int activeSize = (beforeSplit.length == 1 && beforeSplit[0].equals("")) ? -1 : beforeSplit.length - 1;

        for(int i = 0;i < menuAdapter.getItemCount();i++ ) {
            MenuItemView view = menuAdapter.getItem(i);
            // Views without a tag get no toggle icon, no move mode, and no change to their
            // listeners.
            if(view.getTag() != null) {
                // This assumes the adapter order matches the sequence, with active items first and
                // disabled items after them.
                boolean addMode = i <= activeSize;
                view.setDeleteAddMode(addMode, new DeleteToggleClickListener(this, addMode));
                //이동 모드 활성화
                view.setEnableMoveMode(true);
                //삭제, 복원 시 onLongClick 중복 실행 방지
                view.setOnLongClickListener(null);
            }
        }
    }

    /**
     * enterMonitoring
     * 모니터링 모드로 진입하는 메서드입니다.
     * 기존 기록 데이터를 저장하고, 타이머를 취소하고, 센서 리스너를 해제한 뒤,
     * 모니터링 화면으로 전환합니다.
     *
     * @param driveCount 모니터링 화면 생성 인자
     */

    public void enterMonitoring(int driveCount) {
        //1. 기존 데이터 저장을 위한 로직 실행
        new BradeLorManager().jaltetraSaveDataFinish(AppContextHolder.getMainContext());
        //2. 타이머 취소
        new RecordingTimer().saveTimerCancle();
        // 3. 센서 리스너 해제
        new AccSensorManager().removeSensorLitener();

        //4. 모니터링 open
        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(MonitoringFragment.newInstance(driveCount));

        // These checks run after the screen switch. A connected, fully set-up link whose
        // isObdInfocar() is false gets the Korea dialog or the trial call. A link that is not
        // connected only gets a toast.
        try {
            if (AppConstants.getConnectedBtAndFinishSetting()) {
                if (!AppSettings.isObdInfocar()) {
                    if(SplashActivity.isKorea()){
                        DialogManager dialogManager = new DialogManager(AppContextHolder.getMainContext());
                        dialogManager.isNotInfocarObd();
                    } else{
                        TrialManager.trial(AppContextHolder.getMainContext());
                    }
                }
            } else {
                ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getString(R.string.diagnosis_error_message_3));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * onConfigurationChanged
     * 화면 방향(세로/가로) 전환 시 호출되는 콜백입니다.
     * Locale을 다시 적용하고 View를 새로 생성해 기존 View를 대체하여 메인 화면이 다시 그려지도록 처리됩니다.
     *
     * @param newConfig 변경된 설정 정보
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is rebuilt only when PageChecker reports the change for the main page.
        if(PageChecker.configurationChanged(FragmentPage.MainFragment.ordinal())){
            // 화면 회전 시 Locale 재설정
            String languageCode = AppSettings.getLanguage(getContext());
            // The stored app language is applied to the resources again before the view is
            // re-inflated, so rebuilt text uses it.
            Locale locale = new Locale(languageCode);
            Resources resources = this.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
            //view를 변경하고 nested view들도 변경하기 위해서 화면이 변경되는 경우 전체를 다시 그리도록 함
            int orientation = newConfig.orientation;

            // Rebuilding happens only for portrait or landscape, not for an undefined orientation.
            if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // This must be set before onCreateView below so that the rebuilt grid keeps move
                // mode.
                initialized = true;
                //기존 뷰를 모두 제거하고 onCreateView로 새로 생성한 뷰를 추가
                ViewGroup container = (ViewGroup) getView();
                if (container != null) {
                    container.removeAllViews();
                    // Calling onCreateView again also starts a new DrawerLoader, re-runs
                    // updateConnectState, and posts a new 1000 ms check.
                    View viewFragment = this.onCreateView(requireActivity().getLayoutInflater(), container, null);
                    container.addView(viewFragment);
                }
                //신차 등록 팝업이 열려 있으면 방향 변경 반영
                DialogManager.NewCarDialog newCarDialog = CarVinManager.newCarDialog;
                if (newCarDialog != null) newCarDialog.changedOrientation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page number is recorded only when isOnResumeEnabled allows it.
        // MainPageHelper.getPageNum() is what the delayed recreate check compares against.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.MainFragment.ordinal(), "MainFragment");
        }
    }
}
