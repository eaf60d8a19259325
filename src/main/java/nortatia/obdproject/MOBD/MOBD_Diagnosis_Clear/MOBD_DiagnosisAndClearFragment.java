/*
 * Runs a self-diagnosis or DTC-clear pass over a list of coverages and shows its progress in a
 * RecyclerView, or shows saved results when built with stored DIAGNOSIS_MOBD records. A static
 * factory fills the public fields before the fragment is shown. onCreateView then loads every
 * coverage through the CoverageViewModel, builds a DiagnosisAdapter, and starts the request when
 * coverages are given without saved records. Callers report each module through setScrollPosition,
 * setProgressRotate, setProgress, addResult and setDiagnosisRatio, all matched against
 * coverageArrayList by ecu_system_code. complete saves and logs the run, and both complete and
 * cancelAndExit end in rollbackState, which resets shared static flags and restores the
 * MOBDDataPush protocol.
 */
package nortatia.obdproject.MOBD.MOBD_Diagnosis_Clear;

import Be.AutoDiagnosisState;

import Dc.DiagnosisState;

import Ec.ClearState;

import Pb.DiagnosisRecord;
import Pb.DiagnosisRecord.DtcStatus;

import Pd.ConfigurationHelper;

import Pe.DialogController;
import Pe.DialogContentFactory;

import Uc.PageType;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.FragmentNavigator;

import fd.DashboardExtender;
import fd.DashboardFlags;

import gd.UserParameterManager;

import hd.PelviZo;
import hd.PelviZo.MessageType;

import ie.StringFormatter;

import java.util.ArrayList;
import java.util.Optional;

import m6.Logger;

import middleware.BluetoothConnection.ConnectionTool.AppLogger;
import middleware.BluetoothConnection.ConnectionTool.ResponseHandler;

import nortatia.obdproject.DataBase.DIAGNOSIS_MOBD.DIAGNOSIS_MOBD;
import nortatia.obdproject.MOBD.MOBD_Main.MOBD_QuickAction.MobdQuickActionManager;
import nortatia.obdproject.MOBD.MOBD_Main.MOBD_QuickAction.QuickActionItem;
import nortatia.obdproject.MOBD_Data.Extended_DB.Coverage.Coverage;
import nortatia.obdproject.MOBD_Data.Extended_DB.Coverage.CoverageRepository;
import nortatia.obdproject.MOBD_Data.Extended_DB.Dtc_Ecu_Code;
import nortatia.obdproject.MOBD_Data.Profile.ProfileManager;
import nortatia.obdproject.MOBD_Data.Profile.VehicleProfile;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.SubAdapter;
import nortatia.obdproject.Tools.Manager.Dashboard.STD_Dashboard.DashboardItem;
import nortatia.obdproject.Tools.View.Toast.MOBD_DeleteShortCutToast;
import nortatia.obdproject.biz.DB.BIZ.Entities.EventInfoEntity;

import qe.ToastUtil;

import rc.AppContext;
import rc.AppFlags;
import rc.DiagnosisInserter;
import rc.DriveValueProvider;
import rc.MobdDiagnosisDao;
import rc.TimeHelper;
import rc.UserRepository;

import te.StdValueRepository;

import vc.DiagnosisFragmentHolder;

/**
 * <PRE>
 * 1. ClassName	: MOBD_DiagnosisAndClearFragment
 * 2. FileName	: MOBD_DiagnosisAndClearFragment.java
 * 3. Package	: nortatia.obdproject.MOBD.MOBD_Diagnosis_Clear
 * 4. Comment	: mobd 자가진단 생성된 프래그먼트
 * </PRE>
 */
public class MOBD_DiagnosisAndClearFragment extends Fragment {

    /**
     * Progress counter for CLEAR runs. setDiagnosisRatio passes the current value and then
     * increments it, so the first call shows 1, the next 2, and so on.
     */
    int ratioCnt = 1;
    /**
     * Static holders that outlive any one instance; diagnosisItem receives the DiagnosisRecord
     * built in completeMobdDiagnosis.
     */
    public static Object diagnosisItem, diagnosis;

    View view;

    public VehicleProfile profile;

    /**
     * Chooses DIAG or CLEAR in request, setDiagnosisRatio, complete and showQuitDialog. It may be
     * null, and onResume then labels the page HISTORY.
     */
    public Wc.EnterFlagHolder.EnterFlag enterFlag;
    /**
     * Set to true by request() when a run actually starts, and cleared in complete while the
     * MainActivity branch runs.
     */
    public boolean isRequest;
    public boolean isMainDiagnosis;

