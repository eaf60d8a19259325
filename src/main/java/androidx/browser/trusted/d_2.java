/*
 * Runs one of 27 unrelated deferred actions, picked by an integer task code fixed when the object
 * is built. The task code chooses a branch, and that branch casts the two stored objects to the
 * types it needs. Most branches forward to methods on those objects: SDK housekeeping, task
 * completion, metric sampling, tab styling, and settings screens that store a choice through
 * AppSettings and update check icons or open dialogs. Several branches guard library work with
 * CrashShieldHandler, and others report success or failure through a TaskSource. The instance
 * holds no mutable state, but branches read and write shared static fields such as UnitConverter
 * settings and VehiclePickerDialog.btnStandBy.
 */
package androidx.browser.trusted;

import app.text.ListHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mivalin.UnitConverter;

import com.facebook.AccessToken;
import com.facebook.AccessTokenManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequestBatch;
import com.facebook.ProgressOutputStream;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.aam.MetadataViewObserver;
import com.facebook.appevents.codeless.ViewIndexer;
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper;
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager;
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper;
import com.facebook.bolts.TaskCompletionSource;
import com.facebook.internal.Utility;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.login.LoginLogger;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import tasks.TaskSource;
import tasks.Tasks;

import app.prefs.AppSettings;

import components.DeferredProvider;

import diagnosis.DiagnosisScreen;

import app.dialog.VehiclePickerDialog;
import app.dialog.DialogManager;

import messaging.IntentHandler;
import messaging.InstanceIdClient;
import messaging.BlockingDownloader;
import messaging.TokenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import runtime.Intrinsics;

import mitebex.MiteBexScreen;

import app.settings.HudSettingFragment;
import app.settings.HudBackgroundColorCallback;
import app.settings.HudTextColorCallback;
import app.settings.LimitSpeedCallback;
import app.settings.FragmentFactory;
import app.settings.CancelClickListener;
import app.settings.DataNumChoiceListener;
import app.settings.DataFrameResetListener;
import app.settings.ProtocolChoiceListener;
import app.settings.ProtocolResetListener;
import app.settings.ErrorNumChoiceListener;
import app.settings.TimeoutChoiceListener;
import app.settings.DataNumResetListener;
import app.settings.ThemeConfirmListener;
import app.settings.SettingFragment;

import app.valritix.ui.ValriTixFragment;

import app.settings2.GasMileageSettingFragment;
import app.settings2.TempSettingFragment;
import app.settings2.TorqueUnitView;

import app.nav.FragmentPage;

import callbacks.MultiCallback;

import providers.ProviderHandlerHolder;
import providers.ProviderResult;

import app.config.StyledDialog;
import app.config.ToastUtils;

import core.AppContextHolder;

import app.prinedor.PrineDorFragment;

import app.jaltetra.replay.ReplayGraphFragment;

import renvatia.RenvaTiaFragment;

import metrics.CpuMetricCollector;
import metrics.MemoryMetricCollector;

import perf.PerfEvent;

import readings.CpuReading;
import readings.MemoryReading;

/**
 * Each instance is a single Runnable whose three final fields are set once, so the same object
 * does the same work every time it is run. Callers must pair the task code with objects of the
 * matching types, or the casts in run() throw ClassCastException.
 */
public final class d_2 implements Runnable {

    /**
     * Task code read by run(). Values 0 to 26 select a branch, and any other value, including
     * negatives, falls to the default branch, which calls c().
     */
    public final int a;
    /**
     * First operand, the object the chosen branch acts on. Its real type depends entirely on a,
     * for example a Dialog for the default branch or a SettingFragment for code 22.
     */
    public final Object b;
    /**
     * Second operand, usually the argument passed to the target, such as a clicked View, a Bundle
     * or a TaskSource. Like b, it is cast only inside the branch that uses it.
     */
    public final Object c;

    /**
     * The parameters come in the order target, argument, task code, but they are stored as b, c
     * and a, so new d_2(x, y, 22) sets b = x, c = y and a = 22.
     */
    public d_2(Object target, Object argument, int taskType) {
        this.a = taskType;
        this.b = target;
        this.c = argument;
    }

