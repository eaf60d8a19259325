/*
 * Runs one of twenty-six deferred actions, or a popup fallback, chosen by an integer task id. Each
 * action reads its receiver and payload from two untyped fields that the constructor fills once.
 * run() switches on the id and casts target and argument to the types that branch expects, so the
 * id, target and argument must be built together or the casts throw ClassCastException. Ids 0 to
 * 15 forward to transition, font, app-event, Graph request, work-queue, repository and metric
 * code; ids 16 to 25 adjust views, settings screens and navigation; any other id shows a popup
 * anchored to a view. Id 23 hands the vehicle data correction click to handleClick, which keeps a
 * fuel-record history in settings as JSON and takes the user through a two-step correction with
 * dialogs and toasts.
 */
package androidx.constraintlayout.motion.widget;

import app.text.CommonUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventStore;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.FlushReason;
import com.facebook.appevents.SessionEventsState;
import com.facebook.appevents.codeless.CodelessLoggingEventListener;
import com.facebook.appevents.codeless.ViewIndexer;
import com.facebook.appevents.internal.AppEventsLoggerUtility;
import com.facebook.internal.AttributionIdentifiers;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Utility;
import com.facebook.internal.WorkQueue;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.android.material.tabs.TabLayout;

import app.prefs.AppSettings;

import components.DrvrecRepository;

import inject.ProviderResult;

import app.diagnosis2.TabNormalStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import diagnosis.history.DiagnosisHistoryAdapter;
import diagnosis.history.EmptyViewHolder;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import intrinsics.Intrinsics;

import app.mitebex.TabBoldStyler;

import app.settings.SettingDialog;
import app.settings.OilingCorrectionSaveListener;
import app.settings.OilingCorrectionSaveWithContextListener;
import app.settings.NoticeDialog;
import app.settings.VehicleDataCorrectionFragment;
import app.settings.BatteryVoltageSelectListener;
import app.settings.GpsAccuracySelectListener;
import app.settings.FuelFormulaSelectListener;
import app.settings.ScrollToBottomRunnable;
import settings.FuelCorrectionResetListener;
import settings.FuelCorrectionResetWithContextListener;
import app.settings.AlertSettings;
import app.settings.EventAlertSubFragment;
import app.settings.AutoStartSettingFragment;
import app.settings.BlackBoxSettingFragment;
import app.settings.EventAlertSettingFragment;
import app.settings2.PressSettingFragment;
import app.settings2.TimeSettingFragment;
import app.dialog.DialogManager;
import app.mivalin.UnitConverter;
import app.analytics.MainPageHelper;
import app.alert.EventEffect;
import app.alert.KeyboardHeightPopup;
import blackbox.BlackBoxGuideFragment;
import app.config.FuelRecord;
import app.config.ToastUtils;
import app.core2.CarInfoManager;
import app.core2.BradeLorHelper;
import core.AppContextHolder;
import app.core2.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import gauges.CpuMetricCollector;
import gauges.MemoryMetricCollector;

import logging.MetricsLogger;

import events.MetricEvent;
import events.MetricHandler;

import cache.PrefsHolder;

import transport.MetricRecord;
import transport.MetricsSender;

import timing.PerfEvent;

import readings.MemoryMetric;
import readings.CpuMetric;

