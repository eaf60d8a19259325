/*
 * Stand-in for Firebase Crashlytics (not served here): only the members the app calls. Nothing is
 * sent anywhere; custom keys, the user id and recorded exceptions are kept in memory and logged.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());
    private String userId;

    /**
     * The instance is created on the first call with no Firebase app needed, whereas the SDK's
     * getInstance needs the default FirebaseApp.
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        // Keys are stored with no limit and values are not shortened, whereas Crashlytics keeps at
        // most 64 keys and cuts values at 1,024 characters.
        customKeys.put(key, value);
        Log.d(TAG, "key " + key + " = " + value);
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, long value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, float value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, double value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setUserId(String identifier) {
        userId = identifier;
        Log.d(TAG, "user " + identifier);
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) return;
        recordedExceptions.add(throwable);
        Log.w(TAG, "recorded", throwable);
    }
}
