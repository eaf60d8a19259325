/*
 * Handles logout and exit for the main screen. what 1 shows a confirm dialog: exit for the "GUEST"
 * user id, logout for anyone else. On confirm it sets MainActivity.Logout_FLAG and
 * SplashActivity.LOGOUT_FLAG, ends the connection through ConnectionManager, finishes the
 * activity, starts SplashActivity and reapplies the saved language to the resources. what 2 runs
 * the same flag, connection and navigation steps at once, with no dialog and no locale step. Other
 * codes do nothing, and every message is reported as handled.
 */
package nortatia.obdproject.Main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.login.LoginManager;

import java.util.Locale;

import app.dialog.DialogManager;
import app.prefs.AppSettings;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.ConnectionManager;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

public final class LogoutHandler implements Handler.Callback {

    /**
     * Activity that owns the dialog field, is finished on logout and starts SplashActivity.
     */
    public final MainActivity activity;

    public LogoutHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Only the exact id "GUEST" gets the exit dialog. A null id falls through to the
                // logout dialog.
                String userId = CarInfoManager.getUserId();
                if (userId != null && userId.equals("GUEST")) {
                    try {
                        // The dialog is kept in activity.utilDialog so the confirm listener can
                        // dismiss the same instance after navigating.
                        activity.utilDialog = new DialogManager.ConfirmDialog(AppContextHolder.getMainContext(), activity.getString(R.string.sideMenu_exit), activity.getString(R.string.popup_exit_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Both static logout flags are set before the activity
                                    // finishes and SplashActivity starts.
                                    MainActivity.Logout_FLAG = true;
                                    try {
                                        // Connection teardown has its own try, so a failure there
                                        // is only printed and the logout still goes on to
                                        // SplashActivity.
                                        new ConnectionManager().connected_Finish(false, "MainActivity / handleMessage / 1");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    SplashActivity.LOGOUT_FLAG = true;
                                    activity.finish();
                                    Intent intent = new Intent(activity, SplashActivity.class);
                                    activity.startActivity(intent);

                                    // The saved language is applied to the activity's resources
                                    // after SplashActivity has been started, and only then is the
                                    // dialog dismissed.
                                    Locale locale = new Locale(AppSettings.getLanguage(activity.getBaseContext()));
                                    Resources res = activity.getResources();
                                    DisplayMetrics dm = res.getDisplayMetrics();
                                    android.content.res.Configuration conf = res.getConfiguration();
                                    conf.locale = locale;
                                    res.updateConfiguration(conf, dm);
                                    activity.utilDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                        try{
                            // The dialog is not shown on a finishing activity, since showing a
                            // window for it can throw.
                            if(!activity.isFinishing()){
                                activity.utilDialog.show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        activity.utilDialog = new DialogManager.ConfirmDialog(AppContextHolder.getMainContext(), activity.getString(R.string.sideMenu_logOut), activity.getString(R.string.popup_logout_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String userType = CarInfoManager.getUserType();
                                    // Only Facebook users are logged out of the Facebook SDK. A
                                    // null user type throws here, and the outer catch then skips
                                    // the rest of the logout.
                                    if (userType.equals("Facebook")) {
                                        LoginManager.getInstance().logOut();
                                    }
                                    MainActivity.Logout_FLAG = true;
                                    try {
                                        new ConnectionManager().connected_Finish(false, "MainActivity / handleMessage / 2");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    SplashActivity.LOGOUT_FLAG = true;
                                    activity.finish();
                                    Intent intent = new Intent(activity, SplashActivity.class);
                                    activity.startActivity(intent);

                                    Locale locale = new Locale(AppSettings.getLanguage(activity.getBaseContext()));
                                    Resources res = activity.getResources();
                                    DisplayMetrics dm = res.getDisplayMetrics();
                                    android.content.res.Configuration conf = res.getConfiguration();
                                    conf.locale = locale;
                                    res.updateConfiguration(conf, dm);
                                    activity.utilDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                        try{
                            if(!activity.isFinishing()){
                                // Same finishing check as the exit dialog before showing the
                                // logout dialog.
                                activity.utilDialog.show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Immediate logout with no confirmation, no Facebook logout and no locale reset.
            case 2:
                MainActivity.Logout_FLAG = true;

                try {
                    new ConnectionManager().connected_Finish(false, "MainActivity / handleMessage / 3");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SplashActivity.LOGOUT_FLAG = true;
                activity.finish();

                Intent intent = new Intent(activity, SplashActivity.class);
                activity.startActivity(intent);
                break;
        }
        // true is returned for every code, so the owning Handler's own handleMessage never runs.
        return true;
    }
}
