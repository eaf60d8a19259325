package startup;

import android.app.Activity;

import app.core2.AppContextHolder;
import display.DisplayUtil;

/**
 * 앱 시작 시 (MainActivity.onCreate 첫 줄) 공용 도우미 초기화
 */
public final class StartupInitializer {
    public static void init(Activity activity) {
        AppContextHolder.setMainContext(activity);
        DisplayUtil.init(activity);
    }
}
