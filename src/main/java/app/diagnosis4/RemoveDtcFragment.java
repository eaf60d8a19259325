/*
 * Screen for clearing diagnostic trouble codes. onCreateView builds three help title/content pairs
 * and wires the remove button and the manufacturer-category toggle. It also creates the static
 * diagnosisHandler, which tracks removal progress, and a toast handler. getRemoveStateResult
 * checks the connection and adapter, then removeDtcForEcu either starts an ECU-specific clear
 * through DiagnosisController or queues clear commands via requestDiagnosisRemove. Messages with
 * what 0 to 2 collect codes, and 3 or 9 end the removal. Much state is static, so the latest
 * onCreateView owns the handlers, and lastRemoveEcuCode outlives any single instance.
 */
package app.diagnosis4;

import app.alert.BulletLeadingMarginSpan;

import app.config.PageChecker;
import app.config.ToastUtils;

import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.diagnostic.DiagnosisController;
import app.diagnostic.DiagnosisDataHelper;

import app.diagnosis2.DiagnosisMainFragment;

import diagnosis2.DiagnosisCommandBuilder;

import diagnosis.DiagnosisFragment;

import app.dialog.DialogManager;

import display.DisplayUtil;

import app.drive2.SensorReading;

import app.ecu.model.EcuSystem;

import app.log.DebugLog;

import app.nav.FragmentPage;

import app.obd.PidScheduler;

import app.prefs.AppSettings;
import app.prefs.CarPrefs;

import app.touch.ButtonTouchListener2;
import app.haptic.HapticHelper;

import comm.ObdLogger;
import comm.ObdResponseHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.MfrDataCategoryView;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

public class RemoveDtcFragment extends Fragment {

    /**
     * Static so RemoveButtonListener can show its bottom sheet; it is set on each onCreateView.
     */
    public static FragmentManager fragmentManager;
    public LinearLayout contentsLayout;

    public TextView removeButton;

    /**
     * Replaced on every onCreateView. Messages with what 0 to 2 report codes, 3 completes the
     * removal and 9 ends it without the completion feedback.
     */
    public static Handler diagnosisHandler;

    /**
     * Receives one empty message when a removal completes (what 3) and shows the completion toast.
     */
    public Handler dialogHandler;

    /**
     * Codes reported during a removal; a HashSet counts a repeated code once. removeDtcForEcu
     * replaces it with an empty set before each removal.
     */
    public static HashSet<String> removeCodes = new HashSet<>();
    /**
     * Set true when a clear is requested and set back to false when diagnosisHandler receives what
     * 3 or 9.
     */
    public static boolean REMOVEFLAG = false;

    public RelativeLayout mfrDataLayout;
    public TextView mfrDataTitle;
    /**
     * Static so EcuSystemHandler can turn it; 90 means collapsed and -90 means expanded.
     */
    public static ImageView iv_rmDtc_mfrData;
    public MfrDataCategoryView mfrDataCategoryView;

    /**
     * The ECU system that removal targets; null routes removal to requestDiagnosisRemove. It is
     * written by getRemoveDtcFragment and updateEcuSystem and read by removeDtcForEcu.
     */
    public static EcuSystem lastRemoveEcuCode = null;
    public static void initProgressBar() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_remove_dtc, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();

        contentsLayout = v.findViewById(R.id.ll_removeDTC_contents);
        DisplayUtil.init(getContext());

