/*
 * Keeps one static Context for the whole app, plus small helpers for text scale factors and a
 * connectivity check. getMainActivity casts that context to MainActivity, so it throws
 * ClassCastException unless the MainActivity instance was passed to setMainContext.
 */
package app.core2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import nortatia.obdproject.Main.MainActivity;

public final class AppContextHolder {

    public static Context mainContext;

    public static Context getMainContext() {
        return mainContext;
    }

    public static void setMainContext(Context context) { mainContext = context; }

    public static MainActivity getMainActivity() { return (MainActivity) mainContext; }

    /**
     * Returns a scale factor: 1 for lengths under 10, and 0.8 from 10 up. For example, 12
     * characters gives 0.8.
     */
    public static float getTitleTextSize(int len){
        if(len == 0 || len < 10)
            return 1;
        else
            return (float) 0.8;
    }

    /**
     * Same scheme with a threshold of 6 and a reduced factor of 0.7. For example, a length of 5
     * gives 1 and 6 gives 0.7.
     */
    public static float getDataTextSize(int len){
        if(len == 0 || len < 6)
            return 1;
        else
            return (float) 0.7;
    }

    /**
     * Returns true only when the active network reports Wi-Fi or mobile type. No manager, no
     * active network, any other type, or any exception all give false. getActiveNetwork needs API
     * 23 or later.
     */
    public boolean checkNetwork(Context context) {
        try {

            /** 네트워크 연결 객체 가져오기 */
            ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr != null) {

                /** 네트워크 활성 체크 */
                Network network = connMgr.getActiveNetwork();
                NetworkInfo activeNetwork = connMgr.getNetworkInfo(network);

                if (activeNetwork != null) {

                    /** 와이파이 또는 모바일 연결 체크 */
                    int type = activeNetwork.getType();
                    if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


}