    //자가진단 리스트 & 어탭터
    public ArrayList<DIAGNOSIS_MOBD> diagnosisMobds;
    public DiagnosisAdapter adapter;

    ArrayList<EventInfoEntity> diagnosisItems;

    /**
     * The coverages to run, in order. Row lookups use adapter position i + 1 for coverage i.
     */
    public ArrayList<Coverage> coverageArrayList;
    /**
     * After setCoverageList runs this is never null, because any failure falls back to an empty
     * list.
     */
    public ArrayList<Coverage> allCoverages; // coverageArrayList 의 상위 개념으로서 초기화 여부 판별에 사용
    Vc.CoverageViewModel viewModel;

    LinearLayoutManager layoutManager;
    /**
     * Attached to the list only between request() and complete(), so rows ignore touches while a
     * run is in progress.
     */
    RecyclerView.OnItemTouchListener disabler;
    RecyclerView.SmoothScroller smoothScroller;

    /**
     * The factories set this to true when a coverage list is given; completeDiagnosisUi also sets
     * it when the DIAG toast callback fires.
     */
    boolean isCompleteToastDismiss;

    MOBD_DeleteShortCutToast dsc_diagClear;

    RecyclerView rv_diagClear;
    ProgressBar pb_diagClear;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the navigator before the ViewModel exists, so the navigator holds this
        // instance from creation onwards.
        FragmentNavigator.getInstance().pushFragment(this);


        // Scoped to this fragment, so the coverage list kept in the ViewModel survives a view
        // recreation on a configuration change.
        viewModel = new ViewModelProvider(this).get(Vc.CoverageViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mobd_fragment_diagnosis_and_clear, container, false);
        rv_diagClear = view.findViewById(R.id.rv_diagClear);
        dsc_diagClear = view.findViewById(R.id.dsc_diagClear);
        // Receives the coverages and profile up front; it stays hidden until completeDiagnosisUi
        // finds a DTC.
        dsc_diagClear.setData(coverageArrayList, profile);

        disabler = new TouchDisabler();

        layoutManager = new LinearLayoutManager(getContext());
        rv_diagClear.setLayoutManager(layoutManager);
        // The scroller is reused by setScrollPosition for every scroll to a module.
        smoothScroller = new CenterSmoothScroller(AppContext.getMainContext());

        // Must run before the adapter is built, because the adapter takes
        // viewModel.getAllCoverages(), which this call fills.
        setCoverageList();

        // A live run only when coverages are given and there are no saved records. For example,
        // the history factory given both lists builds a display-only page.
        boolean isByCoverage = coverageArrayList!=null && diagnosisMobds==null;

        if (isByCoverage) adapter = new DiagnosisAdapter(coverageArrayList, profile, enterFlag, viewModel.getAllCoverages(), this);
        else              adapter = new DiagnosisAdapter(diagnosisMobds, profile, enterFlag,viewModel.getAllCoverages(), this);

        rv_diagClear.setAdapter(adapter);
        // The scroll listener receives this fragment so it can call back into it.
        rv_diagClear.addOnScrollListener(new ScrollListener(this));

        if (isByCoverage) {
            // Starts the run right away. pb_diagClear is looked up only afterwards, and request()
            // itself never touches it.
            request();
        }

        pb_diagClear = view.findViewById(R.id.pb_diagClear);

        if (isByCoverage) {
            // The maximum is the coverage count. In DIAG mode progress is the number of keys in
            // dtcResultMap, so three coverages fill the bar after three modules report.
            pb_diagClear.setMax(coverageArrayList.size());
            setRatio(0);
        } else {
            // Display mode shows no progress bar.
            pb_diagClear.setVisibility(View.GONE);
        }

        // The scroll state is static on the adapter, so a new instance reopens at the position the
        // previous one saved.
        if (DiagnosisAdapter.savedScrollState != null) {
            rv_diagClear.getLayoutManager().onRestoreInstanceState(DiagnosisAdapter.savedScrollState);
        }

