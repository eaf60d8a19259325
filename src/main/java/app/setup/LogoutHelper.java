/*
 * Picks the side menu's log-out label from the current user id. It sets the label directly, or
 * through runOnUiThread when the caller is not on the UI thread, so it can be called from either
 * thread.
 */
package app.setup;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Text of the side menu's log-out button: a guest sees "exit", a signed-in user "log out".
 */
public final class LogoutHelper {

    /**
     * isUiThread false posts the change to the main activity's UI thread.
     */
    public static void setLogoutBtnLanguage(boolean isUiThread) {
        final MainActivity activity = AppContextHolder.getMainActivity();
        Runnable setText = () -> {
            try {
                String userId = CarInfoManager.getUserId();
                // The null check comes first, so a missing user id gets the log-out text. Only the
                // exact id GUEST gets the exit text.
                if (userId != null && userId.equals("GUEST")) {
                    activity.logoutText.setText(activity.getResources().getString(R.string.sideMenu_exit));
                } else {
                    activity.logoutText.setText(activity.getResources().getString(R.string.sideMenu_logOut));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        if (isUiThread) setText.run();
        else activity.runOnUiThread(setText);
    }
}
