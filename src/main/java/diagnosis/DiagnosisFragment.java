/*
 * Runs vehicle fault-code diagnosis and shows the latest result as a list. The read button opens a
 * controller dialog. The static entry points getDiagnosisStateResult and startDiagnosis choose
 * either a standard OBD run or a manufacturer-specific MOBD run, based on the last ECU system
 * given to updateEcuInfo. Results arrive as numbered messages on the static diagnosisHandler. Some
 * messages collect fault codes, and messages 3 and 7 end a run: they build comma-joined code
 * strings, set the anomaly flag, save a DiagnosisRecord built from DiagnosisManager sensor values
 * and rebind the adapter. Handlers, code lists, flags and the shown record are static and are
 * rebuilt in each onCreateView, so they serve the most recently created view. DIAGNOSISFLAG gates
 * collection: a run start sets it to true, and messages 3, 7 or 9 set it back to false.
 */
package diagnosis;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alert.DialogShower;
import diagnosis2.DiagnosisCommandBuilder;
import diagnosis2.DiagnosisControllerDialog;
import app.pelvizo.PelviZo;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.DiagnosisManager;
import app.core2.DiagnosisMobdRepository;
import app.core2.BradeLorHelper;
import app.diagnosis.DiagnosisRecord;
import app.dialog.DialogManager;
import app.dialog.LoadingDialog;
import app.ecu.DtcEcuCode;
import app.ecu.model.EcuSystem;
import app.haptic.HapticHelper;
import app.diagnosis2.DiagnosisMainFragment;
import app.log.DebugLog;
import app.log.ErrorLogWriter;
import app.diagnostic.DiagnosisController;
import data.diagnosis.DiagnosisMobdRecord;
import app.nav.FragmentPage;
import comm.ObdResponseHandler;
import comm.ObdLogger;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.drive2.SensorReading;
import app.text.DataSetItemMapper;
import app.config.PageChecker;
import app.config.SpacingItemDecoration;
import app.config.ThemeUtils;
import app.config.ToastUtils;
import app.diagnosis3.DiagnosisAdapter;
import app.diagnosis3.MfrDataHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.MfrDataCategoryView;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

public class DiagnosisFragment extends Fragment implements View.OnClickListener {

    /**
     * Static; onCreateView sets it from the hosting activity each time, and onClick uses it to
     * show the controller dialog.
     */
    public static FragmentManager fragmentManager;
    /**
     * Hidden in onCreateView when evenOnceFlag is true, that is, when a record was passed in or a
     * run has started.
     */
    public TextView readButton;
    /**
     * Shows the current record through the adapter; messages 3 and 7 and view message 1 swap in a
     * new adapter.
     */
    public RecyclerView recyclerView;
    public DiagnosisAdapter adapter;
    //차량 제조사별 추가 메뉴
    public RelativeLayout mfrDataLayout;
    /**
     * Shows the ECU system name, in Korean or English depending on the app language setting.
     */
    public TextView mfrDataNameText;
    /**
     * Static arrow icon; onClick rotates it to 90 or -90 degrees to match whether the category
     * panel is open.
     */
    public static ImageView iv_diagnosis_mfrData;
    /**
     * Panel that onClick toggles between GONE and VISIBLE; for a MOBD system updateEcuInfo sets up
     * its click handling.
     */
    public MfrDataCategoryView mfrDataCategoryView;

    /**
     * Static lists of parsed codes filled by messages 4, 5 and 6. Message 7 uses them to set the
     * anomaly flag and to write one MOBD record per entry; clearAllLists replaces them with new
     * empty lists.
     */
    public static ArrayList<DtcEcuCode> confirmedDtcs = new ArrayList<DtcEcuCode>();
    public static ArrayList<DtcEcuCode> pendingDtcs = new ArrayList<DtcEcuCode>();
    public static ArrayList<DtcEcuCode> permanentDtcs = new ArrayList<DtcEcuCode>();

    /**
     * Receives diagnosis progress and results; onCreateView rebuilds it on each call, bound to the
     * looper of the thread that creates the view.
     */
    public static Handler diagnosisHandler;
    /**
     * Message 0 scrolls the list to the top; message 1 shows an empty list and resets all code
     * collections.
     */
    public static Handler diagnosisViewHandler;
    /**
     * Any message on this handler refreshes the adapter and redraws the list.
     */
    public static Handler foldHandler;
    /**
     * Comma-joined, filtered code strings built by buildDtcStrings from the three sets; messages 3
     * and 7 store them in the saved record.
     */
    public String confirmedDtcString = "";
    public String pendingDtcString = "";
    public String permanentDtcString = "";
    /**
     * Intermediate copies of the sets. buildDtcStrings appends to them without clearing, so only
     * clearAllLists empties them.
     */
    public ArrayList<String> confirmedDtcList = new ArrayList<>();
    public ArrayList<String> pendingDtcList = new ArrayList<>();
    public ArrayList<String> permanentDtcList = new ArrayList<>();
    /**
     * Sets of raw code strings from messages 0, 1 and 2; duplicate codes sent during one run
     * collapse to one entry.
     */
    public HashSet<String> confirmedDtcSet = new HashSet<>();
    public HashSet<String> pendingDtcSet = new HashSet<>();
    public HashSet<String> permanentDtcSet = new HashSet<>();

    /**
     * Last ECU system passed to updateEcuInfo. startDiagnosis reads it to choose OBD or MOBD, and
     * null means OBD.
     */
    public static EcuSystem lastDiagnosisEcuCode = null;

