/*
 * Shows live monitoring values in a RecyclerView, either the standard OBD list or a chosen
 * manufacturer system's custom list. The choice lives in the static lastMonitoringEcuCode, where
 * null or a null system_code means the standard list. Callers run setupMonitoringSchedule first,
 * to start the matching data queue and PID schedule, and then populateList, to build a fresh
 * adapter. Creation, category picks and refresh messages all follow that order. Only visible rows
 * are scheduled, and this is recomputed when scrolling stops and after a label sort. Static
 * handlers route category picks and refresh messages back to the latest instance.
 */
package monitoring;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.config.SpacingItemDecoration;
import app.config.ThemeUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.text.DataSetItemMapper;
import app.diagnostic.DiagnosisController;
import app.diagnostic.DiagnosisDataHelper;
import app.ecu.model.EcuSystem;
import app.log.ErrorLogWriter;
import app.analytics.MainPageHelper;
import app.monitoring.MonitoringFragment;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import parameter.Parameter;
import app.prefs.AppSettings;
import app.settings.AppInformationFragment;

import app.touch.ButtonTouchListener2;

import nortatia.obdproject.MfrDataCategoryView;
import nortatia.obdproject.R;

public class MonitoringListFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, and replaced on every onCreateView, so it always targets the latest instance; null
     * once that page's view is gone. Message what 1 reloads the schedule and the list.
     */
    public static Handler viewHandler;
    /**
     * Cycles 0, 1, 2, 0: default, ascending, descending order. It is reset to 0 on every
     * onCreateView.
     */
    public int sortState = 0;
    public LinearLayout llSort;
    public ImageView ivSort;
    public TextView tvSort;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to measure a horizontal swipe.
     */
    public static float touchStartX;
    public static float touchStartY;
    /**
     * Counts MOVE events since the last DOWN; only the first three let the pager intercept again.
     */
    public int interceptCount = 0;
    public LinearLayout llMonitoringList;
    public RealtimeMonitorAdapter adapter;
    public RelativeLayout rlMfrData;
    /**
     * Static so CategoryChangeHandler can reach it: rotation 90 means the popup is closed, -90
     * means it is open.
     */
    public static ImageView iv_montrList_mfrData;
    public TextView tvMfrData;
    public MfrDataCategoryView mfrCategoryView;

    public EditText searchEditText;

    public RecyclerView rv_realTimeDiagnosis;

    // 현재 리스트 PID key
    public static String userCustomItems = "";
    /**
     * Comma-separated standard parameter ids, loaded from settings or built from the default list
     * in setupMonitoringSchedule.
     */
    public static String userSTDItems = null;

    public static EcuSystem lastMonitoringEcuCode = null;

    public MonitoringListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 현재 리스트로 반영
        setupMonitoringSchedule(AppContextHolder.getMainContext(), lastMonitoringEcuCode);
        // Category picks from the popup are routed to this instance through the shared static
        // handler.
        MfrDataCategoryView.handler = new Handler(new CategoryChangeHandler(this));
    }

    // PID 리스트 설정 __ PID 스케쥴 관리 Method
    public final void setupMonitoringSchedule(Context context, EcuSystem ecuSystem) {
        try {
            // The custom branch only starts extended data for the ecu_code. The standard branch
            // stops extended data, restarts the standard queue and loads both PID schedules.
            if (ecuSystem != null && ecuSystem.system_code != null) {
                // 모비드, 특수기능 사용자 정의리스트 조회
                new DiagnosisController().extendedDataStart(context, ecuSystem.ecu_code);
            }
            else {
                // 사용자 정의데이터 종료
                new DiagnosisController().extendedDataFinish("RealDiagnosisPush", false);

                // 일반 리스트로 복귀
                // 일반 OBD 데이터 큐 시작
                new DiagnosisController().mobdStdDataStart(context);
                // 일반 OBD 데이터 스케쥴 설정
                userSTDItems = AppSettings.getMonitoringSTDLegend(context, CarInfoManager.getUserSN());
                // With no saved legend, the default parameters are joined and the trailing comma
                // is cut off. For example, ids 5, 12 and 13 give "5,12,13".
                if (userSTDItems == null) {
                    userSTDItems = "";
                    for (Parameter parameter : MonitoringFragment.monitoringSTDParameterArrayList) {
                        userSTDItems += parameter._id + ",";
                    }
                    userSTDItems = userSTDItems.substring(0, userSTDItems.length() - 1);
                }
                MonitoringFragment.setMonitoringSTDPidSchedule(userSTDItems);
                // 사용자 정의 PID 스케쥴 설정
                userCustomItems = AppSettings.getMonitoringValdaRixLegend(context, CarInfoManager.getUserSN());
                new PidScheduler().setMonitoringCustomSchedule(userCustomItems);
                // Until the list reports its real visible range, positions 0 through 9 are
                // scheduled as the initial window.
                if (adapter != null) {
                    ArrayList<Integer> idxs = new ArrayList<>();
                    idxs.add(0);
                    idxs.add(1);
                    idxs.add(2);
                    idxs.add(3);
                    idxs.add(4);
                    idxs.add(5);
                    idxs.add(6);
                    idxs.add(7);
                    idxs.add(8);
                    idxs.add(9);
                    adapter.setMonitoringListSchedule(idxs);
                }
            }
            // Set only after every step above succeeds; an exception leaves the previous system in
            // place.
            lastMonitoringEcuCode = ecuSystem;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // PID 리스트 뿌리기
    public final void populateList(Context context, EcuSystem ecuSystem) {
        try {
            // The custom branch ignores sortState and sets the title and search hint in the active
            // language. The standard branch builds from userSTDItems, so setupMonitoringSchedule
            // must run first.
            if (ecuSystem != null && ecuSystem.system_code != null) {
                // 모비드, 특수기능 사용자 정의리스트 조회
                ArrayList<Parameter> userDataSettingList = new ArrayList<>();
                userDataSettingList = new DiagnosisDataHelper().getUserDataSettingMap_list(context, ecuSystem.ecu_code);
                adapter = new RealtimeMonitorAdapter(context, userDataSettingList);
                rv_realTimeDiagnosis.setAdapter(adapter); /* 화면에 출력 */
                if (AppSettings.isKorean(context))
                    tvMfrData.setText(ecuSystem.name_ko);
                else
                    tvMfrData.setText(ecuSystem.name_en);
                if (AppSettings.isKorean(getContext())) {
                    searchEditText.setHint("데이터 이름 또는 PID 로 검색");
                } else {
                    searchEditText.setHint("Search by title");
                }
            } else {
                // Null during onCreateView's own call, because the category view is looked up
                // after populateList there.
                if (mfrCategoryView != null)
                    mfrCategoryView.initClick(FragmentPage.MonitoringListFragment.ordinal());

                // 일반 리스트로 복귀
                adapter = new RealtimeMonitorAdapter(context, userSTDItems, sortState);
                rv_realTimeDiagnosis.setAdapter(adapter); /* 화면에 출력 */
                tvMfrData.setText(context.getResources().getString(R.string.sobd_standard));
            }
            lastMonitoringEcuCode = ecuSystem;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Schedule Visible Items
    public final void scheduleVisibleItems() {
        try {
            // The range is inclusive. For example, first 3 and last 9 schedule rows 3 through 9. A
            // null adapter throws and is only printed.
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv_realTimeDiagnosis.getLayoutManager();
            if (layoutManager != null) {
                int firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
                ArrayList<Integer> idxs = new ArrayList<>();
                for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
                    idxs.add(i);
                }
                adapter.setMonitoringListSchedule(idxs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 요소 클릭시 Action
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_montrList_mfrData:
                // isShow is read before it is flipped at the end of this case;
                // CategoryChangeHandler also resets it when a pick closes the popup.
                if (MfrDataCategoryView.isShow) {
                    iv_montrList_mfrData.setRotation(90);
                    mfrCategoryView.setVisibility(View.GONE);
                } else {
                    iv_montrList_mfrData.setRotation(-90);
                    mfrCategoryView.setVisibility(View.VISIBLE);
                }
                // The category view is told which page opened it, by that page's ordinal.
                if (mfrCategoryView != null && mfrCategoryView.setClickHandler != null)
                    mfrCategoryView.setClickHandler.obtainMessage(FragmentPage.MonitoringListFragment.ordinal()).sendToTarget();
                MfrDataCategoryView.isShow = !MfrDataCategoryView.isShow;
                break;
            case R.id.tv_monitoringList_sort:
                // The text sort works by rebuilding the adapter, since the standard adapter takes
                // sortState in its constructor. For a manufacturer system, populateList ignores
                // sortState, so only the label changes.
                switch (sortState) {
                    case 0:
                        tvSort.setText(getContext().getResources().getString(R.string.basic_ascending));
                        sortState = 1;
                        break;
                    case 1:
                        tvSort.setText(getContext().getResources().getString(R.string.basic_descending));
                        sortState = 2;
                        break;
                    case 2:
                        tvSort.setText(getContext().getResources().getString(R.string.diagnosis_step_basic));
                        sortState = 0;
                        break;
                }

                populateList(getContext(), lastMonitoringEcuCode);

                rv_realTimeDiagnosis.setAdapter(adapter); /* 갱신 */
                // 0.5초 후 갱신
                try {
                    // Waits 500 ms so the new adapter has laid out rows before the visible range
                    // is read.
                    new Handler(Looper.getMainLooper()).postDelayed(this::scheduleVisibleItems, 500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.ll_monitoringList_sort:
                // The icon sort reorders the existing adapter in place. The standard list uses the
                // plain sorts and a manufacturer list uses the Mobd variants. Both share the same
                // three-step sortState cycle.
                if (lastMonitoringEcuCode == null || lastMonitoringEcuCode.system_code == null) {
                    switch (sortState) {
                        case 0:
                            ivSort.setBackground(getContext().getResources().getDrawable(R.drawable.ic_sort_asc, null));
                            sortState = 1;
                            adapter.sortAsc();
                            break;
                        case 1:
                            ivSort.setBackground(getContext().getResources().getDrawable(R.drawable.ic_sort_desc, null));
                            sortState = 2;
                            adapter.sortDesc();
                            break;
                        case 2:
                            ivSort.setBackground(getContext().getResources().getDrawable(R.drawable.iium_ic_navi, null));
                            sortState = 0;
                            adapter.sortDefault();
                            break;
                    }
                } else {
                    switch (sortState) {
                        case 0:
                            ivSort.setBackground(getContext().getResources().getDrawable(R.drawable.ic_sort_asc, null));
                            sortState = 1;
                            adapter.sortMobdAsc();
                            break;
                        case 1:
                            ivSort.setBackground(getContext().getResources().getDrawable(R.drawable.ic_sort_desc, null));
                            sortState = 2;
                            adapter.sortMobdDesc();
                            break;
                        case 2:
                            ivSort.setBackground(getContext().getResources().getDrawable(R.drawable.iium_ic_navi, null));
                            sortState = 0;
                            adapter.sortMobdDefault();
                            break;
                    }
                }
                // Setting the adapter again makes the list rebind every row in the new order.
                rv_realTimeDiagnosis.setAdapter(adapter); /* 갱신 */
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 화면에 보일 레이아웃과 매핑
        View view = inflater.inflate(R.layout.fragment_real_time_diagnosis_list, container, false);
        llMonitoringList = view.findViewById(R.id.ll_monitoringList);
        // Runs once after the first layout, removing itself first, and sizes the list to
        // MonitoringFragment.cl_monitoring. The cast needs the list's parent to be a FrameLayout.
        llMonitoringList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        llMonitoringList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llMonitoringList.getLayoutParams();
                        params.width = MonitoringFragment.cl_monitoring.getWidth();
                        params.height = MonitoringFragment.cl_monitoring.getHeight();
                        llMonitoringList.setLayoutParams(params);
                        llMonitoringList.invalidate();
                    }
                });
        if(ThemeUtils.isLightTheme(getContext()))
            view.findViewById(R.id.ll_monitoringList).setBackgroundColor(Color.parseColor("#f7f7f7"));

        rlMfrData = view.findViewById(R.id.rl_montrList_mfrData);
        DataSetItemMapper.setTouchListenerLayout(rlMfrData);
        rlMfrData.setOnClickListener(this);

        tvMfrData = view.findViewById(R.id.tv_montrList_mfrData);
        iv_montrList_mfrData = view.findViewById(R.id.iv_montrList_mfrData);

        // 정렬 버튼
        ivSort = view.findViewById(R.id.iv_monitoringList_sort);

        llSort = view.findViewById(R.id.ll_monitoringList_sort);
        llSort.setOnTouchListener(new ButtonTouchListener2());
        llSort.setOnClickListener(this);

        tvSort = view.findViewById(R.id.tv_monitoringList_sort);
        DataSetItemMapper.setTouchListenerView(tvSort);
        tvSort.setOnClickListener(this);

        searchEditText = view.findViewById(R.id.et_monitoringListSearchBar);
        if(AppSettings.isKorean(getContext())) {
            searchEditText.setHint("데이터 이름 또는 PID 로 검색");
        }

        // Enter is swallowed by the key listener below, which returns true for KEYCODE_ENTER.
        // Newlines that still arrive as text are stripped in afterTextChanged.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (adapter != null) {
                        String filterText = s.toString();
                        // Filtering runs on every change, with newlines dropped so a pasted line
                        // break does not affect the match.
                        filterText = filterText.replaceAll("\n", "");
                        adapter.getFilter().filter(filterText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();

                // setText re-enters this watcher, but the second pass finds no newline, so the
                // loop stops after one round.
                if (query.contains("\n")) {
                    query = query.replaceAll("\n", "");
                    searchEditText.setText(query);
                    searchEditText.setSelection(query.length()); // 커서 이동
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_ENTER);
            }
        });


        sortState = 0;

        rv_realTimeDiagnosis = view.findViewById(R.id.rv_realTimeDiagnosis);
        SpacingItemDecoration spaceDecoration = new SpacingItemDecoration(
                getContext().getResources().getDimensionPixelSize(R.dimen.dotsIndicatorDotMargin),
                0,
                0,
                1
        );
        RecyclerView.OnItemTouchListener itemInterceptor = new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                try {
                    // The MOVE check runs before the DOWN check. A DOWN stops the pager from
                    // intercepting and resets the counter, and the next three MOVE events allow
                    // interception again. Returning false keeps events flowing to the rows.
                    if(e.getAction() == MotionEvent.ACTION_MOVE && ++interceptCount <= 3) {
                        MonitoringFragment.monitoring_viewPager.requestDisallowInterceptTouchEvent(false);
                    }

                    if(e.getAction() == MotionEvent.ACTION_DOWN) {
                        MonitoringFragment.monitoring_viewPager.requestDisallowInterceptTouchEvent(true);
                        interceptCount = 0;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    new ErrorLogWriter().saveErrorLog(ex);
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        };
        rv_realTimeDiagnosis.addItemDecoration(spaceDecoration);
        rv_realTimeDiagnosis.addOnItemTouchListener(itemInterceptor);
        rv_realTimeDiagnosis.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_realTimeDiagnosis.setNestedScrollingEnabled(true);

        rv_realTimeDiagnosis.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A second listener keeps its own swipe start, separate from the
                        // interception counter above.
                        touchStartX = motionEvent.getRawX();
                        touchStartY = motionEvent.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        try {

                            int distanceX = (int) (motionEvent.getRawX() - touchStartX);
                            int distanceY = (int) (motionEvent.getRawY() - touchStartY);

                            // 좌우
                            if (distanceY < 100 && distanceY > -100) {
                                if (distanceX < -50) {
                                    MonitoringFragment.monitoring_viewPager.onInterceptTouchEvent(motionEvent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        rv_realTimeDiagnosis.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, only the rows now on screen are rescheduled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        String currentItems = userCustomItems;
                        scheduleVisibleItems();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // Builds the list for the last chosen system before the category view exists, so its
        // selection reset is skipped here.
        populateList(getContext(), lastMonitoringEcuCode);

        mfrCategoryView = view.findViewById(R.id.mdcv_montrList);

        // With this flag set, the manufacturer selector and icon sort are shown and the text sort
        // is hidden.
        if(AppInformationFragment.EasterEggFlag) {
            rlMfrData.setVisibility(View.VISIBLE);
            llSort.setVisibility(View.VISIBLE);
            tvSort.setVisibility(View.GONE);
        }

         try {
             // Replaced on every view creation, so refresh messages reach the newest page.
             viewHandler = new Handler(new ListRefreshHandler(this));
         }
         catch (Exception ex) {
             ex.printStackTrace();
         }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page that is gone gets no more refresh messages.
        viewHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reschedules and re-registers the category handler only when resume handling is enabled
        // and this page is the current one.
        if (AppConstants.isOnResumeEnabled() && MainPageHelper.getPageNum() == FragmentPage.MonitoringListFragment.ordinal()) {
            setupMonitoringSchedule(AppContextHolder.getMainContext(), lastMonitoringEcuCode);
            MfrDataCategoryView.handler = new Handler(new CategoryChangeHandler(this));
        }
    }
}
