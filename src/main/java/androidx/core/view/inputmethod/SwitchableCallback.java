/*
 * Bundles many unrelated callback interfaces into one final class whose instance carries a target
 * object and an integer mode, both fixed by the constructor. Each callback casts the target to the
 * type it needs and acts on it. So a caller must create the instance with a target whose runtime
 * type fits the callback that will later be invoked, or a ClassCastException follows. Callbacks
 * with more than one behaviour (then, produce, apply, onComplete) switch on the mode. Every other
 * mode value falls through to that method's default branch.
 */
package androidx.core.view.inputmethod;

import app.text.DataSetItemMapper;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.perf.config.RemoteConfigManager;

import tasks.ClickListener;
import tasks.DayFormatter;
import tasks.DismissListener;
import tasks.TaskResult;

import store.DatabaseHelper;
import store.EventCodeHelper;

import app.calendar.ReplayBottomSheet;

import crashlytics.CrashlyticsLogger;

import routing.ActionRunner;
import routing.IntentRouter;
import routing.RouterConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import fields.FieldInfo;

import reports.CrashReport;
import reports.ExecutorHolder;

import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import nortatia.obdproject.Tools.MaterialCalendar.MaterialCalendarView;

import json.ResponseParser;

import maps.GoogleMap;

import app.core2.DateUtil;

import calendar.CalendarDay;
import calendar.OnMonthChangedListener;

import formatter.SensorListener;

import function.BiConsumers;
import function.ThrowingBiConsumer;

import app.jaltetra.replay.ReplayJaltetraFragment;

import cct.CctBackend;

import logging.Logger;

import monitoring.MonitoringScreen;

public final class SwitchableCallback implements InputConnectionCompat.OnCommitContentListener, selection.SelectionListener, EventCodeHelper.Callback, EventCodeHelper.Listener, loading.LoadListener, DayFormatter, ClickListener, DismissListener, data.OnDataListener, OnMonthChangedListener, GoogleMap.OnCameraMoveStartedListener, TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback, SensorListener, ThrowingBiConsumer {
    /**
     * Mode values acted on: 6 in then, 2 in produce, 1 in apply, and 8 and 9 in onComplete; any
     * other value runs the default branch of each of those methods.
     */
    public final int mode;
    /**
     * The one object all callbacks cast and act on; its expected type depends on which callback is
     * invoked and, for the switching methods, on mode.
     */
    public final Object target;

    @Override // function.ThrowingBiConsumer
    public final ThrowingBiConsumer andThen(ThrowingBiConsumer throwingBiConsumer) {
        // Builds the combined consumer through BiConsumers.compose, passing this instance as the
        // first argument and the given consumer as the second.
        return BiConsumers.compose(this, throwingBiConsumer);
    }

    @Override
    public final void logEvent(String str, Bundle bundle) {
        ((analytics.AnalyticsHolder) this.target).analytics.logEvent(str, bundle);
    }