        return view;
    }

    private void setCoverageList() {
        // Takes the list from the ViewModel or loads it, then makes sure the standard coverage
        // comes first, and defaults to an empty list when no ViewModel is present.
        try {
            // coverage 파라매터가 없는 인터페이스와의 교차 작업으로 인해 멤버변수에 할당한다.
            allCoverages = Optional.ofNullable(viewModel)
                    .map(this::getOrLoadAllCoverages)
                    .map(this::ensureStandardCoverage)
                    .orElseGet(ArrayList::new);
        } catch (Exception e) {
            // Any failure while loading leaves an empty list rather than null.
            allCoverages = new ArrayList<>();
        } finally {
            // Runs on success and on failure alike, so the ViewModel always ends up holding the
            // same list as the field.
            if (viewModel != null) viewModel.setAllCoverages(allCoverages);
        }
    }

    private ArrayList<Coverage> getOrLoadAllCoverages(Vc.CoverageViewModel viewModel) {
        // If the ViewModel is empty but a factory passed allCoverages, that list seeds the
        // ViewModel, and no repository load is done.
        if (viewModel.getAllCoverages() == null && allCoverages != null) viewModel.setAllCoverages(allCoverages);
        // Loads from the repository only when the ViewModel still has no list.
        return Optional.ofNullable(viewModel.getAllCoverages())
                .orElseGet(()-> loadAllCoverages(viewModel));
    }

    @NonNull
    private ArrayList<Coverage> loadAllCoverages(Vc.CoverageViewModel viewModel) {
        CoverageRepository repos = new CoverageRepository();
        // Without a profile, the static DiagnosisAdapter.profileSID chooses whose coverages to
        // load.
        ArrayList<Coverage> allCoverages = repos.getCoveragesAll(AppContext.getMainContext(), profile != null ? profile.id : DiagnosisAdapter.profileSID);
        // Index 0 always holds the standard diagnosis coverage on a fresh load.
        allCoverages.add(0, Coverage.getStandardDiagnosisCoverage(profile));
        // Caches the loaded list so later calls skip the repository.
        viewModel.setAllCoverages(allCoverages);
        return allCoverages;
    }


    // 표준 진단 커버리지가 없으면 맨 앞에 추가한다.
    @NonNull
    private ArrayList<Coverage> ensureStandardCoverage(ArrayList<Coverage> allCoverages) {
        // An empty list is returned unchanged. The membership check depends on Coverage equality
        // with a newly built standard coverage.
        if(!allCoverages.isEmpty() && !allCoverages.contains(Coverage.getStandardDiagnosisCoverage(profile))) {
            allCoverages.add(0, Coverage.getStandardDiagnosisCoverage(profile));
        }
        return allCoverages;
    }


    public void request() {
        // Needs a connected Bluetooth link with setup finished. Otherwise only a warning toast
        // appears, isRequest stays false and no touch blocker is attached.
        if (AppFlags.getConnectedBtAndFinishSetting()) {
            this.isRequest = true;
            rv_diagClear.addOnItemTouchListener(this.disabler);
            switch (enterFlag) {
                case DIAG:
                    startMobdDiagnosis();
                    break;
                case CLEAR:
                    startMobdClear();
                    break;
            }
        } else {
            ToastUtil.showAnimatedToast(R.string.warning_toast);
        }
    }

    // MOBD 자가진단 시작
    public void startMobdDiagnosis() {
        try {
            // The back flag is raised before the run starts; rollbackState lowers it again.
            MainActivity.isDiagnosisBack = true;
            // An empty coverage list starts nothing and leaves DIAGNOSISFLAG unchanged.
            if (!coverageArrayList.isEmpty()) {
                DiagnosisState.DIAGNOSISFLAG = true;
                new DashboardExtender().diagnosisMOBDDataStart(getContext(), coverageArrayList);
            }
        } catch (Exception e) {
            // Failures are only logged, so request() still leaves the list locked and isRequest
            // set.
            Logger.e(e.toString());
        }
    }

    // MOBD 자가진단(DTC) 삭제 시작
    public void startMobdClear() {
        try {
            MainActivity.isDiagnosisBack = true;
            // Empties the response data array before the clear starts, so it begins without
            // leftover responses.
            new ResponseHandler().clearDataArray();
            if (!coverageArrayList.isEmpty()) {
                ClearState.REMOVEFLAG = true;
                new DashboardExtender().removeMOBDDataStart(getContext(), coverageArrayList);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public void setDiagnosisRatio() {
        // DIAG progress counts the modules recorded in dtcResultMap, while CLEAR progress counts
        // calls through ratioCnt.
        switch (enterFlag) {
            case DIAG:
                setRatio(adapter.dtcResultMap.size());
                break;
            case CLEAR:
                setRatio(ratioCnt++);
                break;
        }
    }

    public void setRatio(int ratio) {
        // The bar and the adapter always receive the same value.
        this.pb_diagClear.setProgress(ratio);
        this.adapter.setRatio(ratio);
    }

    public void setScrollPosition(PelviZo pelviZo) {
        // Scrolls to the first coverage whose ecu_system_code matches the given item.
        for (int i = 0; i < coverageArrayList.size(); i++) {
            if (coverageArrayList.get(i).getEcu_system_code().equals(pelviZo.ecu_system_code)) {
                // A copy is needed because the lambda can only capture an effectively final local,
                // not the loop index.
                int position = i;
                // Posting defers the scroll until the RecyclerView finishes any pending layout.
                rv_diagClear.post(() -> {
                    smoothScroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(smoothScroller);
                });
                break;
            }
        }
    }

    public void setProgressRotate(PelviZo pelviZo) {
        for (int i = 0; i < coverageArrayList.size(); i++) {
            if (coverageArrayList.get(i).getEcu_system_code().equals(pelviZo.ecu_system_code)) {
                // Only rows on screen have a holder. The break sits inside the null check, so when
                // no holder is found the loop goes on to later coverages with the same code.
                RecyclerView.ViewHolder viewHolder = rv_diagClear.findViewHolderForAdapterPosition(i + 1);
                if (viewHolder != null) {
                    DiagnosisAdapter.ItemHolder h = (DiagnosisAdapter.ItemHolder) viewHolder;
                    h.progressBar.setIndeterminate(true);
                    break;
                }
            }
        }
    }

    public void setProgress(PelviZo pelviZo) {
        // A null item is ignored; complete passes the current item, which may be null.
        if (pelviZo != null) {
            for (int i = 0; i < coverageArrayList.size(); i++) {
                if (coverageArrayList.get(i).getEcu_system_code().equals(pelviZo.ecu_system_code)) {
                    RecyclerView.ViewHolder viewHolder = rv_diagClear.findViewHolderForAdapterPosition(i + 1);
                    if (viewHolder != null) {
                        DiagnosisAdapter.ItemHolder h = (DiagnosisAdapter.ItemHolder) viewHolder;
                        this.adapter.setProgress(h, true);
                        break;
                    }
                }
            }
        }
    }

    public void addResult(int ratio, Dtc_Ecu_Code data) {
        for (int i = 0; i < coverageArrayList.size(); i++) {
            if (coverageArrayList.get(i).getEcu_system_code().equals(data.comm_spec.ecu_system_code)) {
                // Inside MainActivity a visible holder is required. Elsewhere the result goes to
                // the adapter with a null holder and the loop does not break, so every matching
                // coverage receives it.
                if (AppContext.getMainContext() instanceof MainActivity) {
                    RecyclerView.ViewHolder viewHolder = rv_diagClear.findViewHolderForAdapterPosition(i + 1);
                    if (viewHolder != null) {
                        DiagnosisAdapter.ItemHolder h = (DiagnosisAdapter.ItemHolder) viewHolder;
                        adapter.addResult(ratio, data, h);
                        break;
                    }
                } else {
                    adapter.addResult(ratio, data, null);
                }
            }
        }
    }


    public void complete(String cst) {
        ne.HapticHelper.haptic();
        if (AppContext.getMainContext() instanceof MainActivity) {

            // CLEAR runs use the all-save title, and DIAG runs switch to the diagnosis-save title.
            int title = R.string.str_obd_all_save;
            if (enterFlag == Wc.EnterFlagHolder.EnterFlag.DIAG) {
                title = R.string.str_diagnosis_save;
            }
            ToastUtil.show(R.drawable.baseline_offline_pin_blue_18dp, title,
                    enterFlag == Wc.EnterFlagHolder.EnterFlag.DIAG ? () -> completeDiagnosisUi() : null, true);
            isRequest = false; // 완료 시 요청 상태 해제
            // Marks the last module done and sets the final ratio before the touch blocker is
            // removed.
            setProgress(DashboardFlags.getCurrentSetPelviZo());
            setDiagnosisRatio();
            rv_diagClear.removeOnItemTouchListener(disabler);
        }

        // Result saving runs whether or not the host is MainActivity.
        switch (enterFlag) {
            case DIAG:
                completeMobdDiagnosis(cst);
                break;
            case CLEAR:
                completeMobdClear();
                break;
        }

        // profile may be null when the run was started without a current profile.
        new AppLogger().saveLog("========== " + (profile != null ? profile.getInfo() : "") + " " + (enterFlag ==
                Wc.EnterFlagHolder.EnterFlag.DIAG ? "진단" : "삭제") + " 완료 ==========");
        // Logs the coverage list so the end entry matches the start entry written by the factory.
        new AppLogger().saveLog(coverageArrayList.toString());

        // Runs last, so everything above still sees the run's current flags and item.
        rollbackState();
    }


    /**
     * Rounds a value to two decimals by formatting it with %.2f and parsing it back; for example
     * 3.14159 becomes 3.14. Null input gives null, input that cannot be parsed is logged and gives
     * null, and checkData(0) gives 0.0f.
     */
    private Float checkData(Object o) {
        try {
            return o != null ? Float.parseFloat(StringFormatter.format("%.2f", Float.parseFloat(o.toString()))) : null;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return null;
    }

    private void completeDiagnosisUi() {
        // initHasDtc must run before hasDtc so the banner reflects the finished results.
        adapter.initHasDtc();
        isCompleteToastDismiss = true;
        if (adapter.hasDtc()) {
            dsc_diagClear.setVisibility(View.VISIBLE);
        }
    }

    private void completeMobdDiagnosis(String cst) {
        try {
            String globalTime = new TimeHelper().getGlobalTime();
            String realTime = new TimeHelper().getRealTime();
            ArrayList<DIAGNOSIS_MOBD> diagnosisMOBDArrayList = new ArrayList<>();

            // Sums up the run: state 4 makes it CONFIRMED for good, states 5 and 7 make it PENDING
            // unless it is already CONFIRMED, and state 6 leaves it as is. For example, states 5,
            // 4, 6 give PENDING, then CONFIRMED, then CONFIRMED. Any other state keeps the text
            // empty.
            DtcStatus diagnosisState = DtcStatus.CLEAN;

            // The index is shared across all modules, so the ids run globalTime_1, globalTime_2
            // and so on and never repeat within a run.
            int index = 1;
            for (String diagId : adapter.dtcResultMap.keySet()) {
                for (Dtc_Ecu_Code d : adapter.dtcResultMap.get(diagId)) {
                    String dtcCode = d.dtcCode;
                    PelviZo c = d.comm_spec;
                    // Stores the ordinal of the communication status, so the stored number depends
                    // on the enum's declaration order.
                    int rScanType = d.communicationStatus.ordinal();
                    String diagDcId = globalTime + "_" + index++;

                    String dtcStateStr = "";
                    switch (d.dtcState) {
                        case 4:
                            diagnosisState = DtcStatus.CONFIRMED;
                            dtcStateStr = "Confirmed";
                            break;
                        case 5:
                            if (diagnosisState != DtcStatus.CONFIRMED) diagnosisState = DtcStatus.PENDING;
                            dtcStateStr = "Pending";
                            break;
                        case 6:
                            dtcStateStr = "Permanent";
                            break;
                        case 7:
                            if (diagnosisState != DtcStatus.CONFIRMED) diagnosisState = DtcStatus.PENDING;
                            dtcStateStr = "Unknown";
                            break;
                    }

                    DIAGNOSIS_MOBD DIAGNOSIS_MOBD = new DIAGNOSIS_MOBD(0,
                            diagDcId, //dcID
                            globalTime, //globalTime
                            null,
                            dtcCode, //dtcCode
                            dtcStateStr, //dtcState
                            c.ecu_system_code, //ModuleCode
                            realTime, //startDate
                            realTime, //endDate
                            null, //requestData
                            globalTime, //x_globalTime
                            rScanType, //rScanType
                            c.data_search //rProtocol
                    );

                    diagnosisMOBDArrayList.add(DIAGNOSIS_MOBD);
                }

            }
            // The adapter keeps the same list that is inserted below.
            adapter.diagnosisMobdList = diagnosisMOBDArrayList;


            // Captures the current standard values, each rounded by checkData, together with the
            // summed status as diagStatus and the coverage count.
            DiagnosisRecord diagnosisItem = new DiagnosisRecord(
                    0, //the ID
                    UserRepository.getUserSN(), //userID
                    null, //diagID
                    checkData(StdValueRepository.getStdValue(DashboardItem._speed.getId())), //speed
                    checkData(StdValueRepository.getStdValue(DashboardItem._rpm.getId())), //rpm
                    checkData(StdValueRepository.getStdValue(DashboardItem._pedal_position_d.getId())), //accelerator
                    checkData(StdValueRepository.getStdValue(DashboardItem._throttle_position.getId())), //throttleValve
                    checkData(StdValueRepository.getStdValue(DashboardItem._fuel_rail_pressure.getId())), //railPressure
                    checkData(StdValueRepository.getStdValue(DashboardItem._maf.getId())), //mafValue
                    checkData(StdValueRepository.getStdValue(DashboardItem._fuel_level.getId())), //fuelRemain
                    checkData(StdValueRepository.getStdValue(DashboardItem._reference_torque.getId())), //referenceTorque
                    checkData(StdValueRepository.getStdValue(DashboardItem._engine_load.getId())), //engineLoad
                    checkData(StdValueRepository.getStdValue(DashboardItem._short_fuel_trim_bank1.getId())), //fuelTrim1Short
                    checkData(StdValueRepository.getStdValue(DashboardItem._short_fuel_trim_bank2.getId())), //fuelTrim2Short
                    checkData(StdValueRepository.getStdValue(DashboardItem._intake_pressure.getId())), //intakeAirPressure
                    checkData(StdValueRepository.getStdValue(DashboardItem._coolant_temp.getId())), //coolantTemp
                    checkData(StdValueRepository.getStdValue(DashboardItem._oil_temp.getId())), //oilTemp
                    checkData(StdValueRepository.getStdValue(DashboardItem._long_fuel_trim_bank1.getId())), //fuelTrim1Long
                    checkData(StdValueRepository.getStdValue(DashboardItem._long_fuel_trim_bank2.getId())), //fuelTrim2Long
                    checkData(StdValueRepository.getStdValue(DashboardItem._ambient_temp.getId())), //ambientTemp
                    checkData(StdValueRepository.getStdValue(DashboardItem._barometric_pressure.getId())), //pressureBarometric
                    checkData(StdValueRepository.getStdValue(DashboardItem._module_voltage.getId())), //moduleVoltage
                    checkData(StdValueRepository.getStdValue(DashboardItem._pf_bank1_delta_pressure.getId())), //dpfDiffPress
                    checkData(StdValueRepository.getStdValue(DashboardItem._pf_bank1_inlet_temp.getId())), //dpfBedTemp
                    checkData(StdValueRepository.getStdValue(DashboardItem._intake_temp.getId())), //intakeAirTemp
                    checkData(StdValueRepository.getStdValue(DashboardItem._exhaust_temp_bank1_sensor1.getId())), //catalystTemp1
                    checkData(StdValueRepository.getStdValue(DashboardItem._exhaust_temp_bank2_sensor1.getId())), //catalystTemp2
                    "",
                    realTime, //startDate
                    null, //status
                    0f, //x_globalDistance
                    globalTime, //x_globalTime
                    DriveValueProvider.getDrvValue(), //driveInfo
                    realTime, //driveStartDate
                    globalTime, //x_driveGlobalTime
                    0, //x_overSpeedCount
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    checkData(0),
                    diagnosisState.ordinal(), //diagStatus
                    "",
                    "",
                    cst,
                    String.valueOf(profile.id),
                    coverageArrayList.size()
            );

            // The summary record is inserted before the per-DTC rows.
            new DiagnosisInserter().insertDiagnosis(diagnosisItem);
            new MobdDiagnosisDao().diagnosisMOBDInsert(getContext(), diagnosisMOBDArrayList);

            // Published statically so it is still available after this fragment is gone.
            MOBD_DiagnosisAndClearFragment.diagnosisItem = diagnosisItem;

            // 프로파일 정보 저장
            this.adapter.savedProfile = this.profile;

            // 퀵 엑션 히스토리 세팅
            MobdQuickActionManager.setMobdQuickActionHistory(QuickActionItem.QuickActionKind.DIAG, this.coverageArrayList, this.profile.id);
        } catch (Exception e) {
            // Any exception stops the remaining steps. Nothing is rethrown, so complete still logs
            // and calls rollbackState.
            Logger.e(e.toString());
        }
    }

    private void completeMobdClear() {
        // Without a profile, no quick-action history is written for a clear.
        if (this.profile != null)
            MobdQuickActionManager.setMobdQuickActionHistory(QuickActionItem.QuickActionKind.CLEAR, this.coverageArrayList, this.profile.id);
    }



    /**
     * Static reset shared by complete and cancelAndExit. It finds the first COMM_CLOSE item in the
     * schedule, but only while an MOBD push protocol is active, and reads it before the protocol
     * is switched below. It then clears the shared run state, restarts MOBDDataPush, and puts that
     * close command at the front of the push array.
     */
    public static void rollbackState() {
        PelviZo clearRequestPelviZo = null;
        switch (AppFlags.BluetoothPushProtocol) {
            case "DiagnosisMOBDDataDeletePush":
            case "DiagnosisMOBDDataPush":
                // 스케줄에서 통신 종료 명령을 찾는다
                for (PelviZo cs : DashboardFlags.getPelviZoScheduleArrayList()) {
                    if (cs.message_type == MessageType.COMM_CLOSE.ordinal()) {
                        clearRequestPelviZo = cs;
                        break;
                    }
                }
        }

        // Clears the previous and current items so later progress calls see nothing from this run.
        ResponseHandler.prePelviZo = null;
        DashboardFlags.setCurrentSetPelviZo(null);
        AppFlags.MOBD_FLAG = false;
        AppFlags.currentMOBDData = null;
        AppFlags.initCurrentECUSystem();
        new UserParameterManager().clearUserParameterPelviZo();

        MainActivity.isDiagnosisBack = false;
        DiagnosisState.DIAGNOSISFLAG = false;

        // reStart Setting
        if (AppContext.getMainContext() instanceof MainActivity)
            MainActivity.reSettingCommunication("MOBDDataPush", AppContext.getMainContext());
        else
            AppFlags.BluetoothPushProtocol = "MOBDDataPush";


        if (clearRequestPelviZo != null) {
            ResponseHandler responseHandler = new ResponseHandler();
            // Inserted at index 0 so the close command is sent ahead of anything already queued.
            responseHandler.getPushDataArray().add(0, clearRequestPelviZo.request_cmd);
        }
    }

    public void showQuitDialog(MainActivity activity) {

        // Any flag other than DIAG, null included, shows the erase interruption text.
        String mid =
                // 유저가 퀵 액션모드 진단, 삭제를 중지시키는 경우
                (enterFlag == Wc.EnterFlagHolder.EnterFlag.DIAG)
                        ? // 진단
                        AppContext.getMainContext().getString(R.string.str_interrupt_diag)
                        : // 삭제
                        AppContext.getMainContext().getString(R.string.str_interrupt_erase);


        // Only the confirm action has a handler; the other action is given null.
        AppContext.getMainActivity().dialogContentViewModel.setHelpContent
                (DialogContentFactory.forDoubleButtonDialog(R.string.string_interrupt, mid),
                        null,
                        (result) -> cancelAndExit(activity));
        // Shows the dialog only when one is not already open.
        DialogController.Companion.showIfNotExists();
    }

    private void cancelAndExit(MainActivity activity) {
        new AppLogger().saveLog("===== Cancel MOBD (" + enterFlag.name() + ") =====");

        // Resets the shared state before leaving, so the next page starts with the normal
        // protocol.
        rollbackState();

        // A run entered through auto diagnosis goes back to the main screen and clears both auto
        // flags; any other run returns through the navigator.
        if (AutoDiagnosisState.shouldAutoDiagnosis() && AutoDiagnosisState.isEnterAutoDiagonsis) {
            activity.backRealToMain();
            AutoDiagnosisState.isEnterAutoDiagonsis = false;
            AutoDiagnosisState.isStartAutoDiagnosis = false;
        } else {
            FragmentNavigator.getInstance().fragmentChange();
        }
    }

    /**
     * Factory for a live run. diagnosisMobds stays null, so a non-null coverage list makes
     * onCreateView start the request. The profile comes from ProfileManager, and the start log and
     * profile update happen only when one exists.
     */
    public static MOBD_DiagnosisAndClearFragment getMobdDiagAndClearFragment(ArrayList<Coverage> coverageArrayList, Wc.EnterFlagHolder.EnterFlag enterFlag) {
        MOBD_DiagnosisAndClearFragment mobdDiagAndClearFragment = new MOBD_DiagnosisAndClearFragment();

        mobdDiagAndClearFragment.coverageArrayList = coverageArrayList;
        mobdDiagAndClearFragment.enterFlag = enterFlag;

        mobdDiagAndClearFragment.profile = ProfileManager.getCurrentProfile();
        if (mobdDiagAndClearFragment.profile != null) {
            new AppLogger().saveLog("========== " + mobdDiagAndClearFragment.profile.getInfo() + " " + (enterFlag ==
                    Wc.EnterFlagHolder.EnterFlag.DIAG ? "진단" : "삭제") + " 시작 ==========");
            new AppLogger().saveLog(coverageArrayList.toString());
            ProfileManager.updateProfile(mobdDiagAndClearFragment.profile.id, false);
        }

        return mobdDiagAndClearFragment;
    }

    /**
     * Factory for display with saved records. isCompleteToastDismiss is true only when a coverage
     * list is given.
     */
    public static MOBD_DiagnosisAndClearFragment getMobdDiagAndClearFragment(VehicleProfile profile, ArrayList<DIAGNOSIS_MOBD> diagnosisMobds, ArrayList<Coverage> coverageArrayList, Wc.EnterFlagHolder.EnterFlag enterFlag, ArrayList<Coverage> allCoverages, boolean isMainDiagnosis) {
        MOBD_DiagnosisAndClearFragment mobdDiagAndClearFragment = new MOBD_DiagnosisAndClearFragment();

        mobdDiagAndClearFragment.profile = profile;
        mobdDiagAndClearFragment.diagnosisMobds = diagnosisMobds;
        mobdDiagAndClearFragment.coverageArrayList = coverageArrayList;
        mobdDiagAndClearFragment.isCompleteToastDismiss = mobdDiagAndClearFragment.coverageArrayList != null;

        mobdDiagAndClearFragment.enterFlag = enterFlag;
        mobdDiagAndClearFragment.allCoverages = allCoverages;

        mobdDiagAndClearFragment.isMainDiagnosis = isMainDiagnosis;

        return mobdDiagAndClearFragment;
    }

    /**
     * Like the factory above, but it takes event records and leaves profile null, so
     * loadAllCoverages falls back to DiagnosisAdapter.profileSID.
     */
    public static MOBD_DiagnosisAndClearFragment getMobdDiagAndClearFragment(ArrayList<EventInfoEntity> diagnosisItems, ArrayList<Coverage> coverageArrayList, Wc.EnterFlagHolder.EnterFlag enterFlag, ArrayList<Coverage> allCoverages, boolean isMainDiagnosis) {
        MOBD_DiagnosisAndClearFragment mobdDiagAndClearFragment = new MOBD_DiagnosisAndClearFragment();

        mobdDiagAndClearFragment.diagnosisItems = diagnosisItems;
        mobdDiagAndClearFragment.coverageArrayList = coverageArrayList;
        mobdDiagAndClearFragment.isCompleteToastDismiss = mobdDiagAndClearFragment.coverageArrayList != null;

        mobdDiagAndClearFragment.enterFlag = enterFlag;
        mobdDiagAndClearFragment.allCoverages = allCoverages;

        mobdDiagAndClearFragment.isMainDiagnosis = isMainDiagnosis;

        return mobdDiagAndClearFragment;
    }

    public static MOBD_DiagnosisAndClearFragment getInstance() {
        // Inside MainActivity it returns the activity's current fragment cast to this type;
        // elsewhere it returns the statically held instance.
        return AppContext.getMainContext() instanceof MainActivity ? (MOBD_DiagnosisAndClearFragment) MainActivity.getCurrentFragment() : DiagnosisFragmentHolder.diagnosisAndClearFragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language is applied again only when the helper reports a change for this page type.
        if (ConfigurationHelper.configurationChanged(PageType.MOBD_DiagnosisAndClearFragment.ordinal())) {
            ce.LanguageManager.setLanguage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // History pages have no flag and get the HISTORY label.
        String pageName = this.enterFlag != null ? this.enterFlag.name() : "HISTORY";
        SubAdapter.setPageNum(PageType.MOBD_DiagnosisAndClearFragment.ordinal(), "MOBD_DiagnosisAndClearFragment(" + pageName + ")");
    }


}
