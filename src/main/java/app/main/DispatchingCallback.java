/*
 * Bundles many small callbacks into one class. Each instance captures a target object and an int
 * kind, and whichever interface method a caller invokes reads target as the type that method
 * expects. Where one method serves several callers, kind picks the branch, as in execute,
 * onHeightChanged and both then methods; every other method ignores kind. Since the pairing is
 * fixed at construction, a mismatch shows up only when the method runs, usually as a
 * ClassCastException.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.alert.KeyboardHeightPopup;
import app.support.ContactUsFragment;
import app.core2.AppContextHolder;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.filters.ObjectPredicate;
import app.functions.ObjectFunction;
import app.ml.RuleDownloadCallback;
import app.model.FieldHolder;
import app.reflect.FieldReader;
import app.jaltetra.replay.ReplayJaltetraFragment;
import app.sensor.SensorData;

import com.facebook.appevents.internal.FileDownloadTask;
import com.facebook.appevents.ml.Model;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.TopicOperation;
import com.google.firebase.messaging.TopicsSubscriber;
import com.google.firebase.perf.config.RemoteConfigManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Splash.SplashActivity;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * One callback object for many interfaces: {@code kind} selects the behaviour
 * and {@code target} holds the captured object it works on.
 */
public final class DispatchingCallback
        implements FileDownloadTask.Callback, LoginClient.OnCompletedListener, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, Deferred.DeferredHandler, SuccessContinuation, Continuation, OnFailureListener, ObjectFunction, ObjectPredicate, TabLayoutMediator.TabConfigurationStrategy, KeyboardHeightPopup.HeightListener, GoogleMap.SnapshotReadyCallback, GoogleMap.OnMapLoadedCallback, OnSuccessListener, EventListener.Factory {
    public final Object target;
    /**
     * Branch selector: 2, 3 and 4 in execute, 16 in onHeightChanged, 9 in then(Task) and 8 in
     * then(Object); any other value takes that method's default branch.
     */
    public final int kind;

    /**
     * Treats each cursor row as a code in column 0 and a message in column 1, and records one
     * dropped-event entry per row with reason MESSAGE_TOO_OLD in the event store held in target.
     */
    @Override
    public final Object apply(Object value) {
        SQLiteEventStore eventStore = (SQLiteEventStore) this.target;
        Cursor cursor = (Cursor) value;
        {
            // A cursor starts before its first row, so this loop visits every row and an empty
            // cursor records nothing; the result is null either way.
            while (cursor.moveToNext()) {
                int code = cursor.getInt(0);
                String message = cursor.getString(1);
                eventStore.recordLogEventDropped(code, LogEventDropped.Reason.MESSAGE_TOO_OLD, message);
            }
            return null;
        }
    }

    @Override
    public final Object execute() {
        // Critical-section body chosen by kind: 2 returns the loaded client metrics, 3 returns the
        // store's cleanUp result, and 4 resets the uploader's metrics store and returns null.
        switch (kind) {
            case 2:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 3:
                return ((EventStore) this.target).cleanUp();
            case 4:
                {
                    ((Uploader) this.target).clientHealthMetricsStore.resetClientMetrics();
                    return null;
                }
            default:
                {
                    // Any other kind treats target as a WorkInitializer and schedules every active
                    // transport context with 1 as the second argument; with no active contexts
                    // nothing is scheduled.
                    WorkInitializer workInitializer
                            = (WorkInitializer) this.target;
                    Iterator<TransportContext> it
                            = workInitializer.store.loadActiveContexts()
                            .iterator();

                    while (it.hasNext()) {
                        workInitializer.scheduler.schedule(
                                it.next(), 1);
                    }
                    return null;
                }
        }
    }

    @Override
    public final void handle(Provider value) {
        // Runs when the deferred provider resolves: after a debug log, the provider's value is
        // cast to CrashlyticsNativeComponent and stored in the proxy's availableNativeComponent.
        CrashlyticsNativeComponentDeferredProxy proxy = (CrashlyticsNativeComponentDeferredProxy) target;
        {
            Logger.getLogger().d("Crashlytics native component now available.");
            proxy.availableNativeComponent.set((CrashlyticsNativeComponent) value.get());
        }
    }

    @Override
    public final void onComplete(File file) {
        // Target is the list of task handlers waiting on this model file; when the file does not
        // build into a Model, no handler starts its rule download.
        List slaves = (List) target;
        Model model = Model.Companion.build(file);
        if (model != null) {
            Iterator it = slaves.iterator();

            while (it.hasNext()) {
                ModelManager.TaskHandler instance = (ModelManager.TaskHandler) it.next();
                // The rule file key joins use case, version id and the suffix, e.g. use case "X"
                // with version 2 gives "X_2_rule".
                String str = instance.getUseCase() + '_' + instance.getVersionId() + "_rule";
                instance.Companion
                        .download(instance.getRuleUri(), str,
                                new RuleDownloadCallback(
                                        instance, model, 1));
            }
        }
    }

    /**
     * Delivers the login result to the hosting activity: CANCEL maps to 0 (RESULT_CANCELED), any
     * other code maps to -1 (RESULT_OK), and the result travels in the Intent extras. request is
     * cleared first, so it is dropped even when nothing is delivered.
     */
    @Override
    public final void onCompleted(LoginClient.Result result) {
        LoginFragment loginFragment = (LoginFragment) target;
        loginFragment.request = null;
        int resultCode = result.code == LoginClient.Result.Code.CANCEL ? 0 : -1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.facebook.LoginFragment:Result", result);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        Activity activity = loginFragment.getActivity();
        // Without an attached fragment and a live activity there is no one to deliver to, so it
        // returns without setting a result or finishing.
        if (!loginFragment.isAdded() || activity == null) {
            return;
        }
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    @Override
    public final void onHeightChanged(int height) {
        Object captured = target;
        switch (kind) {
            case 16:
                {
                    CustomJaltetraFragment customJaltetraFragment
                            = (CustomJaltetraFragment) captured;
                    // configChanged skips exactly one update: when set, the save button keeps its
                    // visibility and the flag is cleared, so the next change is handled. Otherwise
                    // height 0 shows the button and any other height hides it.
                    if (!customJaltetraFragment.configChanged) {
                        if (height == 0) {
                            customJaltetraFragment.saveButton.setVisibility(View.VISIBLE);
                        } else {
                            customJaltetraFragment.saveButton.setVisibility(View.GONE);
                        }
                    }
                    customJaltetraFragment.configChanged = false;
                    return;
                }
            default:
                {
                    ContactUsFragment contactUsFragment
                            = (ContactUsFragment) captured;
                    // Only height 0 clears focus from both inputs; a nonzero height leaves focus
                    // where it is.
                    if (height == 0) {
                        contactUsFragment.titleInput.clearFocus();
                        contactUsFragment.contentInput.clearFocus();
                    }
                    return;
                }
        }
    }

    /**
     * Initializes the replay camera after the map loads unless the static cameraInitialized flag
     * is already set; being static, that flag is shared by every ReplayJaltetraFragment instance.
     * Exceptions are printed, not rethrown.
     */
    @Override
    public final void onMapLoaded() {
        ReplayJaltetraFragment replayJaltetraFragment = (ReplayJaltetraFragment) target;
        {
            try {
                boolean initialized
                        = ReplayJaltetraFragment.cameraInitialized;
                if (!initialized) {
                    replayJaltetraFragment.initCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the target ImageView visible and fills it with a blurred, tinted copy of the map
     * snapshot; the tint colour is resolved through the main context from AppContextHolder with a
     * null theme.
     */
    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        ImageView imageView = (ImageView) target;
        imageView.setVisibility(View.VISIBLE);
        {
            Context context = AppContextHolder.getMainContext();
            Blurry.with(
                    context).radius(
                    10).sampling(
                    2).color(
                            context.getResources().getColor(
                                    nortatia.obdproject.R.color.clr_33000000, null)).from(bitmap)
                    .into(imageView);
        }
    }

    /**
     * For a non-null AuthResult, fills SplashActivity's static name, email and userId, then passes
     * them to handleLogin on the target activity; exceptions there are printed, not rethrown.
     * After either path the main loading handler is sent a message whose what is 2.
     */
    @Override
    public final void onSuccess(Object value) {
        AuthResult authResult = (AuthResult) value;
        if (authResult != null) {
            {
                try {
                    FirebaseUser firebaseUser = authResult.getUser();
                    List<? extends UserInfo> providerData = firebaseUser.getProviderData();
                    SplashActivity.name = firebaseUser.getDisplayName();
                    SplashActivity.email = firebaseUser.getEmail();
                    SplashActivity.userId = providerData.get(
                            1).getUid();

                    // A null or empty email is replaced by the provider uid, so handleLogin
                    // receives the uid as its email.
                    if (SplashActivity.email == null || SplashActivity.email.equals(
                            "")) {
                        SplashActivity.email = SplashActivity.userId;
                    }

                    SplashActivity splashActivity
                            = (SplashActivity) target;
                    String userId = SplashActivity.userId;
                    String userName = SplashActivity.name;
                    String userEmail = SplashActivity.email;
                    splashActivity.handleLogin(userId, userName, userEmail, "Apple");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        MainActivity.loadingHandler
                .obtainMessage(2).sendToTarget();
    }

    /**
     * Continuation: kind 9 turns a registration response Bundle from the argument task into a
     * token string, while any other kind ignores the argument and returns the result of the Task
     * held in target. Every Throwable, including IOExceptions built here, is rethrown as is.
     */
    @Override
    public final Object then(Task task) {
        try {
            switch (kind) {
                case 9:
                    {
                        // getResult(IOException.class) throws the task's IOException directly; a
                        // null Bundle counts as SERVICE_NOT_AVAILABLE.
                        Bundle response = (Bundle) task.getResult(
                                IOException.class);
                        if (response == null) {
                            throw new IOException(
                                    "SERVICE_NOT_AVAILABLE");
                        }
                        String string = response.getString(
                                "registration_id");

                        // Lookup order is registration_id, then unregistered, then error: "RST"
                        // becomes INSTANCE_ID_RESET, other error text becomes the message, and no
                        // error at all gives SERVICE_NOT_AVAILABLE. A bundle holding only
                        // unregistered="abc" returns "abc".
                        if (string == null) {
                            if ((string = response.getString(
                                    "unregistered")) == null) {
                                String error = response.getString(
                                        "error");

                                if ("RST".equals(error)) {
                                    throw new IOException("INSTANCE_ID_RESET");
                                }

                                if (error != null) {
                                    throw new IOException(error);
                                }

                                response.toString();
                                new Throwable();
                                throw new IOException("SERVICE_NOT_AVAILABLE");
                            }
                        }

                        return string;
                    }
            }
            return ((Task) target).getResult();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * SuccessContinuation: for kind 8, target is a topic name and the argument a TopicsSubscriber;
     * it schedules an unsubscribe for that topic, starts topic sync if needed and returns the
     * scheduling task, so the chain waits on it. Any other kind returns an already completed task
     * holding target.
     */
    @Override
    public final Task then(Object value) {
        Object captured = target;
        switch (kind) {
            case 8:
                {
                    String topic = (String) captured;
                    TopicsSubscriber subscriber
                            = (TopicsSubscriber) value;
                    Task<Void> task = subscriber.scheduleTopicOperation(
                            TopicOperation.unsubscribe(
                                    topic));

                    subscriber.startTopicsSyncIfNecessary();
                    return task;
                }
            default:
                {
                    com.google.firebase.remoteconfig.internal.b_2.a_2
                            response = (com.google.firebase.remoteconfig.internal.b_2.a_2) captured;
                    return Tasks.forResult(
                            response);
                }
        }
    }


    /**
     * Returns the same captured listener for every call, so events from all calls reach one
     * listener object.
     */
    @Override
    public final EventListener create(Call call) {
        EventListener listener = (EventListener) this.target;
        return listener;
    }


    /**
     * Reads the field stored in the target FieldHolder from whatever instance is passed, so one
     * callback can read that field across many objects.
     */
    @Override
    public final Object invoke(Object instance) {
        FieldHolder holder = (FieldHolder) target;
        return FieldReader.readField(holder.field, instance, true);
    }

    /**
     * Labels each tab with the title at its position in the captured array; a position at or past
     * the array length throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        String[] titles = (String[]) target;
        tab.setText(titles[position]);
    }

    @Override
    public final void onFailure(Exception exception) {
        RemoteConfigManager.b(
                (RemoteConfigManager) target, exception);
    }

    /**
     * Matches SensorData equal to the captured target; equals runs on the argument, so a null
     * argument throws NullPointerException.
     */
    @Override
    public final boolean test(Object value) {
        return ((SensorData) value).equals(
                this.target);
    }

    public DispatchingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