        // The three help sections are looked up by built names: i = 0 gives help_removeDTC_title01
        // and help_removeDTC_contents01. Locale.US keeps the %02d digits ASCII in every locale.
        for (int i = 0; i < 3; i++) {
            TextView title = new TextView(getContext());
            try {
                // getIdentifier returns 0 for a missing name, and setText(0) throws
                // Resources.NotFoundException, which sends control to the fallback that uses the
                // R.string constants directly.
                title.setText(getResources().getIdentifier("help_removeDTC_title" + String.format(Locale.US, "%02d", i + 1), "string", getContext().getPackageName()));
            } catch (Exception e) {
                switch (i) {
                    case 0:
                        try {
                            title.setText(R.string.help_removeDTC_title01);
                        } catch (Exception p) {
                            title.setText("");
                        }
                        break;
                    case 1:
                        try {
                            title.setText(R.string.help_removeDTC_title02);
                        } catch (Exception p) {
                            title.setText("");
                        }
                        break;
                    case 2:
                        try {
                            title.setText(R.string.help_removeDTC_title03);
                        } catch (Exception p) {
                            title.setText("");
                        }
                        break;
                }
            }
            title.setTextColor(getResources().getColor(R.color.clr_000000_ffffff, null));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.settingTextSize5));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.replayIconMargin);
            // The first title gets only a bottom margin; the later ones also get a top margin to
            // separate them from the previous content.
            if (i == 0) {
                layoutParams.setMargins(0, 0, 0, margin);
            } else {
                layoutParams.setMargins(0, margin, 0, margin);
            }
            title.setLayoutParams(layoutParams);

            TextView content = new TextView(getContext());
            content.setTextColor(getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null));
            content.setLineSpacing(0, 1.2f);
            content.setLetterSpacing(-0.02f);
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.settingTextSize8));

            try {
                // Same name-based lookup as the titles. If it fails, the switch below supplies the
                // direct constant, and an empty text is the last resort.
                String string = getContext().getResources().getString(getResources().getIdentifier("help_removeDTC_contents" + String.format(Locale.US, "%02d", i + 1), "string", getContext().getPackageName()));
                final SpannableStringBuilder ssb = new SpannableStringBuilder(string);
                ssb.setSpan(new BulletLeadingMarginSpan(), 0, string.length(), 0);
                content.setText(string);
            } catch (Exception e) {
                try {
                    String string = "";
                    switch (i) {
                        case 0:
                            string = getContext().getResources().getString(R.string.help_removeDTC_contents01);
                            break;
                        case 1:
                            string = getContext().getResources().getString(R.string.help_removeDTC_contents02);
                            break;
                        case 2:
                            string = getContext().getResources().getString(R.string.help_removeDTC_contents03);
                            break;
                    }
                    final SpannableStringBuilder ssb = new SpannableStringBuilder(string);
                    ssb.setSpan(new BulletLeadingMarginSpan(), 0, string.length(), 0);
                    content.setText(string);
                } catch (Exception p) {
                    content.setText("");
                }
            }

            contentsLayout.addView(title);
            contentsLayout.addView(content);
        }

        removeButton = v.findViewById(R.id.tv_remove_dtc);

        // Korean keeps the layout's own button text; every other language gets basic_remove.
        if (!AppSettings.isKorean(getContext())) {
            removeButton.setText(R.string.basic_remove);
        }

        removeButton.setOnClickListener(new RemoveButtonListener());

        diagnosisHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                SensorReading sensorInfo = null;
                try {
                    // The cast happens before the switch, so a message whose obj is not a
                    // SensorReading throws here and is dropped whatever its what, including 3. A
                    // null obj passes the cast.
                    sensorInfo = (SensorReading) message.obj;

                    switch (message.what) {
                        case 3: {
                            HapticHelper.haptic();

                            new ObdLogger().saveLog("Complete Remove DTC");
                            // isDiagnosisBack, set true when the removal started, is cleared only
                            // two seconds later.
                            scheduleDiagnosisBackReset(RemoveDtcFragment.this);
                            // Restores RealDataPush, the protocol that requestDiagnosisRemove
                            // replaced with DiagnosisDeletePush.
                            AppConstants.BluetoothPushProtocol = AppConstants.RealDataPush;

                            try {
                                if(DiagnosisMainFragment.diagnosisRemoveBottomSheet != null){
                                    DiagnosisMainFragment.diagnosisRemoveBottomSheet.dismiss();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            DiagnosisFragment.dismissDiagnosisLoadingDialog();

                            // Its empty message triggers the completion toast in dialogHandler.
                            if (dialogHandler != null) {
                                Message msg = dialogHandler.obtainMessage();
                                msg.sendToTarget();
                            }

                            REMOVEFLAG = false;
                        }
                        break;
                        // Ends the removal without haptics, log, dialog dismissal or toast; only
                        // the flag and the delayed reset are handled.
                        case 9: {
                            scheduleDiagnosisBackReset(RemoveDtcFragment.this);
                            REMOVEFLAG = false;

                        }
                        break;
                        case 0:
                        case 1:
                        case 2: {
                            // A null obj reaches this line and throws NullPointerException, which
                            // the catch below absorbs.
                            removeCodes.add(sensorInfo.DTC_code);
                        }
                        break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        dialogHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    // getContext() is null once the fragment is detached; the resulting exception
                    // is caught and no toast appears.
                    Context context = getContext();
                    ToastUtils.normal(context, context.getResources().getString(R.string.help_removeDTC_complete));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        mfrDataLayout = v.findViewById(R.id.rl_rmDtc_mfrData);
        mfrDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isShow is static and shared, and EcuSystemHandler forces it false, so the toggle
                // reads that shared state rather than the view's visibility.
                if (MfrDataCategoryView.isShow) {
                    iv_rmDtc_mfrData.setRotation(90);
                    mfrDataCategoryView.setVisibility(View.GONE);
                } else {
                    iv_rmDtc_mfrData.setRotation(-90);
                    mfrDataCategoryView.setVisibility(View.VISIBLE);

                }

                MfrDataCategoryView.isShow = !MfrDataCategoryView.isShow;
            }
        });
        mfrDataLayout.setOnTouchListener(new ButtonTouchListener2());

        mfrDataTitle = v.findViewById(R.id.tv_rmDtc_mfrData);
        iv_rmDtc_mfrData = v.findViewById(R.id.iv_rmDtc_mfrData);
        mfrDataCategoryView = v.findViewById(R.id.mdcv_rmDtc);

        // Tells the category view which page is showing, sending the ordinal of
        // FragmentPage.RemoveDtcFragment as the message's what.
        if (mfrDataCategoryView != null)
            if (mfrDataCategoryView.setClickHandler != null) {
                mfrDataCategoryView.setClickHandler.obtainMessage(FragmentPage.RemoveDtcFragment.ordinal()).sendToTarget();
            }

        // Replaces the static handler so selections in the category view reach this instance's
        // EcuSystemHandler.
        MfrDataCategoryView.handler = new Handler(new EcuSystemHandler(this));

        // Shows the target stored earlier, for example by getRemoveDtcFragment; null leaves the
        // title unchanged.
        updateEcuSystem(getContext(), lastRemoveEcuCode);
       
        return v;
    }
    public static void scheduleDiagnosisBackReset(RemoveDtcFragment removeDtcFragment) {
        try {
            // Posts to the main looper, so the two-second reset works when this is called from any
            // thread.
            new Handler(Looper.getMainLooper()).postDelayed(new ResetDiagnosisBackTask(), 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds clear commands from the code and the stored maker ID for the user's serial, then
     * queues a copy of them for PidScheduler. The protocol switch comes last, so if getRemoveArray
     * throws, the push protocol stays unchanged.
     */
    public static void requestDiagnosisRemove(String MOBDCode) {

        try {
            Context context = AppContextHolder.getMainContext();
            MainActivity.isDiagnosisBack = true;
            CarPrefs appPrefs = new CarPrefs();
            DiagnosisCommandBuilder pidUtils = new DiagnosisCommandBuilder();

            ArrayList<String> requestDiagnosisServiceArray = pidUtils.getRemoveArray(context, MOBDCode, appPrefs.getDetailDiagnosisVehicleMakerID(context, CarInfoManager.getUserSN()));

            PidScheduler.requestDiagnosisClearPidArray = new ArrayList<>(requestDiagnosisServiceArray);
            REMOVEFLAG = true;

            AppConstants.BluetoothPushProtocol = AppConstants.DiagnosisDeletePush;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * There are four routes. A null target, or one with no system code whose ecu_code is not MOBD,
     * goes to requestDiagnosisRemove. A target with a system_code clears that one system, but only
     * while Bluetooth is connected and setup is finished. A target with no system code and
     * ecu_code MOBD clears every shared MOBD system for the selected MOBD.
     */
    public static void removeDtcForEcu(String MOBDCode) {
        ArrayList<EcuSystem> requestDiagnosisSystem = new ArrayList<>();
        // Replaced before routing, so codes from an earlier removal are not mixed in.
        removeCodes = new HashSet<>();
        if (lastRemoveEcuCode != null) {
            if (lastRemoveEcuCode.system_code != null || lastRemoveEcuCode.ecu_code.equals("MOBD")) {
                try {
                    Context context = AppContextHolder.getMainContext();
                    MainActivity.isDiagnosisBack = true;
                    ObdResponseHandler dataArrays = new ObdResponseHandler();
                    dataArrays.clearDataArray();
                    DebugLog.e("startRemoveMOBD init lastRemoveEcuCode : " + lastRemoveEcuCode);

                    if (lastRemoveEcuCode != null) {
                        if (lastRemoveEcuCode.system_code != null) {
                            EcuSystem removeEcuSystem = lastRemoveEcuCode;
                            if (removeEcuSystem != null) {
                                String removeMOBDCode = removeEcuSystem.ecu_code;
                                if (AppConstants.getConnectedBtAndFinishSetting()) {
                                    REMOVEFLAG = true;
                                    requestDiagnosisSystem.add(removeEcuSystem);
                                    new DiagnosisController().removeMOBDDataStart(context, requestDiagnosisSystem, removeMOBDCode);
                                } else {
                                    // No flag is set on this path, so no removal is in progress.
                                    ToastUtils.normal(context, context.getResources().getString(R.string.diagnosis_error_message_3));
                                }
                            }
                        } else if (!lastRemoveEcuCode.ecu_code.equals("OBD2") && lastRemoveEcuCode.ecu_code.equals("MOBD")) {
                            // Reached only when system_code is null and ecu_code is MOBD.
                            REMOVEFLAG = true;
                            requestDiagnosisSystem.addAll(new DiagnosisDataHelper().getSharedMOBdInfo(context, CarInfoManager.getCarSelectedMOBD()));
                            new DiagnosisController().removeMOBDDataStart(context, requestDiagnosisSystem, "MOBD");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                requestDiagnosisRemove(MOBDCode);
            }


        } else {
            requestDiagnosisRemove(MOBDCode);
        }
    }

    /**
     * Stores the target in the static field instead of fragment arguments, so a later call or
     * selection overwrites it for every instance.
     */
    public static RemoveDtcFragment getRemoveDtcFragment(EcuSystem ecuCode) {

        RemoveDtcFragment removeDtcFragment = new RemoveDtcFragment();
        RemoveDtcFragment.lastRemoveEcuCode = ecuCode;

        return removeDtcFragment;
    }

    /**
     * Returns true whenever removeDtcForEcu was called, which happens only when connected and
     * either an Infocar adapter is reported or, outside Korea, the code is SIAMPLE or STANDARD.
     * true does not confirm that a clear was sent. Any other case shows a dialog or toast and
     * returns false.
     */
    public static boolean getRemoveStateResult(String MOBDCode) {
        boolean removeResultBoolean = false;

        try {
            Context context = AppContextHolder.getMainContext();
            if (AppConstants.getConnectedBtAndFinishSetting()) {
                boolean isInfocarObd = AppSettings.isObdInfocar(true);

                // A null MOBDCode throws here only when both earlier checks fail; the catch then
                // leaves the result false.
                if (isInfocarObd || (!SplashActivity.isKorea() && (MOBDCode.equals("SIAMPLE") || MOBDCode.equals("STANDARD")))) {
                    removeDtcForEcu(MOBDCode);
                    removeResultBoolean = true;
                } else {
                    new DialogManager(context).isNotInfocarObd();
                }
            } else {
                // State 2 selects mobd_error_message_03; any other value shows
                // diagnosis_error_message_3.
                if (AppConstants.ConnectedCarDataState == 2) {
                    ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getString(R.string.mobd_error_message_03));
                } else {
                    ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getString(R.string.diagnosis_error_message_3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return removeResultBoolean;

    }

    /**
     * Shows the system's name for the app language. For MOBD it initializes the category view with
     * the DiagnosisFragment page ordinal. Called from onCreateView and EcuSystemHandler.
     */
    public final void updateEcuSystem(Context context, EcuSystem car_ecuSystem) {
        try {
            DebugLog.e("car_ecuSystem : " + car_ecuSystem);
            if (car_ecuSystem != null) {
                String ecu_system_name = "";
                if (AppSettings.isKorean(context)) {
                    ecu_system_name = car_ecuSystem.name_ko;
                } else {
                    ecu_system_name = car_ecuSystem.name_en;
                }

                mfrDataTitle.setText(ecu_system_name);
                if (car_ecuSystem.ecu_code.equals("MOBD")) {
                    if (mfrDataCategoryView != null) {
                        mfrDataCategoryView.initClick(FragmentPage.DiagnosisFragment.ordinal());
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so the target is recorded, null included, even if updating the views
        // throws.
        lastRemoveEcuCode = car_ecuSystem;
        DebugLog.e("lastRemoveEcuCode : " + lastRemoveEcuCode);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(PageChecker.configurationChanged(FragmentPage.RemoveDtcFragment.ordinal())){
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            // Reapplies the app's language setting, so the rebuilt views use it instead of the
            // system locale.
            conf.locale = locale;
            resources.updateConfiguration(conf, displayMetrics);

            // Only portrait and landscape rebuild the view; any other orientation value leaves it
            // unchanged.
            switch (newConfig.orientation){
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    ViewGroup viewGroup = (ViewGroup) getView();
                    viewGroup.removeAllViews();

                    // 현재 프래그먼트 레이아웃 inflate를 위한 객체 생성 후 적용
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    // The new view is nested inside the old root. Rerunning onCreateView also
                    // replaces the static handlers and references and adds the three help sections
                    // to the new contents layout.
                    viewGroup.addView(onCreateView(inflater, viewGroup,null));
                    break;
            }

        }
    }
}