    /**
     * Record shown by the adapter. newInstance sets it, messages 3 and 7 replace it, and
     * onConfigurationChanged sets it to null while a run is in progress.
     */
    public static DiagnosisRecord diagnosis;

    /**
     * Told about orientation changes in onConfigurationChanged when it is not null.
     */
    public static DialogManager.DtcIconDialog dtcCodeIconDialog;
    /**
     * Null means no loading dialog is open; onClick opens the controller only while it is null.
     */
    public static LoadingDialog diagnosisLoadingDialog;

    /**
     * True while a run is collecting results; messages 0, 1, 2, 4, 5 and 6 are ignored while it is
     * false.
     */
    public static boolean DIAGNOSISFLAG = false;
    /**
     * True once a record exists or a run has started. It hides the read button, and it makes
     * startDiagnosis start the run after a 100 ms delay.
     */
    public static boolean evenOnceFlag;

    //전역 접근
    public static DiagnosisFragment newInstance(DiagnosisRecord diagnosisNewData) {
        // The record is not put in the Bundle; it goes into the static field, so args stays empty
        // and every instance shares the record. For example, newInstance(null) sets evenOnceFlag
        // to false, so the read button shows and the list is empty.
        Bundle args = new Bundle();

        if (diagnosisNewData == null) {
            evenOnceFlag = false;
        } else {
            evenOnceFlag = true;
        }

        // onCreateView passes this static value to the adapter, so a later instance shows the same
        // record until a run replaces it.
        diagnosis = diagnosisNewData;

        DiagnosisFragment fragment = new DiagnosisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //소숫점 2자리 까지 제한
    private Float roundToTwoDecimals(final Float value) {
        // A null value returns null, and so does a formatting or parsing failure, which is also
        // written to the error log.
        Float returnValue = null;
        try {
            if (value != null)
                returnValue = Float.parseFloat(String.format(Locale.US, "%.2f", value));
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorLogWriter().saveErrorLog(e);
        }

        return returnValue;
    }


    //일정시간 후 애니메이션 종료
    private void scheduleDelayedReset() {
        try {
            // Posts to the main looper, so the dismissal runs on the UI thread 2000 ms later,
            // whatever thread calls this.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Messages 3 and 7 also dismiss right away. This later call closes any loading dialog
            // that exists 2 s after, and does nothing if none does.
            handler.postDelayed(() -> {
                try {
                    dismissDiagnosisLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //수신된 코드를 화면에 보이게 하기 위해 변환
    private void buildDtcStrings() {
        // For each of the three kinds it copies the set into its list, joins the entries with
        // commas (skipping any containing "null") and passes the result through filterDtcCodes.
        // Any failure is printed and the strings keep whatever they held.
        try {
            if (confirmedDtcSet != null) {
                // The list is not cleared first, so a second call before clearAllLists appends the
                // set's codes again.
                confirmedDtcList.addAll(confirmedDtcSet);
                // The string is rebuilt only when the list has entries; otherwise it keeps its
                // earlier value, which is "" after clearAllLists.
                if (confirmedDtcList.size() != 0) {
                    confirmedDtcString = "";
                    for (int i = 0; i < confirmedDtcList.size(); i++) {
                        String tmp = confirmedDtcList.get(i);
                        if (!tmp.contains("null")) {
                            confirmedDtcString += tmp;
                            // The comma depends on the index, not on what was added. If the last
                            // entry is skipped, a trailing comma remains: ["P0301","xnull"] gives
                            // "P0301,". The split in filterDtcCodes drops that trailing empty
                            // part.
                            if (i != confirmedDtcList.size() - 1) {
                                confirmedDtcString += ",";
                            }
                        }
                    }
                }
            }
            //확정 중복 코드 제거
            confirmedDtcString = filterDtcCodes(confirmedDtcString);

            // Same steps as for confirmed codes, using the pending set, list and string.
            if (pendingDtcSet != null) {
                pendingDtcList.addAll(pendingDtcSet);
                if (pendingDtcList.size() != 0) {
                    pendingDtcString = "";
                    for (int i = 0; i < pendingDtcList.size(); i++) {
                        String tmp = pendingDtcList.get(i);
                        if (!tmp.contains("null")) {
                            pendingDtcString += tmp;
                            if (i != pendingDtcList.size() - 1) {
                                pendingDtcString += ",";
                            }
                        }
                    }
                }
            }
            //잠재 중복 코드 제거
            pendingDtcString = filterDtcCodes(pendingDtcString);

            // Same steps again for the permanent set, list and string.
            if (permanentDtcSet != null) {
                permanentDtcList.addAll(permanentDtcSet);
                if (permanentDtcList.size() != 0) {
                    permanentDtcString = "";
                    for (int i = 0; i < permanentDtcList.size(); i++) {
                        String tmp = permanentDtcList.get(i);
                        if (!tmp.contains("null")) {
                            permanentDtcString += tmp;
                            if (i != permanentDtcList.size() - 1) {
                                permanentDtcString += ",";
                            }
                        }
                    }
                }
            }
            //영구 중복 코드 제거
            permanentDtcString = filterDtcCodes(permanentDtcString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //로딩 창 표시
    public static void showDiagnosisLoadingDialog(boolean isDiagnosis, String state) {
        try {
            // Each call creates and shows a new dialog on the main context and overwrites the
            // static reference, so dismissDiagnosisLoadingDialog acts only on the latest one.
            diagnosisLoadingDialog = new LoadingDialog(AppContextHolder.getMainContext(), isDiagnosis, state);
            diagnosisLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //로딩 창 종료
    public static void dismissDiagnosisLoadingDialog() {
        try {
            // The null check lets messages 3 and 7 and the delayed reset all call this; only the
            // first call dismisses. Clearing the field lets the read button open the controller
            // again.
            if (diagnosisLoadingDialog != null) {
                diagnosisLoadingDialog.dismiss();
                diagnosisLoadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //진단코드 fltr 체계 C0000다음 00 대->소
    public final String filterDtcCodes(String dtcString) {
        // Drops a base code when the same code with a trailing "00" is also present. For example,
        // "C1234,C123400,P0100" becomes "C123400,P0100". Order is kept, and an empty input stays
        // "".
        try {
            // String.split drops trailing empty parts, so "P0301," becomes ["P0301"], and "" gives
            // one empty element.
            String[] data = dtcString.split(",");
            ArrayList<String> dataList = new ArrayList<>(Arrays.asList(data));
            ArrayList<String> removeList = new ArrayList<>();


            //확정 제거
            for (String tmp : dataList) {
                // Only 7-character entries can cause removal, and only when they end in "00";
                // shorter or longer entries never remove anything.
                if (tmp != null && !tmp.equals("") && tmp.length() == 7) {
                    for (String tmp2 : dataList) {
                        // Both parts come from the outer entry tmp; the inner loop only compares
                        // each tmp2 against the 5-character prefix.
                        String sub = tmp.substring(tmp.length() - 2, tmp.length());
                        String sub2 = tmp.substring(0, tmp.length() - 2);

                        // For "C123400", sub is "00" and sub2 is "C1234", so any entry equal to
                        // "C1234" is marked.
                        if (sub.equals("00") && sub2.equals(tmp2)) {
                            removeList.add(tmp2);
                        }
                    }
                }
            }

            // removeAll drops every copy of a marked code, so duplicate base codes all go.
            dataList.removeAll(removeList);

            String result = "";
            // Rejoins the remaining entries with commas in their original order.
            for (int i = 0; i < dataList.size(); i++) {
                result += dataList.get(i);
                if (i != dataList.size() - 1) {
                    result += ",";
                }
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception, such as a null input, the input is returned unchanged.
        return dtcString;
    }

    //클릭 이벤트
    @Override
    public void onClick(View v) {
        // Handles two views: the read button and the manufacturer data row.
        int viewId = v.getId();
        if (viewId == R.id.tv_diagnosis_read) {
            // While a loading dialog is open, a tap on read does nothing.
            if (diagnosisLoadingDialog == null) {
                // Stored in a static field of DiagnosisMainFragment so message 3 can dismiss this
                // dialog when the run finishes.
                DiagnosisMainFragment.diagnosisRemoveBottomSheet = new DiagnosisControllerDialog(true);
                DialogShower.show(DiagnosisMainFragment.diagnosisRemoveBottomSheet, fragmentManager, "DiagnosisFragment");
            }
        } else if (viewId == R.id.rl_diagnosis_mfrData) {
            // Reads the shared isShow before it is flipped at the end. When it is true the arrow
            // turns to 90 degrees and the panel hides, and isShow becomes false.
            if (MfrDataCategoryView.isShow) {
                iv_diagnosis_mfrData.setRotation(90);
                mfrDataCategoryView.setVisibility(View.GONE);
            } else {
                iv_diagnosis_mfrData.setRotation(-90);
                mfrDataCategoryView.setVisibility(View.VISIBLE);
            }
            // Tells the category view which page triggered the toggle, using the DiagnosisFragment
            // page ordinal.
            if (mfrDataCategoryView != null) {
                if (mfrDataCategoryView.setClickHandler != null) {
                    mfrDataCategoryView.setClickHandler.obtainMessage(FragmentPage.DiagnosisFragment.ordinal()).sendToTarget();
                }
            }
            // Flipped after the view update and the handler message, so both see the state from
            // before the click.
            MfrDataCategoryView.isShow = !MfrDataCategoryView.isShow;
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs only when PageChecker reports a change for this page.
        if (PageChecker.configurationChanged(FragmentPage.DiagnosisFragment.ordinal())) {
            //Dialog Language
            String language = AppSettings.getLanguage(getContext());
            // Reapplies the app's chosen language to the resources, so views inflated again below
            // use that language instead of the device default.
            Locale locale = new Locale(language);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);

            // Rebuilds the view by calling onCreateView again into the fragment's root group. This
            // recreates the static handlers and the adapter, so messages sent afterwards reach the
            // new views.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // During a run the shown record is set to null, so the rebuilt list starts empty
                // while new results are collected.
                if (DIAGNOSISFLAG) {
                    diagnosis = null;
                }
                ViewGroup vg = (ViewGroup) getView();
                vg.removeAllViews();
                vg.addView(onCreateView(getActivity().getLayoutInflater(), vg, null));

                // The icon dialog is told about the new orientation so it can adjust.
                if (dtcCodeIconDialog != null) {
                    dtcCodeIconDialog.changedOrientation();
                }
            }
        }
    }

    //각 변수 초기화
    public final void clearAllLists() {
        // Assigns new collections instead of clearing the old ones, so any code holding an old
        // reference keeps its old contents. View message 1 calls this at the start of a run.
        this.confirmedDtcSet = new HashSet<>();
        this.confirmedDtcList = new ArrayList<>();
        this.confirmedDtcString = "";
        this.pendingDtcSet = new HashSet<>();
        this.pendingDtcList = new ArrayList<>();
        this.pendingDtcString = "";
        this.permanentDtcSet = new HashSet<>();
        this.permanentDtcList = new ArrayList<>();
        this.permanentDtcString = "";

        // The static parsed-code lists are reset too, so message 7 sees only codes from the
        // current run.
        confirmedDtcs = new ArrayList<>();
        pendingDtcs = new ArrayList<>();
        permanentDtcs = new ArrayList<>();
    }

    //차량 제조사별 EcuCode 별로 메뉴 관리
    public final void updateEcuInfo(Context context, EcuSystem car_ecuSystem) {

        // A null system skips the label and panel setup, but it is still stored below.
        if (car_ecuSystem != null) {
            try {
                String ecuSystem;
                // Chooses the Korean or English name by the app language setting.
                if (AppSettings.isKorean(context))
                    ecuSystem = car_ecuSystem.name_ko;
                else
                    ecuSystem = car_ecuSystem.name_en;

                mfrDataNameText.setText(ecuSystem);

                // Only a system whose ecu_code is "MOBD" sets up clicks in the category panel.
                if (car_ecuSystem.ecu_code.equals("MOBD")) {
                    if (mfrDataCategoryView != null) {
                        mfrDataCategoryView.initClick(FragmentPage.DiagnosisFragment.ordinal());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stored even when null, which makes startDiagnosis fall back to an OBD run.
        lastDiagnosisEcuCode = car_ecuSystem;
    }

    //OBD or MOBD 진단
    public static boolean getDiagnosisStateResult(String diagnosisCode_extra) {
        try {
            // Returns true only when startDiagnosis is reached and returns true; every other path,
            // including exceptions, returns false.
            Context context = AppContextHolder.getMainContext();
            // Requires a connected device with setup finished; otherwise it only shows an error
            // toast.
            if (AppConstants.getConnectedBtAndFinishSetting()) {
                // If isObdInfocar(true) is true the run starts. Otherwise, outside Korea, only the
                // codes "SIAMPLE" and "STANDARD" can start a run, and any other case shows the
                // not-Infocar dialog.
                if (AppSettings.isObdInfocar(true)) {
                    return startDiagnosis(diagnosisCode_extra);
                } else if (!SplashActivity.isKorea() && (diagnosisCode_extra.equals("SIAMPLE") || diagnosisCode_extra.equals("STANDARD"))) {
                    return startDiagnosis(diagnosisCode_extra);
                } else {
                    DialogManager dialogManager = new DialogManager(context);
                    dialogManager.isNotInfocarObd();
                }
            } else {
                // When not connected, a ConnectedCarDataState of 2 selects the MOBD error message;
                // any other state shows the general diagnosis error.
                if (AppConstants.ConnectedCarDataState == 2) {
                    ToastUtils.normal(
                            AppContextHolder.getMainContext(),
                            AppContextHolder.getMainContext().getString(R.string.mobd_error_message_03)
                    );
                } else {
                    ToastUtils.normal(
                            AppContextHolder.getMainContext(),
                            AppContextHolder.getMainContext().getString(R.string.diagnosis_error_message_3)
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //진단 타입 확인
    public static boolean startDiagnosis(String diagnosisCode_extra) {
        // Both branches pick the same path: no last ECU goes to the OBD bottom sheet; a
        // system_code that is not null goes to MOBD; a null system_code goes to MOBD when ecu_code
        // is "MOBD" and to OBD otherwise. When evenOnceFlag is true, the start is delayed by 100
        // ms on the main looper.
        if (evenOnceFlag) {
            // A protocol of "DiagnosisPush" means a run is already under way, so a toast is shown
            // and false is returned.
            if (!AppConstants.BluetoothPushProtocol.equals("DiagnosisPush")) {
                final Handler delayRunHandler = new Handler(Looper.getMainLooper());
                delayRunHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the static ECU when the delayed task runs, not when it was posted,
                        // so a change within the 100 ms delay takes effect.
                        if (lastDiagnosisEcuCode != null) {
                            if (lastDiagnosisEcuCode.system_code == null) {
                                if (!lastDiagnosisEcuCode.ecu_code.equals("MOBD")) {
                                    //OBD
                                    DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
                                    diagnosisFragment.startDiagnosisBottomSheet(diagnosisCode_extra);
                                } else {
                                    DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
                                    diagnosisFragment.startDiagnosisMOBD(lastDiagnosisEcuCode);
                                }
                            } else {
                                DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
                                diagnosisFragment.startDiagnosisMOBD(lastDiagnosisEcuCode);
                            }
                        } else {
                            //OBD
                            DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
                            diagnosisFragment.startDiagnosisBottomSheet(diagnosisCode_extra);
                        }

                    }
                }, 100);
                // Returns true as soon as the task is posted, before the run has begun.
                return true;
            } else {
                ToastUtils.normal(
                        AppContextHolder.getMainContext(),
                        R.string.mobd_error_message_03);
                return false;
            }
        } else {
            if (!AppConstants.BluetoothPushProtocol.equals("DiagnosisPush")) {
                // Example: with a last ECU whose system_code is null and ecu_code is "OBD2", this
                // leads to startDiagnosisBottomSheet with the given code.
                if (lastDiagnosisEcuCode != null) {
                    if (lastDiagnosisEcuCode.system_code == null) {
                        if (!lastDiagnosisEcuCode.ecu_code.equals("MOBD")) {
                            //OBD
                            DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
                            diagnosisFragment.startDiagnosisBottomSheet(diagnosisCode_extra);
                        } else {
                            DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
                            diagnosisFragment.startDiagnosisMOBD(lastDiagnosisEcuCode);
                        }
                    } else {
                        DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
                        diagnosisFragment.startDiagnosisMOBD(lastDiagnosisEcuCode);
                    }
                } else {
                    //OBD
                    DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
                    diagnosisFragment.startDiagnosisBottomSheet(diagnosisCode_extra);
                }
            } else {
                ToastUtils.normal(
                        AppContextHolder.getMainContext(),
                        R.string.mobd_error_message_03);
                return false;
            }
            // Returns true once the run has started, synchronously in this branch.
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In the light theme the root layout gets a white background; the layout's own background
        // is used otherwise.
        View v = inflater.inflate(R.layout.fragment_diagnosis, container, false);
        if (ThemeUtils.isLightTheme(getContext())) {
            v.findViewById(R.id.cl_diagnosis).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Refreshed on every view creation so onClick shows dialogs on the current activity.
        fragmentManager = getActivity().getSupportFragmentManager();

        readButton = v.findViewById(R.id.tv_diagnosis_read);
        readButton.setOnClickListener(DiagnosisFragment.this);
        // Hides read once a record exists or a run has started; view message 1 does not show it
        // again.
        if (evenOnceFlag) {
            readButton.setVisibility(View.GONE);
        }
        recyclerView = v.findViewById(R.id.rv_diagnosis);

        // The decoration takes horizontal spacing, zero vertical spacing, bottom spacing and a
        // single column, matching the linear list.
        int horizontalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.replayIconMargin);
        int verticalSpacing = 0;
        int bottomSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.editMainMenuIconLength);
        int spanCount = 1;

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(horizontalSpacing, verticalSpacing, bottomSpacing, spanCount);
        recyclerView.addItemDecoration(spacingItemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(true); // 프래그먼트 스크롤 안에서 여기만 스크롤 할 수 있게 설정
        // The adapter gets the static record; null gives an empty list.
        adapter = new DiagnosisAdapter(getContext(), diagnosis);
        recyclerView.setAdapter(adapter);

        // Refreshes the existing adapter without replacing the record.
        foldHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                adapter.notifyDataSetChanged();
                recyclerView.invalidate();
                return false;
            }
        });

        // Message codes: 0, 1 and 2 add a raw code string; 4, 5 and 6 add lists of parsed codes; 7
        // and 3 finish a run and save a record; 9 ends a run without saving. Exceptions are
        // printed and written to the error log, and the message is still reported as not handled.
        diagnosisHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 7: {
                            try {
                                // Queues the 2 s dismissal and then dismisses at once, so a
                                // loading dialog opened again within 2 s is also closed.
                                scheduleDelayedReset();

                                dismissDiagnosisLoadingDialog();

                                // Builds the instance strings from the raw sets before they are
                                // checked and stored below.
                                buildDtcStrings();

                                // These locals shadow the static fields of the same name and point
                                // at the same lists.
                                ArrayList<DtcEcuCode> confirmedDtcs = DiagnosisFragment.confirmedDtcs;
                                ArrayList<DtcEcuCode> pendingDtcs = DiagnosisFragment.pendingDtcs;
                                ArrayList<DtcEcuCode> permanentDtcs = DiagnosisFragment.permanentDtcs;

                                // The value set here is recomputed below with string checks added,
                                // so the later value is the one the record stores.
                                if (confirmedDtcs != null && !confirmedDtcs.isEmpty()) {
                                    DiagnosisManager.setDiagnosisIsAnomaly(1);
                                } else if (pendingDtcs != null && !pendingDtcs.isEmpty()) {
                                    DiagnosisManager.setDiagnosisIsAnomaly(1);
                                } else if (permanentDtcs != null && !permanentDtcs.isEmpty()) {
                                    DiagnosisManager.setDiagnosisIsAnomaly(1);
                                } else {
                                    DiagnosisManager.setDiagnosisIsAnomaly(0);
                                }

                                // Cleared before the record is built, so collection messages that
                                // arrive later are ignored.
                                DIAGNOSISFLAG = false;

                                // The anomaly flag is 1 if any parsed list or any built string has
                                // content; only when all six are empty is it 0.
                                if (confirmedDtcs != null && !confirmedDtcs.isEmpty()
                                        || pendingDtcs != null && !pendingDtcs.isEmpty()
                                        || permanentDtcs != null && !permanentDtcs.isEmpty()
                                        || !confirmedDtcString.equals("")
                                        || !pendingDtcString.equals("")
                                        || !permanentDtcString.equals("")) {
                                    DiagnosisManager.setDiagnosisIsAnomaly(1);
                                } else {
                                    DiagnosisManager.setDiagnosisIsAnomaly(0);
                                }

                                // Joins each entry's dtcCode with commas, and an empty list gives
                                // "". These locals shadow the instance strings of the same names.
                                String confirmedDtcString = "";
                                for (int i = 0; i < confirmedDtcs.size(); i++) {
                                    confirmedDtcString += confirmedDtcs.get(i).dtcCode;
                                    if (i != confirmedDtcs.size() - 1) {
                                        confirmedDtcString += ",";
                                    }
                                }

                                String pendingDtcString = "";
                                for (int i = 0; i < pendingDtcs.size(); i++) {
                                    pendingDtcString += pendingDtcs.get(i).dtcCode;
                                    if (i != pendingDtcs.size() - 1) {
                                        pendingDtcString += ",";
                                    }
                                }

                                String permanentDtcString = "";
                                for (int i = 0; i < permanentDtcs.size(); i++) {
                                    permanentDtcString += permanentDtcs.get(i).dtcCode;
                                    if (i != permanentDtcs.size() - 1) {
                                        permanentDtcString += ",";
                                    }
                                }

                                // msg.obj must be a String. Another type makes the cast throw, and
                                // the catch below skips saving.
                                String currentTime_string = (String) msg.obj;
                                // Both times are read once and reused for the record and for every
                                // MOBD row, so they all share one timestamp.
                                String globalDatetime = new DateUtil().getGlobalTime();
                                String realDatetime = new DateUtil().getRealTime();
                                // Each sensor value is rounded to two decimals; a null value stays
                                // null. The code strings come from the this-qualified instance
                                // fields, and msg.obj is the last argument.
                                diagnosis = new DiagnosisRecord(0, CarInfoManager.getUserSN(), null, DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisSpeed()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisRPM()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisAPS()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisTPS()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisRPS()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisMAF()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelLevel()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisTorque()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEngineLoad()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelTrimB1S()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelTrimB2S()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisIntakePress()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEngineCoolantTemp()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEngineOilTemp()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelTrimB1L()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelTrimB2L()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisAmbientAirTemp()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisAbsolutePress()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisBatteryVoltage()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisDPF1()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisDPFTemp()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisIntakeAirTemp()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEGT1()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEGT2()), DiagnosisFragment.this.confirmedDtcString, realDatetime, null, 0.0f, globalDatetime,
                                        BradeLorHelper.getDrvValue(), realDatetime, globalDatetime, 0,
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor1Volt()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor2Volt()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor3Volt()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor4Volt()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor1Volt()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor2Volt()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor3Volt()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor4Volt()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor1Trim()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor2Trim()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor3Trim()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor4Trim()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor1Trim()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor2Trim()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor3Trim()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor4Trim()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisHybridBatteryT()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisTimeAdvance()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisMafRatio()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEvaporativePurge()),
                                        DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisSystemVaporPress()),
                                        DiagnosisManager.getDiagnosisIsAnomaly(),
                                        DiagnosisFragment.this.pendingDtcString,
                                        DiagnosisFragment.this.permanentDtcString,
                                        currentTime_string
                                );

                                // Saves the record before the per-code MOBD rows are written.
                                DiagnosisManager manager = new DiagnosisManager();
                                manager.insertDiagnosis(diagnosis);

                                //MOBD 진단 코드 저장
                                ArrayList<DiagnosisMobdRecord> mobdRecords = new ArrayList<>();
                                int index = 1;
                                for (DtcEcuCode dtc : confirmedDtcs) {
                                    String dtcCode = dtc.dtcCode;
                                    // comm_spec supplies the ECU system code for the row. A null
                                    // comm_spec throws, and the catch then skips the insert and
                                    // the list refresh.
                                    PelviZo pelviZo = dtc.comm_spec;
                                    String recordId = globalDatetime + "_" + String.valueOf(index);
                                    index++;
                                    mobdRecords.add(new DiagnosisMobdRecord(0, recordId, globalDatetime, null, dtcCode, "Confirmed",
                                            pelviZo.ecu_system_code, realDatetime, realDatetime, null, globalDatetime));
                                }
                                for (DtcEcuCode dtc : pendingDtcs) {
                                    String dtcCode = dtc.dtcCode;
                                    PelviZo pelviZo = dtc.comm_spec;
                                    String recordId = globalDatetime + "_" + String.valueOf(index);
                                    index++;
                                    mobdRecords.add(new DiagnosisMobdRecord(0, recordId, globalDatetime, null, dtcCode, "Pending",
                                            pelviZo.ecu_system_code, realDatetime, realDatetime, null, globalDatetime));
                                }
                                for (DtcEcuCode dtc : permanentDtcs) {
                                    String dtcCode = dtc.dtcCode;
                                    PelviZo pelviZo = dtc.comm_spec;
                                    String recordId = globalDatetime + "_" + String.valueOf(index);
                                    index++;
                                    mobdRecords.add(new DiagnosisMobdRecord(0, recordId, globalDatetime, null, dtcCode, "Permanent",
                                            pelviZo.ecu_system_code, realDatetime, realDatetime, null, globalDatetime));
                                }
                                // All rows are written in one call after every list has been
                                // walked.
                                new DiagnosisMobdRepository().diagnosisMOBDInsert(getContext(), mobdRecords);

                                // A new adapter bound to the new record replaces the old one, so
                                // the list shows this run.
                                adapter = new DiagnosisAdapter(getContext(), diagnosis);
                                recyclerView.setAdapter(adapter);

                                adapter.notifyDataSetChanged();
                                recyclerView.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        // Ends the run without building or saving a record. It closes the loading
                        // dialog after 2 s and returns the protocol to "RealDataPush" so a new run
                        // can start.
                        case 9: {
                            scheduleDelayedReset();

                            DIAGNOSISFLAG = false;

                            AppConstants.BluetoothPushProtocol = "RealDataPush";
                        }
                        break;
                        // Raw confirmed code from a SensorReading. Codes containing "null" are
                        // dropped, and the set removes duplicates.
                        case 0: {
                            if (DIAGNOSISFLAG) {
                                SensorReading data = (SensorReading) msg.obj;
                                if (!data.DTC_code.contains("null")) {
                                    confirmedDtcSet.add(data.DTC_code); //확정
                                }
                            }
                        }
                        break;
                        // Same rule as message 0, but for pending codes.
                        case 1: {
                            if (DIAGNOSISFLAG) {
                                SensorReading data = (SensorReading) msg.obj;
                                if (!data.DTC_code.contains("null")) {
                                    pendingDtcSet.add(data.DTC_code); //잠재
                                }
                            }
                        }
                        break;
                        // Same rule as message 0, but for permanent codes.
                        case 2: {
                            if (DIAGNOSISFLAG) {
                                SensorReading data = (SensorReading) msg.obj;
                                if (!data.DTC_code.contains("null")) {
                                    permanentDtcSet.add(data.DTC_code); //영구
                                }
                            }
                        }
                        break;
                        // Finishes an OBD run: it gives haptic feedback, hides the main option
                        // menu text, logs completion, closes the controller and loading dialogs,
                        // clears the run flag and resets the protocol, then saves the record on
                        // the UI thread.
                        case 3: {
                            HapticHelper.haptic();

                            scheduleDelayedReset();
                            AppContextHolder.getMainActivity().tv_txtOptionMenu.setVisibility(View.GONE);
                            new ObdLogger().saveLog("Complete Diagnosis");
                            try {
                                // The controller dialog stored by onClick is dismissed here; a
                                // failure is printed and does not stop the rest.
                                if (DiagnosisMainFragment.diagnosisRemoveBottomSheet != null) {
                                    DiagnosisMainFragment.diagnosisRemoveBottomSheet.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dismissDiagnosisLoadingDialog();

                            DIAGNOSISFLAG = false;

                            // Resetting the protocol is what lets startDiagnosis accept the next
                            // run.
                            AppConstants.BluetoothPushProtocol = "RealDataPush";

                            // Needs the fragment to be attached to an activity; a null activity
                            // throws, and the outer catch logs it.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        buildDtcStrings();

                                        // The anomaly flag here depends only on the three built
                                        // strings: 0 when all are empty, 1 otherwise.
                                        if (DiagnosisFragment.this.confirmedDtcString.equals("")
                                                && DiagnosisFragment.this.pendingDtcString.equals("")
                                                && DiagnosisFragment.this.permanentDtcString.equals("")) {
                                            DiagnosisManager.setDiagnosisIsAnomaly(0);
                                        } else {
                                            DiagnosisManager.setDiagnosisIsAnomaly(1);
                                        }
                                        // Each time argument calls DateUtil again, so the real and
                                        // global times are separate readings. The last argument is
                                        // the fixed label "OBD2" instead of a message value.
                                        diagnosis = new DiagnosisRecord(0, CarInfoManager.getUserSN(), null, DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisSpeed()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisRPM()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisAPS()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisTPS()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisRPS()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisMAF()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelLevel()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisTorque()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEngineLoad()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelTrimB1S()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelTrimB2S()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisIntakePress()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEngineCoolantTemp()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEngineOilTemp()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelTrimB1L()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisFuelTrimB2L()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisAmbientAirTemp()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisAbsolutePress()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisBatteryVoltage()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisDPF1()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisDPFTemp()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisIntakeAirTemp()), DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEGT1()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEGT2()), DiagnosisFragment.this.confirmedDtcString, new DateUtil().getRealTime(), null, 0.0f, new DateUtil().getGlobalTime(), BradeLorHelper.getDrvValue(),
                                                new DateUtil().getRealTime(), new DateUtil().getGlobalTime(), 0,
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor1Volt()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor2Volt()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor3Volt()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor4Volt()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor1Volt()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor2Volt()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor3Volt()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor4Volt()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor1Trim()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor2Trim()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor3Trim()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank1Sensor4Trim()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor1Trim()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor2Trim()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor3Trim()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisO2Bank2Sensor4Trim()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisHybridBatteryT()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisTimeAdvance()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisMafRatio()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisEvaporativePurge()),
                                                DiagnosisFragment.this.roundToTwoDecimals(DiagnosisManager.getDiagnosisSystemVaporPress()),
                                                DiagnosisManager.getDiagnosisIsAnomaly(), DiagnosisFragment.this.pendingDtcString,
                                                DiagnosisFragment.this.permanentDtcString,
                                                "OBD2"
                                        );

                                        DiagnosisManager manager = new DiagnosisManager();

                                        // Saves the record and then rebinds a new adapter so the
                                        // list shows it.
                                        manager.insertDiagnosis(diagnosis);
                                        adapter = new DiagnosisAdapter(getContext(), diagnosis);
                                        recyclerView.setAdapter(adapter);

                                        adapter.notifyDataSetChanged();
                                        recyclerView.invalidate();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                        // Appends a list of parsed confirmed codes, only during a run. A msg.obj
                        // that is not a list throws, and the exception is printed.
                        case 4: {
                            try {
                                if (DIAGNOSISFLAG) {
                                    ArrayList<DtcEcuCode> data = (ArrayList<DtcEcuCode>) msg.obj;
                                    confirmedDtcs.addAll(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        // Same rule as message 4, but for pending codes.
                        case 5: {
                            try {
                                if (DIAGNOSISFLAG) {
                                    ArrayList<DtcEcuCode> data = (ArrayList<DtcEcuCode>) msg.obj;
                                    pendingDtcs.addAll(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        // Same rule as message 4, but for permanent codes.
                        case 6: {
                            try {
                                if (DIAGNOSISFLAG) {
                                    ArrayList<DtcEcuCode> data = (ArrayList<DtcEcuCode>) msg.obj;
                                    permanentDtcs.addAll(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorLogWriter().saveErrorLog(e);
                }
                return false;
            }
        });

        diagnosisViewHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    switch (msg.what) {
                        case 0:
                            // Scrolls to the first item of the current list.
                            recyclerView.getLayoutManager().scrollToPosition(0);
                            break;
                        case 1: {
                            // Resets for a new run: read stays hidden because only onCreateView
                            // checks the flag, the list shows an empty adapter, and every code
                            // collection is replaced.
                            evenOnceFlag = false;
                            adapter = new DiagnosisAdapter(getContext(), null);
                            recyclerView.setAdapter(adapter);

                            adapter.notifyDataSetChanged();
                            recyclerView.invalidate();

                            clearAllLists();
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // The manufacturer data row gets a touch listener from DataSetItemMapper and routes clicks
        // to onClick.
        mfrDataLayout = v.findViewById(R.id.rl_diagnosis_mfrData);
        DataSetItemMapper.setTouchListenerLayout(mfrDataLayout);
        mfrDataLayout.setOnClickListener(this);
        mfrDataNameText = v.findViewById(R.id.tv_diagnosis_mfrData);
        iv_diagnosis_mfrData = v.findViewById(R.id.iv_diagnosis_mfrData);
        mfrDataCategoryView = v.findViewById(R.id.mdcv_diagnosis);
        // The static category-view handler is rebuilt with this fragment, so its messages reach
        // the latest instance.
        MfrDataCategoryView.handler = new Handler(new MfrDataHandler(this));

        // Reapplies the last ECU system so the label and panel survive a view rebuild.
        updateEcuInfo(getContext(), lastDiagnosisEcuCode);

        return v;
    }

    public void startDiagnosisBottomSheet(String makerDiagnosisType) {
        try {
            // Posted messages are handled later on the handler's looper, after this method
            // returns, so the reset runs after the flags below are set.
            diagnosisViewHandler.obtainMessage(1).sendToTarget();

            // The back flag is set even when the device is not connected.
            MainActivity.isDiagnosisBack = true;
            if (AppConstants.getConnectedBtAndFinishSetting()) {
                // Clears earlier response data before the new run's PID requests are built.
                new ObdResponseHandler().clearDataArray();

                diagnosisViewHandler.obtainMessage(0).sendToTarget();

                // Turns on result collection before the protocol switch, so codes that arrive
                // first are not ignored.
                DIAGNOSISFLAG = true;
                evenOnceFlag = true;

                // The request list comes from DiagnosisCommandBuilder, using the maker diagnosis
                // type and the stored vehicle maker ID for the current user.
                PidScheduler.initDiagnosisPidCount();
                PidScheduler.requestDiagnosisPidArray = new ArrayList<>(new DiagnosisCommandBuilder().getDiagnosisArray(AppContextHolder.getMainContext(), makerDiagnosisType, new CarPrefs().getDetailDiagnosisVehicleMakerID(AppContextHolder.getMainContext(), CarInfoManager.getUserSN())));
                // From here on startDiagnosis refuses new runs until message 3 or 9 sets the
                // protocol back.
                AppConstants.BluetoothPushProtocol = "DiagnosisPush";
            } else {
                // Not connected: only a toast is shown, and the flags stay unchanged.
                ToastUtils.normal(getContext(), getString(R.string.diagnosis_error_message_3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDiagnosisMOBD(EcuSystem car_ecuSystem) {
        try {
            MainActivity.isDiagnosisBack = true;
            DebugLog.e("startDiagnosisMOBD car_ecuSystem : " + car_ecuSystem);
            if (car_ecuSystem != null) {
                // A system_code that is not null selects a manufacturer ECU, and its ecu_code is
                // sent to the controller.
                if (car_ecuSystem.system_code != null) {
                    String selectedMfrDtcEcu = car_ecuSystem.ecu_code;

                    if (AppConstants.getConnectedBtAndFinishSetting()) {
                        // startDiagnosis calls this on a new, unattached instance, so the list is
                        // scrolled through the static view handler and the main context is used.
                        diagnosisViewHandler.obtainMessage(1).sendToTarget();
                        diagnosisViewHandler.obtainMessage(0).sendToTarget();
                        DIAGNOSISFLAG = true;
                        evenOnceFlag = true;
                        new DiagnosisController().diagnosisMOBDDataStart(AppContextHolder.getMainContext(), selectedMfrDtcEcu);
                    } else {
                        // Not connected: only a toast is shown, and no run starts.
                        ToastUtils.normal(AppContextHolder.getMainContext(), R.string.diagnosis_error_message_3);
                    }
                } else if (car_ecuSystem.ecu_code.equals("OBD2")) {

                } else if (car_ecuSystem.ecu_code.equals("MOBD")) {
                    // The "MOBD" path clears the list and starts the run without the connection
                    // check or the scroll used above.
                    diagnosisViewHandler.obtainMessage(1).sendToTarget();
                    DIAGNOSISFLAG = true;
                    evenOnceFlag = true;
                    new DiagnosisController().diagnosisMOBDDataStart(AppContextHolder.getMainContext(), "MOBD");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
