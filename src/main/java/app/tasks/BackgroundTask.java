/*
 * Runs one job per instance, picked by taskId, and casts target to the type that job expects, so a
 * target of the wrong type fails with a ClassCastException only when call runs. Jobs 9, 11 and 12
 * catch their own exceptions and print them, so a failure shows only as a null path or a false
 * result. Jobs 7 and 8 pass back whatever the connection service returns, and job 10 lets its
 * exceptions reach the caller of call.
 */
package app.tasks;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.config.BillingManager;
import app.config.ExcelExporter;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.valritix.ui.ValriTixFragment;
import app.nav2.SubscriptionFragment;
import app.obd.user.UserInfo;
import app.prefs.CarPrefs;

import comm.ObdLogger;

import middleware.BluetoothConnection.Wifi.WifiConnectionService;

import nortatia.obdproject.Splash.SplashActivity;

/**
 * Runs one of several background jobs on the given target, chosen by the task id.
 */
public final class BackgroundTask implements Callable {
    /**
     * Fixed at construction; call switches on it each time it runs.
     */
    public final int taskId;
    /**
     * Input for the chosen job: a connection service, an array of byte arrays, a fragment, an
     * activity or a log line, depending on taskId.
     */
    public final Object target;

    public BackgroundTask(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final Object call() throws IOException {
        // Ids 7 to 12; any other id returns null.
        switch (this.taskId) {
            case 7:
                return WifiConnectionService.runConnectTask((WifiConnectionService)this.target);
            case 8:
                return WifiConnectionService.runWriteTask((byte[][])this.target);
            case 9: {
                ValriTixFragment fragment = (ValriTixFragment)this.target;
                String savedPath = null;
                try {
                    // Only the NTS and ALL form types write a file. Any other type, or an
                    // exception from the exporter, leaves savedPath null, and that null becomes
                    // the result.
                    switch (fragment.formType) {
                        case NTS:
                            savedPath = new ExcelExporter().saveTaxFormExcel(fragment.strStartDate, fragment.strFinishDate, fragment.selectedPurposes);
                            break;
                        case ALL:
                            savedPath = new ExcelExporter().saveInfocarFormExcel(fragment.strStartDate, fragment.strFinishDate, fragment.selectedPurposes);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return savedPath;
            }
            case 10: {
                SubscriptionFragment fragment = (SubscriptionFragment)this.target;
                // The restore call's outcome is not passed on; this job always yields false.
                BillingManager.getInstance(fragment.getContext()).checkPurchaseAndRestore(true);
                return false;
            }
            case 11: {
                SplashActivity activity = (SplashActivity)this.target;
                try {
                    UserInfo guestLoginData = new CarInfoManager().getGuestLoginData(activity.getBaseContext());
                    CarInfoManager.setUserType("Guest");
                    String userId;
                    // A null id and the literal text "null" both count as no stored guest, so a
                    // record holding "null" takes the fresh-guest branch.
                    if (guestLoginData != null && (userId = guestLoginData.userId) != null && !userId.equals("null")) {
                        // A stored guest account exists: log it in again
                        new CarInfoManager().setUserInfoOnActivity(guestLoginData);
                        new CarPrefs().loginUser(activity.getBaseContext(), guestLoginData.userId);
                        // Either outcome leaves the splash screen, but only the fresh-guest branch
                        // below also calls finish.
                        if (!new CarInfoManager().isEmpty(activity.getBaseContext(), guestLoginData.userId)) {
                            activity.moveToMainActivity();
                        } else {
                            SplashActivity.moveToRegisterCarMainActivity(activity);
                        }
                    } else {
                        // No stored guest account: create a fresh one
                        try {
                            // Every static user field is set before saveUserInfoToDataBase and
                            // loginUser run, because neither call receives these values as
                            // arguments; loginUser gets the id only through getUserId.
                            SplashActivity.loginType = "Guest";
                            activity.prepareGuestLogin();
                            CarInfoManager.setUserEmail("GUEST");
                            CarInfoManager.setUserName("GUEST");
                            CarInfoManager.setUserId("GUEST");
                            CarInfoManager.setUserPasswd("GUEST");
                            CarInfoManager.setUserType("Guest");
                            CarInfoManager.setUserOS(new CarInfoManager().getDeviceOS());
                            new CarInfoManager().saveUserInfoToDataBase();
                            new CarPrefs().loginUser(activity.getBaseContext(), CarInfoManager.getUserId());
                            SplashActivity.moveToRegisterCarMainActivity(activity);
                            // finish runs after the register screen has been requested, so the
                            // splash activity closes behind it.
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            case 12: {
                String content = (String)this.target;

                try {
                    (new ObdLogger()).checkMkdir();
                    // A bracketed millisecond timestamp and a double slash prefix each entry, and
                    // the trailing newline keeps appended entries one per line.
                    String line = "[" + (new DateUtil()).getLogMsecTime() + "]//" + content + "\n";
                    // The yyyyMM pattern gives one file per calendar month, so every call in the
                    // same month writes to the same billing file.
                    File file = new File(ObdLogger.dir, "billing_" + DateUtil.convertObjToStr((long)System.currentTimeMillis(), "yyyyMM") + ".txt");
                    // The true flag opens the file in append mode, so earlier entries are kept.
                    FileWriter fw = new FileWriter(file, true);
                    fw.write(line);
                    fw.flush();
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The result is false whether or not the write succeeded.
                return false;
            }
        }
        return null;
    }
}
