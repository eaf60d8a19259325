/*
 * A lazily created single instance that remembers the last screen name and writes each event to
 * DebugLog as one info line, prefixed with the event name.
 */
package app.config;

import app.log.DebugLog;

/**
 * App analytics events (screen changes, app start, ad impressions). There is no analytics service
 * here, so each event is written to DebugLog; the screen last set is kept.
 */
public final class AnalyticsHelper {

    public static AnalyticsHelper instance;

    public String currentScreen;

    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    public void setScreen(String screenName) {
        currentScreen = screenName;
        DebugLog.i("screen_view : " + screenName);
    }

    public void sendAppOpenEvent() {
        // Logs whatever setScreen stored last, or null if setScreen was never called.
        DebugLog.i("app_open : " + currentScreen);
    }

    /**
     * params: ad unit, platform, link and ad name, in that order.
     */
    public void sendAdImpression(String[] params) {
        // String.join throws NullPointerException for a null array and writes any null element as
        // "null".
        DebugLog.i("ad_impression : " + String.join(",", params));
    }
}