    @Override
    public final void run() {
        // Each branch casts b and c to its own types and returns at its end, so exactly one branch
        // runs per call and no branch falls through into the next.
        switch (a) {
            // Hands the connection pool and the Uri to the pool's static helper, with the pool
            // passed as an explicit first argument.
            case 0:
                TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) b, (Uri) c);
                return;
            case 1:
                {
                    // Forwards the refresh callback to the token manager, which does the actual
                    // work in its own method.
                    AccessTokenManager manager = (AccessTokenManager) b;
                    AccessToken.AccessTokenRefreshCallback callback = (AccessToken.AccessTokenRefreshCallback) c;
                    manager.a(callback);
                    return;
                }
            case 2:
                {
                    // Reads the batch progress from the stream and reports it through the
                    // callback, which must also implement OnProgressCallback or the cast throws.
                    // The stream's field a is passed through as the first argument unchanged.
                    GraphRequestBatch.Callback callback = (GraphRequestBatch.Callback) b;
                    ProgressOutputStream stream = (ProgressOutputStream) c;
                    ((GraphRequestBatch.OnProgressCallback) callback)
                            .onBatchProgress(stream.a, stream.getBatchProgress(), stream.getMaxProgress());
                    return;
                }
            case 3:
                {
                    Context context = (Context) b;
                    AppEventsLoggerImpl logger = (AppEventsLoggerImpl) c;
                    // The bundle gets one key set to 1 for each class that loads, so it lists
                    // exactly the kits behind the bits in the mask.
                    Bundle bundle = new Bundle();
                    // This array and keys are parallel: index i of one belongs with index i of the
                    // other, and bit i of the mask belongs to both, so any new entry must go at
                    // the same index in both arrays.
                    String[] classNames = {"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                            "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                            "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                            "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                            "com.android.billingclient.api.BillingClient",
                            "com.android.vending.billing.IInAppBillingService"};
                    // Eleven keys, matching the eleven class names, so the bit positions used are
                    // 0 through 10 and the mask fits easily in an int.
                    String[] keys = {"core_lib_included", "login_lib_included", "share_lib_included",
                            "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                            "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                            "billing_client_lib_included", "billing_service_lib_included"};
                    // one bit per kit found on the classpath; logged only when the set changes
                    int bitmask = 0;
                    // Worked example: if only the classes at index 0 and 1 load, the mask is 1 | 2
                    // = 3 and the bundle holds the first two keys.
                    for (int i = 0; i < classNames.length; i++) {
                        try {
                            // Class.forName is used only as a presence probe. A missing class
                            // throws ClassNotFoundException, which is swallowed, so that index
                            // simply keeps its bit cleared.
                            Class.forName(classNames[i]);
                            bundle.putInt(keys[i], 1);
                            bitmask |= 1 << i;
                        } catch (ClassNotFoundException ignored) {}
                    }
                    // Mode 0 is Context.MODE_PRIVATE. The stored mask survives restarts, so the
                    // comparison below works across launches.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
                    // The stored default is 0, so on a first launch where no listed class loads,
                    // the mask is 0 and nothing is logged or written. With a mask of 3 stored, a
                    // later run that also finds 3 logs nothing.
                    if (sharedPreferences.getInt("kitsBitmask", 0) != bitmask) {
                        sharedPreferences.edit().putInt("kitsBitmask", bitmask).apply();
                        logger.logEventImplicitly("fb_sdk_initialize", null, bundle);
                    }
                    return;
                }
            case 4:
                {
                    // Crash-shielded work: if MetadataViewObserver is already flagged as crashing,
                    // the branch does nothing, and any Throwable raised inside is reported to the
                    // shield instead of propagating.
                    View view = (View) b;
                    MetadataViewObserver observer = (MetadataViewObserver) c;
                    if (!CrashShieldHandler.isObjectCrashing(MetadataViewObserver.class)) {
                        try {
                            // Only EditText views are passed on to the observer, so other view
                            // types are ignored silently.
                            if (view instanceof EditText) {
                                observer.b(view);
                            }
                        } catch (Throwable e) {
                            CrashShieldHandler.handleThrowable(e, MetadataViewObserver.class);
                        }
                    }
                    return;
                }
            case 5:
                {
                    // Takes a serialized view tree and sends an indexing request only when its
                    // hash differs from the last one the indexer recorded in d.
                    String tree = (String) b;
                    ViewIndexer indexer = (ViewIndexer) c;
                    if (!CrashShieldHandler.isObjectCrashing(ViewIndexer.class)) {
                        try {
                            // md5hash may return null. The test below treats a null hash as
                            // changed, so a request is always sent in that case.
                            String treeHash = Utility.md5hash(tree);
                            AccessToken currentAccessToken = AccessToken.Companion.getCurrentAccessToken();
                            // The request carries the tree, the current access token, which may be
                            // null, and the application id. processRequest also receives the new
                            // hash, which presumably lets it update d and skip identical trees on
                            // later runs.
                            if (treeHash == null || !Intrinsics.areEqual(treeHash, indexer.d)) {
                                indexer.processRequest(ViewIndexer.Companion.buildAppIndexingRequest(tree, currentAccessToken,
                                        FacebookSdk.getApplicationId(), "app_indexing"), treeHash);
                            }
                        } catch (Throwable e) {
                            CrashShieldHandler.handleThrowable(e, ViewIndexer.class);
                        }
                    }
                    return;
                }
            case 6:
                {
                    // Queries in-app purchase history inside the crash shield, then hands over the
                    // runnable supplied in c.
                    InAppPurchaseBillingClientWrapper wrapper = (InAppPurchaseBillingClientWrapper) b;
                    Runnable queryPurchaseHistoryRunnable = (Runnable) c;
                    if (!CrashShieldHandler.isObjectCrashing(InAppPurchaseBillingClientWrapper.class)) {
                        try {
                            // new ArrayList copies wrapper.r at this moment, so changes made to r
                            // afterwards do not alter the list handed to b.
                            wrapper.b("inapp", new ArrayList<>(wrapper.r), queryPurchaseHistoryRunnable);
                        } catch (Throwable e) {
                            CrashShieldHandler.handleThrowable(e, InAppPurchaseBillingClientWrapper.class);
                        }
                    }
                    return;
                }
            case 7:
                {
                    // Wraps the single event in a one-element list, because the remote service
                    // call takes a list of events.
                    String applicationId = (String) b;
                    AppEvent event = (AppEvent) c;
                    if (!CrashShieldHandler.isObjectCrashing(OnDeviceProcessingManager.class)) {
                        try {
                            // Errors are charged to OnDeviceProcessingManager in the shield, not
                            // to RemoteServiceWrapper, so a failure here disables the manager's
                            // later shielded work.
                            RemoteServiceWrapper.sendCustomEvents(applicationId, ListHelper.listOf(event));
                        } catch (Throwable e) {
                            CrashShieldHandler.handleThrowable(e, OnDeviceProcessingManager.class);
                        }
                    }
                    return;
                }
            case 8:
                {
                    // Timeout pairing: cancels the scheduled future and marks the task source
                    // cancelled.
                    Future future = (ScheduledFuture) b;
                    TaskCompletionSource tcs = (TaskCompletionSource) c;
                    // true lets cancel interrupt the scheduled action if it is already running,
                    // not only stop it from starting.
                    future.cancel(true);
                    // The try variant leaves a source that has already completed unchanged instead
                    // of throwing, so a task that finished before this timeout keeps its result.
                    tcs.trySetCancelled();
                    return;
                }
            case 9:
                {
                    // Logs a login heartbeat event with the supplied bundle through the logger's
                    // inner event logger b, inside the crash shield.
                    LoginLogger loginLogger = (LoginLogger) b;
                    Bundle bundle = (Bundle) c;
                    if (!CrashShieldHandler.isObjectCrashing(LoginLogger.class)) {
                        try {
                            loginLogger.b.logEventImplicitly("fb_mobile_login_heartbeat", bundle);
                        } catch (Throwable e) {
                            CrashShieldHandler.handleThrowable(e, LoginLogger.class);
                        }
                    }
                    return;
                }
            case 10:
                {
                    // Tells the job scheduler that this job is done.
                    JobService jobService = (JobInfoSchedulerService) b;
                    JobParameters params = (JobParameters) c;
                    // false means the job is not rescheduled, so a job finished here is not
                    // retried by the scheduler.
                    jobService.jobFinished(params, false);
                    return;
                }
            case 11:
                {
                    // One-shot resolution of a deferred provider: installs the result as delegate
                    // and passes it to the waiting handler.
                    DeferredProvider provider = (DeferredProvider) b;
                    ProviderResult result = (ProviderResult) c;
                    // EMPTY_PROVIDER marks a provider that has not been resolved yet. A second
                    // resolution finds a real delegate and throws before touching any state.
                    if (provider.delegate != DeferredProvider.EMPTY_PROVIDER) {
                        throw new IllegalStateException("provide() can be called only once.");
                    }
                    ProviderHandlerHolder.ResultHandler handler;
                    // The handler is read and cleared and the delegate set under one lock, so
                    // other code that locks the provider sees either the old pair or the new one,
                    // never a mix.
                    synchronized (provider) {
                        handler = provider.pendingHandler;
                        provider.pendingHandler = null;
                        provider.delegate = result;
                    }
                    // The handler is called after the lock is released, so its code cannot run
                    // while the provider is locked.
                    handler.handle(result);
                    return;
                }
            // Passes the Intent straight to the handler on whatever thread runs this Runnable.
            case 12:
                ((IntentHandler) b).handleIntent((Intent) c);
                return;
            case 13:
                {
                    // Deletes the messaging token, first on the server side and then in local
                    // storage, and reports the outcome through the task source.
                    FirebaseMessaging firebaseMessaging = (FirebaseMessaging) b;
                    TaskSource taskSource = (TaskSource) c;
                    try {
                        // Uses the instance-id client held in field e to send the delete request.
                        InstanceIdClient client = firebaseMessaging.e;
                        Bundle bundle = new Bundle();
                        // The extra "delete" = "1" turns the ordinary token request into a
                        // deletion. "*" is passed as the scope argument of startRequest.
                        bundle.putString("delete", "1");
                        // Tasks.await waits for the server reply, so this branch must run off any
                        // thread that has to stay responsive. If the request fails, the exception
                        // skips the local delete below.
                        Tasks.await(client.extractResponse(client.startRequest(TokenUtils.getSenderId(client.app), "*", bundle)));
                        // Removes the locally stored token for the same sender id, so local
                        // removal happens only after the server delete succeeded.
                        FirebaseMessaging.c(firebaseMessaging.d).deleteToken(firebaseMessaging.d(), TokenUtils.getSenderId(firebaseMessaging.a));
                        // The result is null on success, so callers can only wait for completion
                        // or failure, not read a value.
                        taskSource.setResult(null);
                    } catch (Exception e) {
                        // Any Exception from either step is passed to the task source, so the
                        // waiting side sees the failure instead of a crash on this thread.
                        taskSource.setException(e);
                    }
                    return;
                }
            case 14:
                {
                    // Runs a download that blocks and passes its result, or any Exception it
                    // throws, to the task source.
                    BlockingDownloader downloader = (BlockingDownloader) b;
                    TaskSource taskSource = (TaskSource) c;
                    try {
                        taskSource.setResult(downloader.blockingDownload());
                    } catch (Exception e) {
                        taskSource.setException(e);
                    }
                    return;
                }
            case 15:
                {
                    // Takes one CPU reading for the given event and keeps it. A null reading,
                    // meaning nothing could be collected, is dropped, so the list holds only real
                    // samples.
                    CpuMetricCollector collector = (CpuMetricCollector) b;
                    PerfEvent event = (PerfEvent) c;
                    CpuReading reading = collector.collectReading(event);
                    if (reading != null) {
                        collector.cpuMetricReadings.add(reading);
                    }
                    return;
                }
            case 16:
                {
                    // Takes one memory reading in the same way as the CPU branch, and null
                    // readings are likewise skipped.
                    MemoryMetricCollector collector = (MemoryMetricCollector) b;
                    PerfEvent event = (PerfEvent) c;
                    MemoryReading reading = collector.collectReading(event);
                    if (reading != null) {
                        collector.memoryMetricReadings.add(reading);
                    }
                    return;
                }
            case 17:
                {
                    // Makes a tab's label normal weight again, used when a tab is no longer
                    // selected.
                    DiagnosisScreen.TabNormalStyler styler = (DiagnosisScreen.TabNormalStyler) b;
                    // Path through the views: child 0 of the TabLayout is the strip that holds the
                    // tab views, the child at the tab's position is that tab's LinearLayout, and
                    // its child 1 is the label. setTypeface with style 0 is Typeface.NORMAL.
                    TabLayout.Tab tab = (TabLayout.Tab) c;
                    ((TextView) ((LinearLayout) ((ViewGroup) styler.host.tabLayout.getChildAt(0)).getChildAt(tab.getPosition()))
                            .getChildAt(1)).setTypeface(null, 0);
                    return;
                }
            case 18:
                {
                    // Mirror of the branch above on another screen. Style 1 is Typeface.BOLD, so
                    // the label of the chosen tab is made bold.
                    MiteBexScreen.TabBoldStyler styler = (MiteBexScreen.TabBoldStyler) b;
                    TabLayout.Tab tab = (TabLayout.Tab) c;
                    ((TextView) ((LinearLayout) ((ViewGroup) styler.host.tabLayout.getChildAt(0)).getChildAt(tab.getPosition()))
                            .getChildAt(1)).setTypeface(null, 1);
                    return;
                }
            case 19:
                {
                    // Finishes an export: posts message 2 to the loading handler, switches the
                    // main screen to a fragment built from this fragment and the file name, shows
                    // a done toast, and disposes the export subscription.
                    ValriTixFragment valriTixFragment = (ValriTixFragment) b;
                    String fileName = (String) c;
                    MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                    AppContextHolder.getMainActivity().mainChangeMenu(RenvaTiaFragment.getRenvaTiaFragment(valriTixFragment, fileName));
                    ToastUtils.normal(AppContextHolder.getMainContext(), R.string.popup_msg_excel_save_done);
                    // Disposed last, so the screen change and toast happen even though the
                    // subscription that led here is then torn down.
                    valriTixFragment.excelDisposable.dispose();
                    return;
                }
            case 20:
                {
                    // Asks the map for a snapshot. MultiCallback receives the image view together
                    // with the selector 17, so the snapshot result is routed to that view.
                    PrineDorFragment detailFragment = (PrineDorFragment) b;
                    ImageView imageView = (ImageView) c;
                    detailFragment.map.snapshot(new MultiCallback(imageView, 17));
                    return;
                }
            case 21:
                {
                    // Applies a configuration change by passing only its orientation field to the
                    // fragment.
                    ReplayGraphFragment replayFragment = (ReplayGraphFragment) b;
                    Configuration configuration = (Configuration) c;
                    replayFragment.applyOrientation(configuration.orientation);
                    return;
                }
            case 22:
                {
                    // Click handler for the settings screen. The id of the clicked view in c
                    // selects the action, and ids not handled fall through to the inner default
                    // and do nothing.
                    SettingFragment settingFragment = (SettingFragment) b;
                    int id = ((View) c).getId();
                    // Each reset row builds a confirm dialog with its own reset listener and
                    // stores it in resetDialog, so a second click replaces the dialog reference.
                    if (id == R.id.ll_data_init_setting) {
                        try {
                            Resources res = settingFragment.getContext().getResources();
                            String dataTitle = res.getString(R.string.setting_data_reset_title);
                            String dataMessage = res.getString(R.string.setting_data_reset_message);
                            // The final null is passed to the dialog in place of a second
                            // listener.
                            settingFragment.resetDialog = new DialogManager.ConfirmDialog(settingFragment.getContext(), dataTitle, dataMessage, new DataNumResetListener(settingFragment), null);
                            try {
                                // The context is cast to Activity to check isFinishing(). Showing
                                // a dialog on a finishing activity is skipped, and a context that
                                // is not an Activity throws, which the surrounding catch logs.
                                if (!((Activity) settingFragment.getContext()).isFinishing()) {
                                    settingFragment.resetDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    } else if (id == R.id.ll_protocol_init_setting) {
                        try {
                            Resources resources = settingFragment.getContext().getResources();
                            String protocolResetTitle = resources.getString(R.string.setting_protocol_reset_title);
                            String protocolResetMessage = resources.getString(R.string.setting_protocol_reset_message);
                            // Same pattern as the data reset row, with protocol texts and
                            // ProtocolResetListener.
                            settingFragment.resetDialog = new DialogManager.ConfirmDialog(settingFragment.getContext(), protocolResetTitle, protocolResetMessage, new ProtocolResetListener(settingFragment), null);
                            try {
                                if (!((Activity) settingFragment.getContext()).isFinishing()) {
                                    settingFragment.resetDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    } else if (id == R.id.sw_carProtocol_etc_frameCheck) {
                        // The value 1 is saved before the dialog appears, so the choice is already
                        // stored even while the dialog is open. The cancel and reset listeners
                        // decide what happens next.
                        if (settingFragment.frameCheckSwitch.isChecked()) {
                            AppSettings.setDataFrameCheck(settingFragment.getContext(), 1);
                            String title = settingFragment.getContext().getResources().getString(R.string.setting_protocol_data_frame_title);
                            String message = settingFragment.getContext().getResources().getString(R.string.setting_protocol_data_frame_message);
                            settingFragment.frameResetDialog = new DialogManager.PositiveNegativeDialog(settingFragment.getContext(), title, message, new CancelClickListener(settingFragment), new DataFrameResetListener(settingFragment));
                            try {
                                if (!((Activity) settingFragment.getContext()).isFinishing()) {
                                    settingFragment.frameResetDialog.show();
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        } else {
                            AppSettings.setDataFrameCheck(settingFragment.getContext(), 0);
                        }
                    } else {
                        // The four remaining rows share one flow: build a SingleChoiceDialog with
                        // the fragment's context, retry with the main context if that throws, then
                        // attach a row-specific listener and show the dialog.
                        switch (id) {
                            case R.id.tv_setATDataNum:
                                {
                                    try {
                                        Resources resources = settingFragment.getContext().getResources();
                                        String title = resources.getString(R.string.setting_request_title);
                                        String[] datalistString = settingFragment.datalistString;
                                        // indexOf compares strings, so the stored number is turned
                                        // into text first. If it is not among the entries,
                                        // checkedItem is -1 and is passed as is.
                                        int checkedItem = Arrays.asList(datalistString).indexOf(String.valueOf(AppSettings.getATDataNum(settingFragment.getContext())));
                                        String confirm = settingFragment.getString(R.string.basic_confirm);
                                        Resources dimenResources = settingFragment.getContext().getResources();
                                        settingFragment.singleDialog = new DialogManager.SingleChoiceDialog(settingFragment.getContext(), title, datalistString, checkedItem, confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                                    } catch (Exception err) {
                                        // Fallback build using the main context for strings and
                                        // the dialog. Sizes still come from the fragment's
                                        // context, so if that context is what failed, this attempt
                                        // also throws and is ignored.
                                        try {
                                            Context mainContext = AppContextHolder.getMainContext();
                                            Resources mainResources = mainContext.getResources();
                                            String requestTitle = mainResources.getString(R.string.setting_request_title);
                                            String[] datalistString = settingFragment.datalistString;
                                            int selectedIndex = Arrays.asList(datalistString).indexOf(String.valueOf(AppSettings.getATDataNum(settingFragment.getContext())));
                                            String basicConfirm = mainContext.getString(R.string.basic_confirm);
                                            Resources dimenResources = settingFragment.getContext().getResources();
                                            settingFragment.singleDialog = new DialogManager.SingleChoiceDialog(mainContext, requestTitle, datalistString, selectedIndex, basicConfirm, dimenResources.getDimension(R.dimen.settingTextSize));
                                        } catch (Exception ignored) {}
                                    }
                                    // If both attempts throw, singleDialog keeps whatever it held
                                    // before this click, so the null check only skips showing when
                                    // it was never set.
                                    DialogManager.SingleChoiceDialog singleChoiceDialog = settingFragment.singleDialog;
                                    if (singleChoiceDialog != null) {
                                        singleChoiceDialog.setOnClickListener(new DataNumChoiceListener(settingFragment));
                                        try {
                                            if (!((Activity) settingFragment.getContext()).isFinishing()) {
                                                settingFragment.singleDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                            case R.id.tv_setATProtocol:
                                {
                                    // Unlike the other rows, this one clears singleDialog first,
                                    // so if both builds fail, nothing is shown.
                                    settingFragment.singleDialog = null;
                                    try {
                                        Context context = settingFragment.getContext();
                                        Resources resources = settingFragment.getContext().getResources();
                                        String protocolSettingTitle = resources.getString(R.string.setting_protocol_title);
                                        String[] protocols = settingFragment.protocolString;
                                        String ATProtocol = AppSettings.getATProtocol(settingFragment.getContext());
                                        // The stored protocol text is matched directly against
                                        // protocolString. A value not in the list gives -1.
                                        int selectedIndex = Arrays.asList(protocols).indexOf(ATProtocol);
                                        String basic_confirm = settingFragment.getString(R.string.basic_confirm);
                                        Resources dimenResources = settingFragment.getContext().getResources();
                                        // This row uses the settingTextSize8 dimension for its
                                        // entries, while the data, timeout and error rows use
                                        // settingTextSize.
                                        settingFragment.singleDialog = new DialogManager.SingleChoiceDialog(context, protocolSettingTitle, protocols, selectedIndex, basic_confirm, dimenResources.getDimension(R.dimen.settingTextSize8));
                                    } catch (Exception err) {
                                        try {
                                            Context mainContext = AppContextHolder.getMainContext();
                                            Resources mainResources = mainContext.getResources();
                                            String title = mainResources.getString(R.string.setting_protocol_title);
                                            String[] protocols = settingFragment.protocolString;
                                            int selectedIndex = Arrays.asList(protocols).indexOf(AppSettings.getATProtocol(settingFragment.getContext()));
                                            String confirm = mainContext.getString(R.string.basic_confirm);
                                            Resources dimenResources = settingFragment.getContext().getResources();
                                            settingFragment.singleDialog = new DialogManager.SingleChoiceDialog(mainContext, title, protocols, selectedIndex, confirm, dimenResources.getDimension(R.dimen.settingTextSize8));
                                        } catch (Exception ignored) {}
                                    }
                                    DialogManager.SingleChoiceDialog singleChoiceDialog = settingFragment.singleDialog;
                                    if (singleChoiceDialog != null) {
                                        singleChoiceDialog.setOnClickListener(new ProtocolChoiceListener(settingFragment));
                                        try {
                                            if (!((Activity) settingFragment.getContext()).isFinishing()) {
                                                settingFragment.singleDialog.show();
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
                                        Context context = settingFragment.getContext();
                                        Resources resources = settingFragment.getContext().getResources();
                                        String timeOutSettingTitle = resources.getString(R.string.setting_timeout_title);
                                        String[] timeouts = settingFragment.settingString;
                                        String ATTimeout = AppSettings.getATTimeout(settingFragment.getContext());
                                        // The stored timeout is already a string, so it is matched
                                        // without conversion, and a missing value gives -1.
                                        int selectedIndex = Arrays.asList(timeouts).indexOf(ATTimeout);
                                        String basic_confirm = settingFragment.getString(R.string.basic_confirm);
                                        Resources dimenResources = settingFragment.getContext().getResources();
                                        settingFragment.singleDialog = new DialogManager.SingleChoiceDialog(context, timeOutSettingTitle, timeouts, selectedIndex, basic_confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                                    } catch (Exception err) {
                                        try {
                                            Context mainContext = AppContextHolder.getMainContext();
                                            Resources mainResources = mainContext.getResources();
                                            String timeoutTitle = mainResources.getString(R.string.setting_timeout_title);
                                            String[] timeouts = settingFragment.settingString;
                                            int selectedIndex = Arrays.asList(timeouts).indexOf(AppSettings.getATTimeout(settingFragment.getContext()));
                                            String confirm = mainContext.getString(R.string.basic_confirm);
                                            Resources dimenResources = settingFragment.getContext().getResources();
                                            settingFragment.singleDialog = new DialogManager.SingleChoiceDialog(mainContext, timeoutTitle, timeouts, selectedIndex, confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                                        } catch (Exception ignored) {}
                                    }
                                    DialogManager.SingleChoiceDialog singleChoiceDialog = settingFragment.singleDialog;
                                    if (singleChoiceDialog != null) {
                                        singleChoiceDialog.setOnClickListener(new TimeoutChoiceListener(settingFragment));
                                        try {
                                            if (!((Activity) settingFragment.getContext()).isFinishing()) {
                                                settingFragment.singleDialog.show();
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
                                        Context context = settingFragment.getContext();
                                        Resources resources = settingFragment.getContext().getResources();
                                        String errorNumTitle = resources.getString(R.string.setting_reconnect_title);
                                        String[] errorNums = settingFragment.errorNumString;
                                        // The error count is stored as a number and turned into
                                        // text before matching, as in the data row.
                                        String valueOf = String.valueOf(AppSettings.getErrorNum(settingFragment.getContext()));
                                        int selectedIndex = Arrays.asList(errorNums).indexOf(valueOf);
                                        String basic_confirm = settingFragment.getString(R.string.basic_confirm);
                                        Resources dimenResources = settingFragment.getContext().getResources();
                                        settingFragment.singleDialog = new DialogManager.SingleChoiceDialog(context, errorNumTitle, errorNums, selectedIndex, basic_confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                                    } catch (Exception err) {
                                        try {
                                            Context mainContext = AppContextHolder.getMainContext();
                                            Resources mainResources = mainContext.getResources();
                                            String errorNumTitle = mainResources.getString(R.string.setting_reconnect_title);
                                            String[] errorNums = settingFragment.errorNumString;
                                            int selectedIndex = Arrays.asList(errorNums).indexOf(String.valueOf(AppSettings.getErrorNum(settingFragment.getContext())));
                                            String confirm = mainContext.getString(R.string.basic_confirm);
                                            Resources dimenResources = settingFragment.getContext().getResources();
                                            settingFragment.singleDialog = new DialogManager.SingleChoiceDialog(mainContext, errorNumTitle, errorNums, selectedIndex, confirm, dimenResources.getDimension(R.dimen.settingTextSize));
                                        } catch (Exception ignored) {}
                                    }
                                    DialogManager.SingleChoiceDialog singleChoiceDialog = settingFragment.singleDialog;
                                    if (singleChoiceDialog != null) {
                                        singleChoiceDialog.setOnClickListener(new ErrorNumChoiceListener(settingFragment));
                                        try {
                                            if (!((Activity) settingFragment.getContext()).isFinishing()) {
                                                settingFragment.singleDialog.show();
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
            case 23:
                {
                    // Click handler for the HUD settings screen. The whole switch sits in one try,
                    // so any exception, including a failed cast of the activity, is logged and the
                    // click is ignored.
                    HudSettingFragment hudFragment = (HudSettingFragment) b;
                    View clickedView = (View) c;
                    try {
                        switch (clickedView.getId()) {
                            // Opens the background colour page by swapping in a fragment built by
                            // FragmentFactory, with a Handler whose callback receives its
                            // messages.
                            case R.id.ll_hudSetting_backgroundColor:
                                ((MainActivity) hudFragment.getActivity()).mainChangeMenu(FragmentFactory.getInstance(FragmentPage.HUD_SettingFragment, hudFragment.bgColorFragment, new Handler(new HudBackgroundColorCallback())));
                                break;
                            case R.id.ll_hudSetting_gaugeType:
                                {
                                    // Four fixed style names. The stored theme must match one
                                    // exactly to be preselected, otherwise -1 is passed.
                                    String[] gaugeStyle = {"GAUGE 1", "GAUGE 2", "GAUGE 3", "GAUGE 4"};
                                    String hudGaugeTheme = AppSettings.getHudGaugeTheme(hudFragment.getContext());
                                    int checkedIndex = Arrays.asList(gaugeStyle).indexOf(hudGaugeTheme);
                                    String confirmString = hudFragment.getString(R.string.basic_confirm);
                                    Resources gaugeRes = hudFragment.getContext().getResources();
                                    float gaugeDimen = gaugeRes.getDimension(R.dimen.settingTextSize8);
                                    DialogManager.SingleChoiceDialog singleDialog = new DialogManager.SingleChoiceDialog(hudFragment.getContext(), hudFragment.getContext().getResources().getString(R.string.hud_setting_style_title), gaugeStyle, checkedIndex, confirmString, gaugeDimen);
                                    // The listener gets the dialog itself as well as the fragment,
                                    // presumably so it can read the selection and close that
                                    // dialog.
                                    singleDialog.setOnClickListener(new ThemeConfirmListener(hudFragment, singleDialog));
                                    // Unlike the other rows, there is no inner try around show(),
                                    // so a failure here goes to the outer catch.
                                    if (!((Activity) hudFragment.getContext()).isFinishing()) {
                                        singleDialog.show();
                                    }
                                    break;
                                }
                            case R.id.ll_hudSetting_limtSpeed:
                                {
                                    // The current limit is given both as the editable start value
                                    // and, joined with the speed unit text, as a label. The
                                    // Handler passes the entered value to LimitSpeedCallback.
                                    StyledDialog directDialog = new DialogManager.DirectInputDialog(hudFragment.getContext(), 2, hudFragment.getResources().getString(R.string.setting_hud_limitSpeed), String.valueOf(AppSettings.getLimitSpeed(hudFragment.getContext())), null, new Handler(new LimitSpeedCallback(hudFragment)), true, AppSettings.getLimitSpeed(hudFragment.getContext()) + UnitConverter.getSpeedUnit(hudFragment.getContext()), false);
                                    try {
                                        if (!((Activity) hudFragment.getContext()).isFinishing()) {
                                            directDialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            // Same as the background row, but opens the text colour fragment with
                            // HudTextColorCallback.
                            case R.id.ll_hudSetting_textColor:
                                ((MainActivity) hudFragment.getActivity()).mainChangeMenu(FragmentFactory.getInstance(FragmentPage.HUD_SettingFragment, hudFragment.textColorFragment, new Handler(new HudTextColorCallback())));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    return;
                }
            case 24:
                {
                    // Each gas mileage row shows only its own check icon out of seven and saves
                    // its code string: KPL "0", MPG "1", LP100K "2", Imperial MPG "3", KPUQ "4",
                    // KPIQ "5", MPL "6".
                    GasMileageSettingFragment fragment = (GasMileageSettingFragment) b;
                    View clickedView = (View) c;
                    switch (clickedView.getId()) {
                        // Worked example: tapping the Imperial MPG row hides the six other icons,
                        // shows iv_ipl_check, and stores "3".
                        case R.id.tv_gasMileage_ImperialMPG:
                            fragment.iv_kpl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpg_check.setVisibility(View.INVISIBLE);
                            fragment.iv_lp100k_check.setVisibility(View.INVISIBLE);
                            fragment.iv_ipl_check.setVisibility(View.VISIBLE);
                            fragment.iv_kpuq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpiq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpl_check.setVisibility(View.INVISIBLE);
                            AppSettings.setGasMileage(fragment.getContext(), "3");
                            break;
                        case R.id.tv_gasMileage_KPIQ:
                            fragment.iv_kpl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpg_check.setVisibility(View.INVISIBLE);
                            fragment.iv_lp100k_check.setVisibility(View.INVISIBLE);
                            fragment.iv_ipl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpuq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpiq_check.setVisibility(View.VISIBLE);
                            fragment.iv_mpl_check.setVisibility(View.INVISIBLE);
                            AppSettings.setGasMileage(fragment.getContext(), "5");
                            break;
                        case R.id.tv_gasMileage_KPL:
                            fragment.iv_kpl_check.setVisibility(View.VISIBLE);
                            fragment.iv_mpg_check.setVisibility(View.INVISIBLE);
                            fragment.iv_lp100k_check.setVisibility(View.INVISIBLE);
                            fragment.iv_ipl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpuq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpiq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpl_check.setVisibility(View.INVISIBLE);
                            AppSettings.setGasMileage(fragment.getContext(), "0");
                            break;
                        case R.id.tv_gasMileage_KPUQ:
                            fragment.iv_kpl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpg_check.setVisibility(View.INVISIBLE);
                            fragment.iv_lp100k_check.setVisibility(View.INVISIBLE);
                            fragment.iv_ipl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpuq_check.setVisibility(View.VISIBLE);
                            fragment.iv_kpiq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpl_check.setVisibility(View.INVISIBLE);
                            AppSettings.setGasMileage(fragment.getContext(), "4");
                            break;
                        case R.id.tv_gasMileage_LP100K:
                            fragment.iv_kpl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpg_check.setVisibility(View.INVISIBLE);
                            fragment.iv_lp100k_check.setVisibility(View.VISIBLE);
                            fragment.iv_ipl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpuq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpiq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpl_check.setVisibility(View.INVISIBLE);
                            AppSettings.setGasMileage(fragment.getContext(), "2");
                            break;
                        case R.id.tv_gasMileage_MPG:
                            fragment.iv_kpl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpg_check.setVisibility(View.VISIBLE);
                            fragment.iv_lp100k_check.setVisibility(View.INVISIBLE);
                            fragment.iv_ipl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpuq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpiq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpl_check.setVisibility(View.INVISIBLE);
                            AppSettings.setGasMileage(fragment.getContext(), "1");
                            break;
                        case R.id.tv_gasMileage_MPL:
                            fragment.iv_kpl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpg_check.setVisibility(View.INVISIBLE);
                            fragment.iv_lp100k_check.setVisibility(View.INVISIBLE);
                            fragment.iv_ipl_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpuq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_kpiq_check.setVisibility(View.INVISIBLE);
                            fragment.iv_mpl_check.setVisibility(View.VISIBLE);
                            AppSettings.setGasMileage(fragment.getContext(), "6");
                            break;
                        default:
                            break;
                    }
                    // Runs after every click, even for ids not handled, reloading the cached
                    // UnitConverter value from storage so readers of the static field see the
                    // saved choice.
                    UnitConverter.gasMileageSetting = AppSettings.getGasMileage(fragment.getContext());
                    return;
                }
            // Codes 25 and 26 are handled in the helpers a() and b() below, which keeps this
            // switch shorter.
            case 25:
                a();
                return;
            case 26:
                b();
                return;
            // Every code not matched above, 27 and up or negative, ends here.
            default:
                c();
                return;
        }
    }

    /**
     * Retry step for showing a dialog. If it is already showing, the notice runnable is posted. If
     * not, VehiclePickerDialog.showDelayed is asked to try again, counting attempts in the shared
     * static btnStandBy.
     */
    private final void c() {
        Dialog permanentRegister = (Dialog) b;
        Runnable notice = (Runnable) c;
        boolean oneTimeFlag = false;

        // new Handler() binds to the looper of the current thread, so this branch needs a thread
        // with a Looper, such as the main thread.
        if (permanentRegister.isShowing()) {
            new Handler().post(notice);
        } else {
            // When the counter reaches 5 it is reset to 0 and this run skips the retry. Starting
            // from 0, five runs call showDelayed and raise it to 5, and the sixth resets it
            // without calling.
            if (VehiclePickerDialog.btnStandBy == 5) {
                VehiclePickerDialog.btnStandBy = 0;
                oneTimeFlag = true;
            }
            if (!oneTimeFlag) {
                // The counter is raised after showDelayed returns. Because btnStandBy is static,
                // every caller of this branch shares the same count.
                VehiclePickerDialog.showDelayed(permanentRegister, notice);
                VehiclePickerDialog.btnStandBy += 1;
            }
        }
    }

    /**
     * Temperature unit click: shows the icon for the chosen unit, stores "0" for Celsius or "1"
     * for Fahrenheit, then reloads the cached UnitConverter value.
     */
    private final void a() {
        TempSettingFragment fragment = (TempSettingFragment) b;
        int id = ((View) c).getId();
        // An id that is neither unit falls into the empty branch, so no icon or preference
        // changes, but the cached value below is still reloaded.
        if (id != R.id.tv_temp_C) {
            if (id != R.id.tv_temp_F) {
            } else {
                fragment.celsiusIcon.setVisibility(View.INVISIBLE);
                fragment.fahrenheitIcon.setVisibility(View.VISIBLE);
                AppSettings.setTemp(fragment.getContext(), "1");
            }
        } else {
            fragment.celsiusIcon.setVisibility(View.VISIBLE);
            fragment.fahrenheitIcon.setVisibility(View.INVISIBLE);
            AppSettings.setTemp(fragment.getContext(), "0");
        }
        // Reloads from storage instead of reusing "0" or "1", so the static field always matches
        // what AppSettings returns.
        UnitConverter.tempSetting = AppSettings.getTemp(fragment.getContext());
    }

    /**
     * Torque unit click: "0" marks newton metres and "1" kilogram metres, each showing only its
     * own icon. Other ids change nothing.
     */
    private final void b() {
        TorqueUnitView torqueView = (TorqueUnitView) b;
        int id = ((View) c).getId();
        if (id != R.id.tv_torque_kgm) {
            if (id != R.id.tv_torque_nm) {
            } else {
                torqueView.newtonMeterIcon.setVisibility(View.VISIBLE);
                torqueView.kilogramMeterIcon.setVisibility(View.INVISIBLE);
                AppSettings.setTorque(torqueView.getContext(), "0");
            }
        } else {
            // Only the preference and icons are updated here. This method does not write any
            // UnitConverter field, unlike a().
            torqueView.newtonMeterIcon.setVisibility(View.INVISIBLE);
            torqueView.kilogramMeterIcon.setVisibility(View.VISIBLE);
            AppSettings.setTorque(torqueView.getContext(), "1");
        }
    }
}
