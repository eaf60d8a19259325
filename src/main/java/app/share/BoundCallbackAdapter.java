package app.share;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.NativeAppCallAttachmentStore;
import com.facebook.login.LoginResult;
import com.facebook.share.internal.OpenGraphJSONUtility;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.SharePhoto;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import app.calendar.ReplayBottomSheet;
import app.context.AppContextHolder;
import app.core2.DateUtil;
import app.prinedor.PrineDorFragment;
import app.jaltetra.replay.ReplayJaltetraFragment;
import app.intent.ActivityResultHandler;
import app.login.FacebookLoginCallback;

import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

// Holds two captured values; each callback method casts them to the types it expects.
public final class BoundCallbackAdapter implements OpenGraphJSONUtility.PhotoJSONProcessor, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, TransportScheduleCallback, OnCompleteListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnMapLoadedCallback, GraphRequest.GraphJSONObjectCallback, TitleFormatter {
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Which types are valid depends on the callback method invoked. Each method casts both values,
     * so a mismatch throws ClassCastException only when the callback runs.
     */
    public BoundCallbackAdapter(Object obj, Object obj2) {
        this.firstArg = obj;
        this.secondArg = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        SQLiteEventStore eventStore = (SQLiteEventStore) this.firstArg;
        TransportContext transportContext = (TransportContext) this.secondArg;
        // The argument must be an SQLiteDatabase.
        SQLiteDatabase database = (SQLiteDatabase) obj;
        Long contextId = eventStore.getTransportContextId(database, transportContext);
        // An unknown transport context has no stored events, so false is returned without a query.
        // LIMIT 1 is used because only existence matters.
        return contextId == null ? Boolean.FALSE
                : (Boolean) SQLiteEventStore.tryWithCursor(eventStore.getDb()
                .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()}),
                cursor -> cursor.moveToNext());
    }

    @Override
    public final CharSequence format(CalendarDay calendarDay) {
        ReplayBottomSheet fragment = (ReplayBottomSheet) this.firstArg;
        CalendarDay day = (CalendarDay) this.secondArg;
        // Builds the digits of the day with year padded to 4 and month and day padded to 2. For
        // example, year 5, month 3, day 7 gives "00050307".
        return new SimpleDateFormat(fragment.getContext().getResources().getString(R.string.DateFormatter_02))
                .format(new DateUtil()
                .convertDateStringToCalendar(String.format("%04d", Integer.valueOf(day.getYear()))
                + String.format("%02d", Integer.valueOf(day.getMonth()))
                + String.format("%02d", Integer.valueOf(day.getDay()))).getTime());
    }

    @Override
    public final void onCameraMove() {
        ReplayJaltetraFragment fragment = (ReplayJaltetraFragment) this.firstArg;
        GoogleMap googleMap = (GoogleMap) this.secondArg;
        // The camera is saved only when pendingCount is exactly 1. Any other count leaves the
        // saved values untouched.
        if (fragment.pendingCount == 1) {
            fragment.savedZoom = googleMap.getCameraPosition().zoom;
            fragment.savedTilt = googleMap.getCameraPosition().tilt;
            fragment.savedBearing = googleMap.getCameraPosition().bearing;
        }

    }

    @Override
    public final void onCompleted(JSONObject jSONObject, GraphResponse graphResponse) {
        FacebookLoginCallback loginCallback = (FacebookLoginCallback) this.firstArg;
        LoginResult loginResult = (LoginResult) this.secondArg;
        // On a Graph error nothing is stored and the listener is not called.
        if (graphResponse.getError() == null) {
            SplashActivity.name = jSONObject.optString("name");
            SplashActivity.email = jSONObject.optString("email");
            SplashActivity.userId = loginResult.getAccessToken().getUserId();
            // optString gives "" for a missing field. In that case the user id is used instead, so
            // the email passed on success is never empty.
            if (SplashActivity.email.equals("")) {
                SplashActivity.email = SplashActivity.userId;
            }
            loginCallback.loginListener.onLoginSuccess(SplashActivity.userId, SplashActivity.name, SplashActivity.email, "Facebook");
        }
    }

    @Override
    public final void onMapLoaded() {
        PrineDorFragment fragment = (PrineDorFragment) this.firstArg;
        GoogleMap googleMap = (GoogleMap) this.secondArg;
        try {
            // This flag is static, so its state is shared by every fragment instance.
            if (!PrineDorFragment.isCameraFitted) {
                fragment.applyCameraBounds(googleMap);
            }
        } catch (Exception e) {
            // Exceptions from fitting the camera are only printed, never rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public final void onSchedule(Exception exception) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.firstArg;
        AppContextHolder result = (AppContextHolder) this.secondArg;
        if (exception != null) {
            // The try* methods do nothing if the task has already completed, instead of throwing.
            taskCompletionSource.trySetException(exception);
        } else {
            taskCompletionSource.trySetResult(result);
        }
    }

    @Override
    public final JSONObject toJSONObject(SharePhoto photo) {
        UUID callId = (UUID) this.firstArg;
        ArrayList attachments = (ArrayList) this.secondArg;
        NativeAppCallAttachmentStore.Attachment attachment = ShareInternalUtility.INSTANCE.getAttachment(callId, photo);
        // When there is no attachment, null is returned and the list is left unchanged.
        if (attachment == null) {
            return null;
        } else {
            // The attachment is added before the JSON is built, so it stays in the list even if
            // building fails.
            attachments.add(attachment);

            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("url", attachment.getAttachmentUrl());
                if (photo.getUserGenerated()) {
                    // The key is left out entirely when the photo is not user generated.
                    jSONObject.put("user_generated", true);
                }

                return jSONObject;
            } catch (JSONException e) {
                throw new FacebookException("Unable to attach images", e);
            }
        }
    }

    @Override
    public final Object execute() {
        Uploader uploader = (Uploader) this.firstArg;
        TransportContext transportContext = (TransportContext) this.secondArg;
        // Runs as a critical section under the synchronization guard.
        return uploader.eventStore.hasPendingEventsFor(transportContext);
    }

    @Override
    public final void onComplete(Task task) {
        ActivityResultHandler handler = (ActivityResultHandler) this.firstArg;
        Intent intent = (Intent) this.secondArg;
        // Runs on every completion, success or failure. The task result is not checked.
        handler.finishIntent(intent);
    }
}