    @Override
    public final void onCameraMoveStarted(int i) {
        ((ReplayJaltetraFragment) this.target).pendingCount = i;
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        // The target must be a View; the boolean returned by InputConnectionCompat.a is passed
        // back unchanged to the input connection.
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, i, bundle);
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        String[] tabTitles = (String[]) this.target;
        ConstraintLayout monitoringLayout = MonitoringScreen.cl_monitoring;
        // The tab title is looked up by tab position, so the String array must have at least as
        // many entries as there are tabs, or ArrayIndexOutOfBoundsException is thrown.
        tab.setText(tabTitles[i]);
    }

    @Override // calendar.OnMonthChangedListener
    public final void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
        diagnosis.history.DiagnosisHistoryAdapter adapter = (diagnosis.history.DiagnosisHistoryAdapter) this.target;
        // Each month change installs a fresh title formatter built from the adapter and the newly
        // shown day, replacing the previous formatter on the calendar view.
        adapter.calendarView.setTitleFormatter(new titles.TitleFormatter(adapter, calendarDay, 12));
    }

    @Override
    public final CharSequence format(CalendarDay calendarDay) {
        Fragment fragment = (ReplayBottomSheet) this.target;
        CalendarDay selectedDay = ReplayBottomSheet.selectedDay;
        // Builds a zero-padded year-month-day digit string, for example year 5, month 4, day 9
        // gives "00050409". DateUtil turns it into a Calendar, which is formatted with the pattern
        // from the DateFormatter_02 resource; getContext is dereferenced, so the fragment must be
        // attached.
        return new SimpleDateFormat(fragment.getContext().getResources().getString(R.string.DateFormatter_02)).format(new DateUtil().convertDateStringToCalendar(String.format("%04d", Integer.valueOf(calendarDay.getYear())) + String.format("%02d", Integer.valueOf(calendarDay.getMonth())) + String.format("%02d", Integer.valueOf(calendarDay.getDay()))).getTime());
    }

    @Override
    public final void invoke(Object obj, Object obj2) {
        // Writes obj2 into the field described by the FieldInfo target on the instance obj,
        // forwarding true as the last argument.
        reflection.FieldWriter.writeField(((FieldInfo) this.target).field, obj, obj2, true);
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        try {
            // obj is the timeout in milliseconds and obj2 the extra nanoseconds; Object.wait needs
            // the caller to hold the target's monitor, otherwise IllegalMonitorStateException is
            // thrown and passed on unchecked by rethrow.
            this.target.wait(((Long) obj).longValue(), ((Integer) obj2).intValue());
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // The success value must be a Boolean; it is forwarded with the RemoteConfigManager target
        // to RemoteConfigManager.a.
        RemoteConfigManager.a((RemoteConfigManager) this.target, (Boolean) obj);
    }

    public SwitchableCallback(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final Object then(TaskResult taskResult) {
        // Mode 6 turns a crash-report send task into a Boolean; any other mode only releases a
        // CountDownLatch.
        switch (this.mode) {
            case 6:
                boolean sent;
                if (taskResult.isSuccessful()) {
                    CrashReport result = (CrashReport) taskResult.getResult();
                    CrashlyticsLogger.getLogger().d(DataSetItemMapper.newBuilder("Crashlytics report successfully enqueued to DataTransport: ").append(result.getSessionId()).toString());
                    File reportFile = result.getReportFile();
                    // The report file is deleted only after a successful enqueue; a failed delete
                    // is logged as a warning and does not change the result.
                    if (reportFile.delete()) {
                        CrashlyticsLogger.getLogger().d(DataSetItemMapper.newBuilder("Deleted report file: ").append(reportFile.getPath()).toString());
                    } else {
                        CrashlyticsLogger.getLogger().w(DataSetItemMapper.newBuilder("Crashlytics could not delete report file: ").append(reportFile.getPath()).toString());
                    }
                    sent = true;
                } else {
                    CrashlyticsLogger.getLogger().w("Crashlytics report could not be enqueued to DataTransport", taskResult.getException());
                    sent = false;
                }
                // True exactly when the enqueue task succeeded, whatever happened to the file
                // deletion.
                return Boolean.valueOf(sent);
            default:
                CountDownLatch countDownLatch = (CountDownLatch) this.target;
                ExecutorService executorService = ExecutorHolder.executor;
                // Releases one count so threads waiting on the latch can go on once it reaches
                // zero; the continuation's result is null.
                countDownLatch.countDown();
                return null;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        final SplashActivity splashActivity = (SplashActivity) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        GoogleSignInAccount googleSignInAccount = SplashActivity.acct;
        GoogleSignInAccount lastSignedInAccount;
        // -1 is Activity.RESULT_OK, so login runs only on an OK result with a stored
        // last-signed-in account; a cancelled result or a null account does nothing.
        if (activityResult.getResultCode() == -1 && (lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(splashActivity)) != null) {
            try {
                splashActivity.handleGoogleLogin(lastSignedInAccount);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from handleGoogleLogin is printed and reported to the user as a
                // toast with the no-internet message.
                app.config.ToastHelper.normal(splashActivity.getBaseContext(), splashActivity.getBaseContext().getResources().getString(R.string.popup_error_not_internet_message));
            }
        }
    }

    @Override
    public final Object produce() {
        switch (this.mode) {
            case 2:
                // Mode 2 opens the writable database through the helper and returns it.
                return ((DatabaseHelper) this.target).getWritableDatabase();
            default:
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) this.target;
                encoding.EventCodeLogger eventCodeLogger = EventCodeHelper.logger;
                // Starts a transaction on the target database and returns null; the caller must
                // pair it with endTransaction, as SQLiteDatabase requires.
                sQLiteDatabase.beginTransaction();
                return null;
        }
    }

    @Override
    public final Object apply(Object obj) {
        try {
            int i = this.mode;
            // Mode 1 sends an HTTP request through the CctBackend target; every other mode groups
            // cursor rows into the target map.
            if (i != 1) {
                Map map = (Map) this.target;
                Cursor cursor = (Cursor) obj;
                encoding.EventCodeLogger eventCodeLogger = EventCodeHelper.logger;
                // Column 0 is the long key, and columns 1 and 2 build the Entry. Rows sharing a
                // key go into one set, so rows (7,a,b) and (7,c,d) give key 7 a set with both
                // entries; the set is created on first sight of a key.
                while (cursor.moveToNext()) {
                    long j = cursor.getLong(0);
                    Set set = (Set) map.get(Long.valueOf(j));
                    if (set == null) {
                        set = new HashSet();
                        map.put(Long.valueOf(j), set);
                    }
                    set.add(new EventCodeHelper.Entry(cursor.getString(1), cursor.getString(2)));
                }
                return null;
            }
            CctBackend cctBackend = (CctBackend) this.target;
            CctBackend.Request request = (CctBackend.Request) obj;
            Logger.i("CctTransportBackend", "Making request to: %s", request.url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
            httpURLConnection.setConnectTimeout(30000);
            // Connecting may take up to 30000 ms, while the read timeout comes from the backend's
            // readTimeout field.
            httpURLConnection.setReadTimeout(cctBackend.readTimeout);
            httpURLConnection.setDoOutput(true);
            // Redirects are not followed automatically, so 301, 302 and 307 reach the Location
            // handling below.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.7"));
            // Matches the GZIPOutputStream wrapping used when the body is written.
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            String str = request.apiKey;
            // The API key header is sent only when the request carries a key.
            if (str != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
            }
            try (OutputStream outputStream = httpURLConnection.getOutputStream();
                 OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                cctBackend.dataEncoder.encode(request.requestBody, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
            } catch (ConnectException | UnknownHostException e) {
                Logger.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                return new CctBackend.Response(500, null, 0L);
            } catch (EncodingException | IOException e) {
                Logger.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                return new CctBackend.Response(400, null, 0L);
            }
            // Failures past this point are thrown to the caller
            int responseCode = httpURLConnection.getResponseCode();
            Logger.i("CctTransportBackend", "Status Code: %d", Integer.valueOf(responseCode));
            Logger.d("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
            Logger.d("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
            // Redirect codes skip to the Location branch; any other non-200 code returns at once
            // with no URL and a zero wait.
            if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                if (responseCode != 200) {
                    return new CctBackend.Response(responseCode, null, 0L);
                }
                try (InputStream inputStream = httpURLConnection.getInputStream();
                     InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                    // A 200 response parses the JSON body and returns its next-request wait in
                    // milliseconds.
                    return new CctBackend.Response(responseCode, null, ResponseParser.fromJson(new BufferedReader(new InputStreamReader(responseStream))).getNextRequestWaitMillis());
                }
            }
            String headerField = httpURLConnection.getHeaderField("Location");
            // A redirect response carries the URL from the Location header and a zero wait.
            return new CctBackend.Response(responseCode, new URL(headerField), 0L);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final void onComplete(TaskResult taskResult) {
        // Mode 8 completes the intent through IntentRouter, mode 9 finishes the action, and any
        // other mode cancels the ScheduledFuture target.
        switch (this.mode) {
            case 8:
                IntentRouter.complete((Intent) this.target);
                return;
            case 9:
                ActionRunner.Action action = (ActionRunner.Action) this.target;
                int i = RouterConstants.routeId;
                action.finish();
                return;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to the erased type T is unchecked, so nothing is checked at run time. Declaring
        // a RuntimeException return lets call sites write "throw rethrow(th)", so the compiler
        // treats that branch as ending.
        throw (T) th;
    }
}