/**
 * Runnable that carries out one of several deferred tasks, chosen by {@code taskId},
 * on the given target and argument.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the branch in run(). Each value from 0 to 25 has its own case, and any other value,
     * including a negative one, goes to the popup branch.
     */
    public final int taskId;
    /**
     * Receiver of the action. Its runtime type must match what the branch for taskId casts it to,
     * for example a MainActivity for 19 or a Context for 2.
     */
    public final Object target;
    /**
     * Payload of the action, cast per branch like target. For the click handlers 20 to 25 it is
     * the clicked View, and that view's id picks the sub-case.
     */
    public final Object argument;

    /**
     * The id is the last parameter here, although it is the first field. The fields are final, so
     * one instance performs the same action each time it runs.
     */
    public TaskDispatcher(Object target, Object argument, int id) {
        this.taskId = id;
        this.target = target;
        this.argument = argument;
    }

    // Handles a click on the vehicle data correction screen.
    private final void handleClick() {
        // Both casts assume this runs for id 23. With any other pairing they throw
        // ClassCastException before any setting is changed.
        VehicleDataCorrectionFragment fragment = (VehicleDataCorrectionFragment) this.target;
        View clickedView = (View) this.argument;

        int defaultMode = VehicleDataCorrectionFragment.DEFAULT_MODE;
        // This dereferences fragment, so a null target fails with NullPointerException here,
        // before the switch.
        fragment.getClass();
        int viewId = clickedView.getId();
        // Only the first-step branch of btn_fuelCorrection writes this value. That branch treats a
        // value of 0 as invalid input.
        float distanceKm = 0.0F;
        switch (viewId) {
            // Cancel undoes the first step. It drops the newest fuel record and sets the
            // first-step flag again, so the starting distance is asked for anew.
            case R.id.btn_correctionCancle: {
                try {
                    // The history is stored as JSON in settings and parsed with a type token. If
                    // it is missing, empty or cannot be parsed, the exception goes to the catch
                    // below and nothing is saved.
                    ArrayList<FuelRecord> fuelRecords = fragment.jsonParser.fromJson(AppSettings.getOilingCorrectionHistory(fragment.getContext()), new NoticeDialog().getType());
                    fuelRecords.remove(fuelRecords.size() - 1);
                    // A list that is now empty is stored as null rather than as an empty JSON
                    // array. The btn_fuelCorrection branch then finds no history and starts a new
                    // list.
                    if (fuelRecords.size() == 0) {
                        fuelRecords = null;
                    }
                    if (fuelRecords != null) {
                        AppSettings.setOilingCorrectionHistory(fragment.getContext(), fragment.jsonParser.toJson(fuelRecords));
                    } else {
                        AppSettings.setOilingCorrectionHistory(fragment.getContext(), null);
                    }
                    // Setting the flag back to true lets the btn_fuelCorrection branch accept a
                    // new starting distance.
                    AppSettings.setIsOilingCorrectionFirstStep(fragment.getContext(), true);
                    fragment.showCorrectionMode(1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Second step: checks the odometer reading and the fuel amount, fills in the newest
            // record, derives its fuel ratio and correction factor, then asks for confirmation
            // before saving.
            case R.id.btn_correctionDone: {
                // These three flags decide the outcome below. inputOk leads to the dialog,
                // shortDistance or wrongDistance lead to their own toasts, and any other
                // combination leads to the wrong-input toast.
                boolean shortDistance = false;
                boolean wrongDistance = false;
                boolean inputOk = false;
                float totalDistanceKm = 0.0F;
                // An empty distance field leaves all three flags false, so the user sees the
                // generic wrong-input toast.
                if (!fragment.totalDistanceEdit.getText().toString().equals("")) {
                    try {
                        ArrayList<FuelRecord> fuelRecords = fragment.jsonParser.fromJson(AppSettings.getOilingCorrectionHistory(fragment.getContext()), new NoticeDialog().getType());
                        // With no stored record, get(-1) throws. The catch only prints the error,
                        // and the flags stay false.
                        FuelRecord lastRecord = fuelRecords.get(fuelRecords.size() - 1);
                        BradeLorHelper bradeLorHelper = new BradeLorHelper();
                        Context context = fragment.getContext();
                        // The app must have recorded at least 100 of driving since the newest
                        // record's start date before a second reading is accepted. For example, 80
                        // driven sets shortDistance and produces the minimum-distance toast.
                        if (bradeLorHelper.getTotalDistance(context, CarInfoManager.getUserSN(), lastRecord.getPreDate()) >= 100.0F) {
                            float preTotalDistance = lastRecord.getPreTotalDistance();
                            // Commas are replaced by dots before parsing, so "1234,5" parses as
                            // 1234.5. UnitConverter then converts the value to km, the unit the
                            // record's earlier distance uses.
                            totalDistanceKm = UnitConverter.convertMileToKm(fragment.getContext(), Float.parseFloat(fragment.totalDistanceEdit.getText().toString().replace(",", ".")));
                            // The new total may equal the earlier total but may not be below it.
                            // For example, a start of 1000 km and an input of 950 km sets
                            // wrongDistance.
                            if (totalDistanceKm - preTotalDistance >= 0.0F) {
                                inputOk = true;
                            } else {
                                wrongDistance = true;
                            }
                        } else {
                            shortDistance = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Fuel is checked even when the distance check failed. This step can only clear
                // inputOk and never sets it.
                float fuelUseLiters;
                if (!fragment.totalFuelUseEdit.getText().toString().equals("")) {
                    try {
                        // Same comma handling as the distance. The value is converted to litres
                        // before it is stored.
                        fuelUseLiters = UnitConverter.convertToL(fragment.getContext(), Float.parseFloat(fragment.totalFuelUseEdit.getText().toString().replace(",", ".")));
                        // Zero fuel would make the ratio below divide by zero, so it counts as bad
                        // input.
                        if (fuelUseLiters == 0.0F) {
                            inputOk = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fuelUseLiters = 0.0F;
                        inputOk = false;
                    }
                } else {
                    fuelUseLiters = 0.0F;
                    inputOk = false;
                }
                if (inputOk) {
                    try {
                        // The history is parsed again here. Its newest record is the one the first
                        // step appended.
                        ArrayList<FuelRecord> fuelRecords = fragment.jsonParser.fromJson(AppSettings.getOilingCorrectionHistory(fragment.getContext()), new SettingDialog().getType());
                        FuelRecord lastRecord = fuelRecords.get(fuelRecords.size() - 1);
                        // The post date and post distance must be set before the average ratio is
                        // queried, because that query uses the span between the record's two
                        // dates.
                        lastRecord.setPostDate(new DateUtil().getRealTime());
                        lastRecord.setPostTotalDistance(totalDistanceKm);
                        lastRecord.setFuelUse(fuelUseLiters);
                        // The ratio is distance driven per unit of fuel. For example, a start of
                        // 1000 km, an end of 1450 km and 30 L of fuel give 450 / 30 = 15.
                        lastRecord.setFuelRatio((lastRecord.getPostTotalDistance() - lastRecord.getPreTotalDistance()) / lastRecord.getFuelUse());
                        BradeLorHelper bradeLorHelper = new BradeLorHelper();
                        Context context = fragment.getContext();
                        // This is the app's own average ratio over the same date span. The user's
                        // measured ratio is compared against it.
                        float avgFuelRatio = bradeLorHelper.getAvgFuelRatio(context, CarInfoManager.getUserSN(), lastRecord.getPreDate(), lastRecord.getPostDate());
                        // When no average was recorded, the factor defaults to 1.0, meaning no
                        // correction, and a division by zero is avoided.
                        if (avgFuelRatio == 0.0F) {
                            lastRecord.setFuelCorrection(1.0F);
                        } else {
                            // For example, a measured ratio of 15 against a recorded average of 12
                            // gives a factor of 1.25.
                            lastRecord.setFuelCorrection(lastRecord.getFuelRatio() / avgFuelRatio);
                        }
                        // So far the record changes exist only in the parsed list. They are
                        // written back by the listener handed to the dialog when the user
                        // confirms.
                        try {
                            Context dialogContext = fragment.getContext();
                            String title = fragment.getContext().getResources().getString(R.string.revise_fuelEfficiency_fueling);
                            String descriptionFormat = fragment.getContext().getResources().getString(R.string.revise_fuelEfficiency_fueling_done_description);
                            // Values are converted back to the user's units for display and
                            // formatted with two decimals, so 450 km is shown as "450.00" followed
                            // by the distance unit.
                            String distanceText = String.format("%.2f", Float.valueOf(UnitConverter.getDistance(fragment.getContext(), lastRecord.getPostTotalDistance() - lastRecord.getPreTotalDistance()))) + UnitConverter.getDistanceUnit(fragment.getContext());
                            String fuelText = String.format("%.2f", Float.valueOf(UnitConverter.getLiquid(fragment.getContext(), lastRecord.getFuelUse()))) + UnitConverter.getLiquidUnit(fragment.getContext());
                            String ratioText = String.format("%.2f", Float.valueOf(UnitConverter.getLiquidAndDistance(fragment.getContext(), lastRecord.getFuelRatio()))) + UnitConverter.getLiquidAndDistanceUnit(fragment.getContext());
                            // The listener receives the whole list, so saving writes every record,
                            // not only the newest one.
                            fragment.popupDialog = new DialogManager.ConfirmDialog(dialogContext, title, String.format(descriptionFormat, distanceText, fuelText, ratioText), new OilingCorrectionSaveListener(fragment, fuelRecords), null);
                        } catch (Exception e) {
                            // Fragment.getContext() returns null once the fragment is detached,
                            // which makes the calls above throw. This fallback builds the same
                            // dialog with the app's main context and a listener that holds that
                            // context.
                            Context mainContext = AppContextHolder.getMainContext();
                            String title = mainContext.getResources().getString(R.string.revise_fuelEfficiency_fueling);
                            String descriptionFormat = mainContext.getResources().getString(R.string.revise_fuelEfficiency_fueling_done_description);
                            StringBuilder sb = new StringBuilder();
                            sb.append(String.format("%.2f", Float.valueOf(UnitConverter.getDistance(mainContext, lastRecord.getPostTotalDistance() - lastRecord.getPreTotalDistance()))));
                            sb.append(UnitConverter.getDistanceUnit(fragment.getContext()));
                            String distanceText = sb.toString();
                            String fuelText = String.format("%.2f", Float.valueOf(UnitConverter.getLiquid(mainContext, lastRecord.getFuelUse()))) + UnitConverter.getLiquidUnit(fragment.getContext());
                            String ratioText = String.format("%.2f", Float.valueOf(UnitConverter.getLiquidAndDistance(mainContext, lastRecord.getFuelRatio()))) + UnitConverter.getLiquidAndDistanceUnit(fragment.getContext());
                            fragment.popupDialog = new DialogManager.ConfirmDialog(mainContext, title, String.format(descriptionFormat, distanceText, fuelText, ratioText), new OilingCorrectionSaveWithContextListener(fragment, mainContext, fuelRecords), null);
                        }
                        // The dialog is shown only if the context is an Activity that is not
                        // finishing. A null context or ClassCastException is caught, and the
                        // dialog is skipped.
                        if (fragment.popupDialog != null) {
                            try {
                                if (!((Activity) fragment.getContext()).isFinishing()) {
                                    fragment.popupDialog.show();
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (shortDistance || wrongDistance) {
                    if (shortDistance) {
                        try {
                            Context context = fragment.getContext();
                            String messageFormat = fragment.getContext().getResources().getString(R.string.error_message_minDistance);
                            // The 100 minimum goes through UnitConverter.getDistance, so the toast
                            // states it in the user's own unit.
                            ToastUtils.normal(context, String.format(messageFormat, UnitConverter.getDistance(fragment.getContext(), 100.0F) + UnitConverter.getDistanceUnit(fragment.getContext())));
                            return;
                        } catch (Exception e) {
                            Context mainContext = AppContextHolder.getMainContext();
                            String messageFormat = mainContext.getResources().getString(R.string.error_message_minDistance);
                            ToastUtils.normal(mainContext, String.format(messageFormat, UnitConverter.getDistance(mainContext, 100.0F) + UnitConverter.getDistanceUnit(mainContext)));
                            return;
                        }
                    } else if (wrongDistance) {
                        try {
                            ToastUtils.normal(fragment.getContext(), fragment.getContext().getResources().getString(R.string.error_message_wrongDistance));
                            return;
                        } catch (Exception e) {
                            ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.error_message_wrongDistance));
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // Empty fields, unparseable numbers, zero fuel, a distance failure after
                    // reading the history, or an error while reading the history all end here.
                    try {
                        ToastUtils.normal(fragment.getContext(), fragment.getContext().getResources().getString(R.string.error_message_wrongInput));
                        return;
                    } catch (Exception e) {
                        ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.error_message_wrongInput));
                        return;
                    }
                }
            }
            // Applies the correction for the active mode. Mode 0 uses one factor typed by the
            // user, and any other mode records the first step of the fueling correction.
            case R.id.btn_fuelCorrection: {
                if (AppSettings.getFuelEffciencyMode(fragment.getContext()) == 0) {
                    // In simple mode an empty field does nothing and shows no toast.
                    if (!fragment.simpleFuelEfficiencyEdit.getText().toString().equals("")) {
                        try {
                            float correction = Float.parseFloat(fragment.simpleFuelEfficiencyEdit.getText().toString().replace(",", "."));
                            // The accepted range is 0.1 to 2.0 inclusive. For example, "1,25" is
                            // stored as 1.25, while 2.5 gets the wrong-input toast and leaves the
                            // stored factor unchanged.
                            if (correction >= 0.1f && correction <= 2.0f) {
                                AppSettings.setSimpleFuelCorrection(fragment.getContext(), correction);
                                ToastUtils.normal(fragment.getContext(), fragment.getContext().getResources().getString(R.string.revise_fuelEfficiency_simplified_applied));
                                EditText editText = fragment.simpleFuelEfficiencyEdit;
                                // The field is rewritten from the stored value with two decimals,
                                // so "1.2" is shown as "1.20".
                                editText.setText(String.format("%.2f", Float.valueOf(AppSettings.getSimpleFuelCorrection(fragment.getContext()))));
                                // After a successful apply, the cursor is hidden and the soft
                                // keyboard is closed using the clicked view's window token.
                                fragment.simpleFuelEfficiencyEdit.setCursorVisible(false);
                                ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(clickedView.getWindowToken(), 0);
                                return;
                            }
                            ToastUtils.normal(fragment.getContext(), fragment.getContext().getResources().getString(R.string.error_message_wrongInput));
                        } catch (Exception e) {
                            // When parsing fails, the field is reset to the stored factor and the
                            // cursor is placed at its end.
                            Context mainContext = AppContextHolder.getMainContext();
                            EditText editText = fragment.simpleFuelEfficiencyEdit;
                            editText.setText(String.format("%.2f", Float.valueOf(AppSettings.getSimpleFuelCorrection(mainContext))));
                            fragment.simpleFuelEfficiencyEdit.setSelection(fragment.simpleFuelEfficiencyEdit.getText().length());
                            ToastUtils.normal(mainContext, mainContext.getResources().getString(R.string.error_message_wrongInput));
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                boolean distanceOk;
                // The distance is read only while the first-step flag is true. While the flag is
                // false, this branch always ends in the wrong-input toast.
                if (AppSettings.getIsOilingCorrectionFirstStep(fragment.getContext()) && !fragment.totalDistanceEdit.getText().toString().equals("")) {
                    try {
                        // The typed reading is converted to km by UnitConverter before it is
                        // stored in the record.
                        distanceKm = UnitConverter.convertMileToKm(fragment.getContext(), Float.parseFloat(fragment.totalDistanceEdit.getText().toString().replace(",", ".")));
                        // A reading of 0 is treated as invalid, in the same way as an empty or
                        // unparseable field.
                        distanceOk = distanceKm != 0.0f;
                    } catch (Exception e) {
                        e.printStackTrace();
                        distanceOk = false;
                    }
                } else {
                    distanceOk = false;
                }
                if (distanceOk) {
                    ArrayList<FuelRecord> fuelRecords;
                    // With no stored history a new list is started. Otherwise the new record is
                    // appended after the existing ones, so the newest record is always last, which
                    // the Done and Cancel branches rely on.
                    if (AppSettings.getOilingCorrectionHistory(fragment.getContext()) == null) {
                        fuelRecords = new ArrayList<>();
                    } else {
                        fuelRecords = fragment.jsonParser.fromJson(AppSettings.getOilingCorrectionHistory(fragment.getContext()), new SettingDialog().getType());
                    }
                    // The first step records the starting distance in km with the current time.
                    // Done later fills in the end distance, the fuel and the derived values.
                    fuelRecords.add(new FuelRecord(distanceKm, CommonUtils.getRealTimeString()));
                    AppSettings.setOilingCorrectionHistory(fragment.getContext(), fragment.jsonParser.toJson(fuelRecords));
                    // Clearing the flag moves the flow to the second step. Cancel sets the flag
                    // back.
                    AppSettings.setIsOilingCorrectionFirstStep(fragment.getContext(), false);
                    fragment.showCorrectionMode(1);
                    // The scroll is posted to the scroll view's queue instead of running now, so
                    // it executes after the current click handling returns.
                    fragment.scrollView.post(new ScrollToBottomRunnable(fragment));
                    return;
                }
                // A missing, zero or unparseable distance, or a cleared first-step flag, ends
                // here.
                try {
                    ToastUtils.normal(fragment.getContext(), fragment.getContext().getResources().getString(R.string.error_message_wrongInput));
                    return;
                } catch (Exception e1) {
                    ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.error_message_wrongInput));
                    return;
                }
            }
            // Reset first asks for confirmation. The reset itself is done by the listener if the
            // user confirms.
            case R.id.btn_fuelCorrectionInit: {
                try {
                    Context context = fragment.getContext();
                    String title = fragment.getContext().getResources().getString(R.string.setting_reset_btn);
                    String description = fragment.getContext().getResources().getString(R.string.revise_fuelEfficiency_reset_description);
                    fragment.popupDialog = new DialogManager.ConfirmDialog(context, title, description, new FuelCorrectionResetListener(fragment), null);
                } catch (Exception e) {
                    // Same fallback pattern as the Done dialog: the main context is used, and the
                    // listener receives it.
                    Context mainContext = AppContextHolder.getMainContext();
                    String title = mainContext.getResources().getString(R.string.setting_reset_btn);
                    String description = mainContext.getResources().getString(R.string.revise_fuelEfficiency_reset_description);
                    fragment.popupDialog = new DialogManager.ConfirmDialog(mainContext, title, description, new FuelCorrectionResetWithContextListener(fragment, mainContext), null);
                }
                // Shown under the same condition as the Done dialog: the context must be an
                // Activity that is not finishing.
                if (fragment.popupDialog != null) {
                    try {
                        if (!((Activity) fragment.getContext()).isFinishing()) {
                            fragment.popupDialog.show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            // Tapping the field shows the cursor again after a successful apply hid it.
            case R.id.et_simpleFuelEffciency:
                ((EditText) clickedView).setCursorVisible(true);
                return;
            // Both rows share one handler. The fragment decides the mode from which row was
            // clicked.
            case R.id.ll_oilingFuelEffciencyCorrection:
            case R.id.ll_simpleFuelEffciencyCorrection:
                fragment.showCorrectionModeFor(clickedView);
                return;
            case R.id.sw_fuelEffciencyCorrection: {
                // The switch's new state is applied to the screen and then stored in settings.
                boolean mode = fragment.fuelEfficiencySwitch.isChecked();
                fragment.setCorrectionEnabled(mode);
                AppSettings.setFuelEffciency(fragment.getContext(), mode);
                return;
            }
            // The three option rows below follow one pattern. Each builds a single-choice dialog
            // that preselects the stored index, attaches a listener that saves the choice, and
            // shows the dialog if the Activity is still active.
            case R.id.tv_batteryVoltage: {
                try {
                    Context context = fragment.getContext();
                    String title = fragment.getContext().getResources().getString(R.string.setting_battery_voltage_type_title);
                    ArrayList<String> options = fragment.batteryVoltageTypes;
                    // The stored value is also the preselected index into batteryVoltageTypes, so
                    // it is expected to lie within that list's range.
                    int batteryVoltage = AppSettings.getBatteryVoltage(fragment.getContext());
                    String confirmText = fragment.getString(R.string.basic_confirm);
                    float dimension = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize);
                    fragment.optionDialog = new DialogManager.SingleChoiceDialog(context, title, options, batteryVoltage, confirmText, dimension);
                } catch (Exception e) {
                    // Retries with the main context for the dialog, the stored index and the
                    // confirm text.
                    try {
                        Context mainContext = AppContextHolder.getMainContext();
                        String title = fragment.getContext().getResources().getString(R.string.setting_battery_voltage_type_title);
                        ArrayList<String> options = fragment.batteryVoltageTypes;
                        int batteryVoltage = AppSettings.getBatteryVoltage(mainContext);
                        String confirmText = mainContext.getString(R.string.basic_confirm);
                        float dimension = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize);
                        fragment.optionDialog = new DialogManager.SingleChoiceDialog(mainContext, title, options, batteryVoltage, confirmText, dimension);
                    } catch (Exception e1) {
                    }
                }
                if (fragment.optionDialog != null) {
                    // The listener is attached before the dialog is shown, so any choice made in
                    // the dialog is handled by it.
                    fragment.optionDialog.setOnClickListener(new BatteryVoltageSelectListener(fragment));
                    try {
                        if (!((Activity) fragment.getContext()).isFinishing()) {
                            fragment.optionDialog.show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
            // Same flow as the battery row, for the fuel-efficiency formula. The stored index
            // points into fuelFormulaNames.
            case R.id.tv_fuelEffciencyFormula: {
                try {
                    Context context = fragment.getContext();
                    String title = fragment.getContext().getResources().getString(R.string.metric_fuelEfficiency);
                    ArrayList<String> options = fragment.fuelFormulaNames;
                    int fuelEffciencyFormula = AppSettings.getFuelEffciencyFormula(fragment.getContext());
                    String confirmText = fragment.getString(R.string.basic_confirm);
                    float dimension = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize);
                    fragment.optionDialog = new DialogManager.SingleChoiceDialog(context, title, options, fuelEffciencyFormula, confirmText, dimension);
                } catch (Exception e) {
                    try {
                        Context mainContext = AppContextHolder.getMainContext();
                        String title = mainContext.getResources().getString(R.string.metric_fuelEfficiency);
                        ArrayList<String> options = fragment.fuelFormulaNames;
                        int fuelEffciencyFormula = AppSettings.getFuelEffciencyFormula(mainContext);
                        String confirmText = mainContext.getString(R.string.basic_confirm);
                        float dimension = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize);
                        fragment.optionDialog = new DialogManager.SingleChoiceDialog(mainContext, title, options, fuelEffciencyFormula, confirmText, dimension);
                    } catch (Exception e1) {
                    }
                }
                if (fragment.optionDialog != null) {
                    fragment.optionDialog.setOnClickListener(new FuelFormulaSelectListener(fragment));
                    try {
                        if (!((Activity) fragment.getContext()).isFinishing()) {
                            fragment.optionDialog.show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
            // Same flow again for GPS accuracy. The stored index points into distanceLabels.
            case R.id.tv_gpsAccuracy: {
                try {
                    Context context = fragment.getContext();
                    String title = fragment.getContext().getResources().getString(R.string.revise_gpsAccuracy);
                    ArrayList<String> options = fragment.distanceLabels;
                    int gpsAccuracySetting = AppSettings.getGpsAccuracySetting(fragment.getContext());
                    String confirmText = fragment.getString(R.string.basic_confirm);
                    float dimension = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize);
                    fragment.optionDialog = new DialogManager.SingleChoiceDialog(context, title, options, gpsAccuracySetting, confirmText, dimension);
                } catch (Exception e) {
                    try {
                        Context mainContext = AppContextHolder.getMainContext();
                        String title = mainContext.getResources().getString(R.string.revise_gpsAccuracy);
                        ArrayList<String> options = fragment.distanceLabels;
                        int gpsAccuracySetting = AppSettings.getGpsAccuracySetting(mainContext);
                        String confirmText = mainContext.getString(R.string.basic_confirm);
                        // Unlike the two rows above, this fallback reads the text size from the
                        // main context as well.
                        float dimension = mainContext.getResources().getDimension(R.dimen.settingTextSize);
                        fragment.optionDialog = new DialogManager.SingleChoiceDialog(mainContext, title, options, gpsAccuracySetting, confirmText, dimension);
                    } catch (Exception e1) {
                    }
                }
                if (fragment.optionDialog != null) {
                    fragment.optionDialog.setOnClickListener(new GpsAccuracySelectListener(fragment));
                    try {
                        if (!((Activity) fragment.getContext()).isFinishing()) {
                            fragment.optionDialog.show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
            default:
                return;
        }
    }

    /**
     * Dispatches on taskId. Each case casts target and argument to its own types, performs one
     * action and returns, so no case falls through into another.
     */
    @Override
    public final void run() {
        int i = this.taskId;
        Object arg = this.argument;
        Object receiver = this.target;
        switch (i) {
            // Passes the target and the View array to a static helper on ViewTransition.
            case 0:
                ViewTransition.a((ViewTransition) receiver, (View[]) arg);
                return;
            // Passes the target and the loaded Typeface to a static helper on the font callback.
            case 1:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) receiver, (Typeface) arg);
                return;
            // Publishes the mobile install event to the Graph API once per app id. The time of the
            // first successful publish is remembered in shared preferences.
            case 2: {
                Context context = (Context) receiver;
                String appId = (String) arg;
                FacebookSdk facebookSdk = FacebookSdk.INSTANCE;
                // These checks throw if either value is null, before any work starts.
                Intrinsics.checkNotNullParameter(appId, "$applicationId");
                Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
                // This block is skipped while crash shielding has flagged the SDK object. Any
                // Throwable below goes to handleThrowable instead of reaching the caller.
                if (!CrashShieldHandler.isObjectCrashing(facebookSdk)) {
                    try {
                        try {
                            // The attribution identifiers for this device are read first, because
                            // the install event payload includes them.
                            AttributionIdentifiers attributionIdentifiers = AttributionIdentifiers.Companion.getAttributionIdentifiers(context);
                            // Mode 0 is Context.MODE_PRIVATE.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("com.facebook.sdk.attributionTracking", 0);
                            // The key is the app id followed by "ping", so each app id keeps its
                            // own timestamp. A missing key reads as 0.
                            String pingKey = Intrinsics.stringPlus(appId, "ping");
                            long pingTime = sharedPreferences.getLong(pingKey, 0L);
                            try {
                                AppEventsLoggerUtility appEventsLoggerUtility = AppEventsLoggerUtility.INSTANCE;
                                // The payload combines the attribution identifiers, the anonymous
                                // device id and the limit-event-usage flag for this context.
                                JSONObject installEvent = AppEventsLoggerUtility.getJSONObjectForGraphAPICall(AppEventsLoggerUtility.GraphAPIActivityType.MOBILE_INSTALL_EVENT, attributionIdentifiers, AppEventsLogger.Companion.getAnonymousAppDeviceGUID(context), FacebookSdk.getLimitEventAndDataUsage(context), context);
                                // The Graph path is the app id followed by "/activities".
                                String publishUrl = String.format("%s/activities", Arrays.copyOf(new Object[]{appId}, 1));
                                Intrinsics.checkNotNullExpressionValue(publishUrl, "java.lang.String.format(format, *args)");
                                // The request is always built, but the condition below decides
                                // whether it is sent.
                                GraphRequest postRequest = FacebookSdk.r.createPostRequest(null, publishUrl, installEvent, null);
                                // Because && short-circuits, the request is executed only when no
                                // ping was recorded. The timestamp is written only if the response
                                // has no error, so a failed publish is attempted again on a later
                                // run.
                                if (pingTime == 0 && postRequest.executeAndWait().getError() == null) {
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putLong(pingKey, System.currentTimeMillis());
                                    edit.apply();
                                }
                            } catch (JSONException e) {
                                // The wrapper exception is caught by the catch just below, which
                                // logs it instead of failing.
                                throw new FacebookException("An error occurred while publishing install.", e);
                            }
                        } catch (Exception e) {
                            // Any exception, including that wrapper, is only logged under the
                            // "Facebook-publish" tag.
                            Utility.logd("Facebook-publish", e);
                        }
                    } catch (Throwable th) {
                        CrashShieldHandler.handleThrowable(th, facebookSdk);
                    }
                }
                return;
            }
            // Delivers the results of a request batch. Each request's own callback receives its
            // response first, then every batch-level callback runs, each in list order.
            case 3: {
                ArrayList callbacks = (ArrayList) receiver;
                GraphRequestBatch requests = (GraphRequestBatch) arg;
                Intrinsics.checkNotNullParameter(callbacks, "$callbacks");
                Intrinsics.checkNotNullParameter(requests, "$requests");
                // Each element is a Pair of a request callback and the response that callback
                // receives.
                Iterator it = callbacks.iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    ((GraphRequest.Callback) pair.first).onCompleted((GraphResponse) pair.second);
                }
                // Batch callbacks run only after all per-request callbacks have returned.
                Iterator batchIterator = requests.getCallbacks().iterator();
                while (batchIterator.hasNext()) {
                    ((GraphRequestBatch.Callback) batchIterator.next()).onBatchCompleted(requests);
                }
                return;
            }
            // Writes the given session events to the persistent event store under their access
            // token and app id.
            case 4: {
                AppEventQueue appEventQueue = AppEventQueue.INSTANCE;
                if (!CrashShieldHandler.isObjectCrashing(AppEventQueue.class)) {
                    try {
                        AccessTokenAppIdPair accessTokenAppId = (AccessTokenAppIdPair) receiver;
                        SessionEventsState appEvents = (SessionEventsState) arg;
                        Intrinsics.checkNotNullParameter(accessTokenAppId, "$accessTokenAppId");
                        Intrinsics.checkNotNullParameter(appEvents, "$appEvents");
                        AppEventStore appEventStore = AppEventStore.INSTANCE;
                        // Any Throwable from the store goes to crash shielding for AppEventQueue,
                        // and run() returns normally.
                        AppEventStore.persistEvents(accessTokenAppId, appEvents);
                        return;
                    } catch (Throwable th) {
                        CrashShieldHandler.handleThrowable(th, AppEventQueue.class);
                        return;
                    }
                } else {
                    return;
                }
            }
            // Adds one app event to the in-memory queue, then decides whether to flush now or
            // later.
            case 5: {
                AppEventQueue appEventQueue = AppEventQueue.INSTANCE;
                if (!CrashShieldHandler.isObjectCrashing(AppEventQueue.class)) {
                    try {
                        AccessTokenAppIdPair accessTokenAppId = (AccessTokenAppIdPair) receiver;
                        AppEvent appEvent = (AppEvent) arg;
                        Intrinsics.checkNotNullParameter(accessTokenAppId, "$accessTokenAppId");
                        Intrinsics.checkNotNullParameter(appEvent, "$appEvent");
                        AppEventQueue.c.addEvent(accessTokenAppId, appEvent);
                        // The flush is deferred when flushing is explicit-only or when the queue's
                        // event count is still at or below the static bound. Otherwise the bound
                        // has been passed, and the events are flushed synchronously with reason
                        // EVENT_THRESHOLD.
                        if (AppEventsLogger.Companion.getFlushBehavior() == AppEventsLogger.FlushBehavior.EXPLICIT_ONLY || AppEventQueue.c.getEventCount() <= AppEventQueue.b) {
                            // The 15-second task is scheduled only while the stored schedule
                            // result is null, so a burst of events does not schedule it more than
                            // once.
                            if (AppEventQueue.e == null) {
                                AppEventQueue.e = AppEventQueue.d.schedule(AppEventQueue.f, 15L, TimeUnit.SECONDS);
                            }
                        } else {
                            FlushReason flushReason = FlushReason.EVENT_THRESHOLD;
                            AppEventQueue.flushAndWait(flushReason);
                        }
                        return;
                    } catch (Throwable th) {
                        CrashShieldHandler.handleThrowable(th, AppEventQueue.class);
                        return;
                    }
                } else {
                    return;
                }
            }
            // Logs a codeless event with its parameters through a new logger built on the SDK's
            // application context.
            case 6: {
                if (!CrashShieldHandler.isObjectCrashing(CodelessLoggingEventListener.class)) {
                    try {
                        String eventName = (String) receiver;
                        Bundle bundle = (Bundle) arg;
                        Intrinsics.checkNotNullParameter(eventName, "$eventName");
                        Intrinsics.checkNotNullParameter(bundle, "$parameters");
                        FacebookSdk facebookSdk = FacebookSdk.INSTANCE;
                        Context applicationContext = FacebookSdk.getApplicationContext();
                        // A fresh logger is created on each run, using the application context
                        // rather than any Activity.
                        AppEventsLogger.Companion.newLogger(applicationContext).logEvent(eventName, bundle);
                        return;
                    } catch (Throwable th) {
                        CrashShieldHandler.handleThrowable(th, CodelessLoggingEventListener.class);
                        return;
                    }
                } else {
                    return;
                }
            }
            // Restarts periodic view indexing with the given task.
            case 7: {
                ViewIndexer.Companion companion = ViewIndexer.Companion;
                if (!CrashShieldHandler.isObjectCrashing(ViewIndexer.class)) {
                    try {
                        ViewIndexer viewIndexer = (ViewIndexer) receiver;
                        TimerTask indexingTask = (TimerTask) arg;
                        Intrinsics.checkNotNullParameter(viewIndexer, "this$0");
                        Intrinsics.checkNotNullParameter(indexingTask, "$indexingTask");
                        try {
                            // The earlier Timer is cancelled first, so it does not keep running
                            // next to the new one.
                            Timer timer = viewIndexer.c;
                            if (timer != null) {
                                timer.cancel();
                            }
                            viewIndexer.d = null;
                            Timer newTimer = new Timer();
                            // The task runs immediately and then every 1000 ms at a fixed rate, on
                            // the Timer's own background thread.
                            newTimer.scheduleAtFixedRate(indexingTask, 0L, 1000L);
                            viewIndexer.c = newTimer;
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    } catch (Throwable th) {
                        CrashShieldHandler.handleThrowable(th, ViewIndexer.class);
                        return;
                    }
                } else {
                    return;
                }
            }
            // Passes the fetched app settings to a waiting callback's onSuccess.
            case 8: {
                FetchedAppSettingsManager fetchedAppSettingsManager = FetchedAppSettingsManager.INSTANCE;
                ((FetchedAppSettingsManager.FetchedAppSettingsCallback) receiver).onSuccess((FetchedAppSettings) arg);
                return;
            }
            // Runs the callback of a queued work item.
            case 9: {
                WorkQueue.Companion companion = WorkQueue.Companion;
                WorkQueue.WorkNode node = (WorkQueue.WorkNode) receiver;
                WorkQueue workQueue = (WorkQueue) arg;
                Intrinsics.checkNotNullParameter(node, "$node");
                Intrinsics.checkNotNullParameter(workQueue, "this$0");
                try {
                    node.getCallback().run();
                    return;
                } finally {
                    // Because this is in a finally block, the node is passed to workQueue.a
                    // whether the callback returns or throws. Any exception still propagates out
                    // of run().
                    workQueue.a(node);
                }
            }
            // Adds a provider result to the repository, or keeps it pending until the value list
            // exists.
            case 10: {
                DrvrecRepository jaltetraRepository = (DrvrecRepository) receiver;
                ProviderResult result = (ProviderResult) arg;
                // Locking the repository makes the null check and the add a single step relative
                // to any other code that synchronizes on the same object.
                synchronized (jaltetraRepository) {
                    // While values is null, the unresolved result is kept in pendingProviders.
                    // Once the list exists, result.get() is called immediately and its value is
                    // added.
                    if (jaltetraRepository.values == null) {
                        jaltetraRepository.pendingProviders.add(result);
                    } else {
                        jaltetraRepository.values.add(result.get());
                    }
                }
                return;
            }
            // Passes the event to the handler stored as the map entry's key. The entry's value is
            // not used.
            case 11:
                ((MetricHandler) ((Map.Entry) receiver).getKey()).handle((MetricEvent) arg);
                return;
            case 12: {
                PrefsHolder prefsHolder = (PrefsHolder) receiver;
                Context context = (Context) arg;
                // The preferences file is opened only the first time. Later runs, or a null
                // context, leave the field unchanged. Mode 0 is MODE_PRIVATE.
                if (prefsHolder.sharedPreferences == null && context != null) {
                    prefsHolder.sharedPreferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                }
                return;
            }
            // Takes one CPU reading for the given timing event and keeps it. A null reading is
            // dropped.
            case 13: {
                CpuMetricCollector cpuMetricCollector = (CpuMetricCollector) receiver;
                PerfEvent perfEvent = (PerfEvent) arg;
                MetricsLogger metricsLogger = CpuMetricCollector.logger;
                CpuMetric cpuMetric = cpuMetricCollector.readCpuMetric(perfEvent);
                if (cpuMetric != null) {
                    cpuMetricCollector.cpuMetricReadings.add(cpuMetric);
                }
                return;
            }
            // Same as case 13, for memory readings.
            case 14: {
                MemoryMetricCollector memoryMetricCollector = (MemoryMetricCollector) receiver;
                PerfEvent perfEvent = (PerfEvent) arg;
                MetricsLogger metricsLogger = MemoryMetricCollector.logger;
                MemoryMetric memoryMetric = memoryMetricCollector.readMemoryMetric(perfEvent);
                if (memoryMetric != null) {
                    memoryMetricCollector.memoryMetricReadings.add(memoryMetric);
                }
                return;
            }
            // Logs the metric from the record together with the app state the record carries.
            case 15: {
                MetricsSender metricsSender = (MetricsSender) receiver;
                MetricRecord metricRecord = (MetricRecord) arg;
                MetricsLogger metricsLogger = MetricsSender.logger;
                metricsSender.logMetric(metricRecord.metric, metricRecord.appState);
                return;
            }
            // Sizes the empty-state row of the history list so it fills the remaining space.
            case 16: {
                DiagnosisHistoryAdapter diagnosisHistoryAdapter = (DiagnosisHistoryAdapter) receiver;
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) arg;

                // This is the space from the row's top to the bottom of the list. For example, a
                // 1600 px list with the row at 400 px gives 1200 px. Views report 0 for height and
                // top until they are laid out, so the value is only meaningful after layout.
                int emptyHeight = diagnosisHistoryAdapter.recyclerView.getHeight() - emptyViewHolder.itemView.getTop();

                ViewGroup.LayoutParams layoutParams = emptyViewHolder.itemView.getLayoutParams();

                // Portrait uses that remaining space. Any other orientation uses the full display
                // height in pixels, so the row can extend past the list.
                layoutParams.height = (diagnosisHistoryAdapter.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? emptyHeight : diagnosisHistoryAdapter.context.getResources().getDisplayMetrics().heightPixels;

                // Setting the params again makes the view request a layout with the new height.
                emptyViewHolder.itemView.setLayoutParams(layoutParams);
                return;
            }
            // Finds the tab's label. Child 0 of the TabLayout is the tab strip, the strip's child
            // at the tab position is cast to a LinearLayout, and that layout's child 1 must be a
            // TextView, or a cast throws. Style 1 is Typeface.BOLD.
            case 17:
                ((TextView) ((LinearLayout) ((ViewGroup) ((TabNormalStyler) receiver).outer.tabLayout.getChildAt(0)).getChildAt(((TabLayout.Tab) arg).getPosition())).getChildAt(1)).setTypeface(null, 1);
                return;
            // Uses the same lookup as case 17. Style 0 is Typeface.NORMAL.
            case 18:
                ((TextView) ((LinearLayout) ((ViewGroup) ((TabBoldStyler) receiver).outer.tabLayout.getChildAt(0)).getChildAt(((TabLayout.Tab) arg).getPosition())).getChildAt(1)).setTypeface(null, 0);
                return;
            // Switches the main screen to the given fragment through mainChangeMenu.
            case 19: {
                MainActivity mainActivity = (MainActivity) receiver;
                Fragment dstStf = (Fragment) arg;
                String registerCarTag = MainActivity.registerCarTag;
                mainActivity.mainChangeMenu(dstStf);
                return;
            }
            // Handles the auto-start options. Each choice leaves exactly one check icon visible
            // and stores "0", "1" or "2".
            case 20: {
                AutoStartSettingFragment fragment = (AutoStartSettingFragment) receiver;
                View clickedView = (View) arg;
                int defaultIndex = AutoStartSettingFragment.DEFAULT_INDEX;
                fragment.getClass();
                switch (clickedView.getId()) {
                    case R.id.tv_autoStart_appRunning:
                        fragment.appRunningIcon.setVisibility(View.VISIBLE);
                        fragment.floatingRunningIcon.setVisibility(View.INVISIBLE);
                        fragment.noneRunningIcon.setVisibility(View.INVISIBLE);
                        AppSettings.setAutoStart(fragment.getContext(), "0");
                        break;
                    // The floating option also asks the system to exempt the app from battery
                    // optimization, but only when the app is not already exempt.
                    case R.id.tv_autoStart_floatingRunning:
                        fragment.appRunningIcon.setVisibility(View.INVISIBLE);
                        fragment.floatingRunningIcon.setVisibility(View.VISIBLE);
                        fragment.noneRunningIcon.setVisibility(View.INVISIBLE);
                        AppSettings.setAutoStart(fragment.getContext(), "1");
                        try {
                            PowerManager powerManager = (PowerManager) fragment.getContext().getSystemService(Context.POWER_SERVICE);
                            String packageName = fragment.getContext().getPackageName();
                            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                                Intent intent = new Intent();
                                // This settings action needs a "package:" URI that names this
                                // app's package.
                                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                                intent.setData(Uri.parse("package:" + packageName));
                                fragment.permissionLauncher.launch(intent);
                            }
                        } catch (Exception exception) {
                            // A missing PowerManager or a failed launch is only printed. The "1"
                            // setting has already been saved.
                            exception.printStackTrace();
                        }
                        break;
                    case R.id.tv_autoStart_noneRunning:
                        fragment.appRunningIcon.setVisibility(View.INVISIBLE);
                        fragment.floatingRunningIcon.setVisibility(View.INVISIBLE);
                        fragment.noneRunningIcon.setVisibility(View.VISIBLE);
                        AppSettings.setAutoStart(fragment.getContext(), "2");
                        break;
                    default:
                        break;
                }
                return;
            }
            // Handles clicks on the black box settings screen. Any exception from a branch is
            // caught and printed.
            case 21: {
                BlackBoxSettingFragment fragment = (BlackBoxSettingFragment) receiver;
                View clickedView = (View) arg;
                int selectedResolution = BlackBoxSettingFragment.selectedResolution;
                fragment.getClass();
                try {
                    switch (clickedView.getId()) {
                        // The cast requires the hosting Activity to be a MainActivity.
                        case R.id.rl_blackboxSetting_qu:
                            ((MainActivity) fragment.getActivity()).mainChangeMenu(new BlackBoxGuideFragment());
                            break;
                        // Stores the switch's state as it is after the click.
                        case R.id.sw_blackBoxSetting_flipScreen:
                            AppSettings.setFlipMode(fragment.getContext(), fragment.flipScreenSwitch.isChecked());
                            break;
                        // Voice recording is saved as on only when RECORD_AUDIO is granted.
                        // Otherwise the switch is unchecked again and a permission dialog is
                        // shown, and the stored value is left unchanged.
                        case R.id.sw_blackBoxSetting_recordingVoice:
                            if (MainPageHelper.isPermission(fragment.getContext(), "android.permission.RECORD_AUDIO")) {
                                AppSettings.setRecordingVoice(fragment.getContext(), fragment.recordingVoiceSwitch.isChecked());
                            } else {
                                fragment.recordingVoiceSwitch.setChecked(false);
                                DialogManager.showPermDialog("permission", "BlackBox_SettingFragment", R.string.popup_permission_audio_recording_message);
                            }
                            break;
                        case R.id.tv_blackBoxSetting_resolution:
                            // The resolution dialog needs CAMERA. Without that permission only the
                            // permission dialog appears.
                            if (MainPageHelper.isPermission(fragment.getContext(), "android.permission.CAMERA")) {
                                fragment.showResolutionSettingDialog();
                            } else {
                                DialogManager.showPermDialog("permission", "BlackBox_SettingFragment", R.string.popup_permission_camera_blackbox_message);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Handles the event alert settings: three switches and ten rows that each open a
            // sub-page.
            case 22: {
                EventAlertSettingFragment fragment = (EventAlertSettingFragment) receiver;
                View clickedView = (View) arg;
                boolean isBasicSettingView = EventAlertSettingFragment.isBasicSettingView;
                fragment.getClass();
                switch (clickedView.getId()) {
                    case R.id.sw_eventAlert_all:
                        // The master switch's state is saved first, then every other setting is
                        // enabled or disabled to match it.
                        new AlertSettings().setEventAlertAll(fragment.switchAll.isChecked());
                        if (fragment.switchAll.isChecked()) {
                            fragment.enableSettings();
                        } else {
                            fragment.disableSettings();
                        }
                        break;
                    case R.id.sw_eventAlert_sound:
                        // A beep plays only when sound is being switched on, and it plays before
                        // the new state is saved.
                        if (fragment.switchSound.isChecked()) {
                            EventEffect.playBeep();
                        }
                        new AlertSettings().setAlertSound(fragment.switchSound.isChecked());
                        break;
                    // Each row opens EventAlertSubFragment for its index, from 0 for rapidAccel to
                    // 9 for anomalyEGT2. The fragment's context must be a MainActivity for the
                    // cast to succeed.
                    case R.id.ll_eventAlertSetting_rapidAccel:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(0));
                        break;
                    case R.id.ll_eventAlertSetting_rapidDecel:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(1));
                        break;
                    case R.id.ll_eventAlertSetting_rapidTurn:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(2));
                        break;
                    case R.id.ll_eventAlertSetting_speeding:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(3));
                        break;
                    case R.id.ll_eventAlertSetting_idling:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(4));
                        break;
                    case R.id.ll_eventAlertSetting_anomalyCoolant:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(5));
                        break;
                    case R.id.ll_eventAlertSetting_anomalyEngineOil:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(6));
                        break;
                    case R.id.ll_eventAlertSetting_anomalyIntake:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(7));
                        break;
                    case R.id.ll_eventAlertSetting_anomalyEGT1:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(8));
                        break;
                    case R.id.ll_eventAlertSetting_anomalyEGT2:
                        ((MainActivity) fragment.getContext()).mainChangeMenu(EventAlertSubFragment.getEventAlertSubFragment(9));
                        break;
                    case R.id.sw_eventAlert_SUA:
                        new AlertSettings().setEventAlertSUA(fragment.switchSUA.isChecked());
                        break;
                    default:
                        break;
                }
                return;
            }
            // Delegates to handleClick, which reads target and argument itself.
            case 23:
                this.handleClick();
                return;
            // Pressure unit picker. Pa stores "0", psi stores "1" and bar stores "2", and only the
            // chosen unit's icon stays visible.
            case 24: {
                PressSettingFragment fragment = (PressSettingFragment) receiver;
                View clickedView = (View) arg;
                int defaultPress = PressSettingFragment.DEFAULT;
                fragment.getClass();
                switch (clickedView.getId()) {
                    case R.id.tv_press_bar:
                        fragment.paIcon.setVisibility(View.INVISIBLE);
                        fragment.psiIcon.setVisibility(View.INVISIBLE);
                        fragment.barIcon.setVisibility(View.VISIBLE);
                        AppSettings.setPress(fragment.getContext(), "2");
                        break;
                    case R.id.tv_press_psi:
                        fragment.paIcon.setVisibility(View.INVISIBLE);
                        fragment.psiIcon.setVisibility(View.VISIBLE);
                        fragment.barIcon.setVisibility(View.INVISIBLE);
                        AppSettings.setPress(fragment.getContext(), "1");
                        break;
                    case R.id.tv_press_pa:
                        fragment.paIcon.setVisibility(View.VISIBLE);
                        fragment.psiIcon.setVisibility(View.INVISIBLE);
                        fragment.barIcon.setVisibility(View.INVISIBLE);
                        AppSettings.setPress(fragment.getContext(), "0");
                        break;
                    default:
                        break;
                }
                return;
            }
            // Time format picker. 24-hour stores "0" and 12-hour stores "1".
            case 25: {
                TimeSettingFragment fragment = (TimeSettingFragment) receiver;
                View clickedView = (View) arg;
                int defaultTime = TimeSettingFragment.DEFAULT;
                fragment.getClass();
                switch (clickedView.getId()) {
                    case R.id.tv_time12:
                        fragment.time24Icon.setVisibility(View.INVISIBLE);
                        fragment.time12Icon.setVisibility(View.VISIBLE);
                        AppSettings.setTime(fragment.getContext(), "1");
                        break;
                    case R.id.tv_time24:
                        fragment.time24Icon.setVisibility(View.VISIBLE);
                        fragment.time12Icon.setVisibility(View.INVISIBLE);
                        AppSettings.setTime(fragment.getContext(), "0");
                        break;
                    default:
                        break;
                }
                return;
            }
            // Any taskId outside 0 to 25 ends here, so the target must be a KeyboardHeightPopup
            // and the argument a View.
            default: {
                KeyboardHeightPopup popup = (KeyboardHeightPopup) receiver;
                View view = (View) arg;
                int initialHeight = KeyboardHeightPopup.initialHeight;
                // Anchored to the view with gravity 0 (Gravity.NO_GRAVITY) at offset 0,0.
                popup.showAtLocation(view, 0, 0, 0);
                return;
            }
        }
    }
}
