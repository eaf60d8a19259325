package app.tasks;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.AccessTokenManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileManager;
import com.facebook.UserSettingsManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.config.BillingManager;
import app.config.ExcelExporter;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.dialog.DialogManager;
import app.dialog.InputDialog;
import app.valritix.ui.ValriTixFragment;
import app.login.LoginManager;
import app.nav2.SubscriptionFragment;
import app.obd.user.UserInfo;

import ble.BleConnection;
import heartbeat.HeartbeatSubmitter;
import reader.ReadSource;
import comm.ObdLogger;
import installation.RegistrationState;
import userdata.KeyDataWriter;
import gatt.GattServices;

import middleware.BluetoothConnection.Wifi.WifiConnectionService;

import nortatia.obdproject.Splash.SplashActivity;

/**
 * Runs one of several background jobs on the given target, chosen by the task id.
 */
public final class BackgroundTask implements Callable {
    /**
     * Selects the job in call(); the target must have the type that case casts to, or call() fails
     * with ClassCastException.
     */
    public final int taskId;
    public final Object target;

    public BackgroundTask(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException, IOException {
        // Any id above 12 falls to the default case and treats the target as a DialogManager.
        int id = this.taskId;
        boolean isUpdate = false;
        switch (id) {
            case 0: {
                FacebookSdk.InitializeCallback callback = (FacebookSdk.InitializeCallback) this.target;
                // Token and profile are loaded before the callback runs, so onInitialized already
                // sees them.
                AccessTokenManager.Companion.getInstance().loadCurrentAccessToken();
                ProfileManager.Companion.getInstance().loadCurrentProfile();
                if (AccessToken.Companion.isCurrentAccessTokenActive()) {
                    Profile.Companion profileCompanion = Profile.Companion;
                    // A profile is fetched only for an active token with no cached profile.
                    if (profileCompanion.getCurrentProfile() == null) {
                        profileCompanion.fetchProfileForCurrentAccessToken();
                    }
                }
                // The callback is optional; app event logging is set up and flushed whether or not
                // one was given.
                if (callback != null) {
                    callback.onInitialized();
                }
                AppEventsLogger.Companion loggerCompanion = AppEventsLogger.Companion;
                loggerCompanion.initializeLib(FacebookSdk.getApplicationContext(), FacebookSdk.c);
                UserSettingsManager.logIfAutoAppLinkEnabled();
                Context applicationContext = FacebookSdk.getApplicationContext().getApplicationContext();
                loggerCompanion.newLogger(applicationContext).flush();
                return null;
            }
            case 1: {
                KeyDataWriter writer = (KeyDataWriter)this.target;
                String userId = null;
                // The mark is read and cleared under the lock, so concurrent runs write at most
                // once per mark; the write itself happens outside the lock.
                synchronized(writer.pendingUserId) {
                    if (writer.pendingUserId.isMarked()) {
                        userId = writer.getUserId();
                        writer.pendingUserId.set(userId, false);
                        isUpdate = true;
                    }
                }
                if (isUpdate) {
                    writer.dataStore.writeUserData(writer.dataKey, userId);
                }
                return null;
            }
            case 2: {
                HeartbeatSubmitter submitter = (HeartbeatSubmitter)this.target;
                // Locking on the submitter serialises heartbeat recording, and the timestamp is
                // taken inside the lock.
                synchronized(submitter) {
                    long now = System.currentTimeMillis();
                    submitter.storageProvider.get().recordHeartbeat(now, submitter.userAgentProvider.get().getUserAgent());
                    return null;
                }
            }
            case 3: {
                com.google.firebase.installations.a_2 installations = (com.google.firebase.installations.a_2)this.target;
                installations.l((String)null);
                RegistrationState entry = installations.e();
                if (entry.isRegistered()) {
                    // The remote delete is attempted only for a registered entry; if it throws,
                    // the exception leaves call() and the local reset below is skipped.
                    installations.b.deleteFirebaseInstallation(installations.c(), entry.getFirebaseInstallationId(),
                                                               installations.f(), entry.getRefreshToken());
                }

                // When the entry is not registered, only the local entry is reset.
                installations.g(entry.withNoGeneratedFid());
                return null;
            }
            case 4:
                return ((ReadSource)this.target).read();
            case 5: {
                BleConnection connection = (BleConnection)this.target;
                return connection.rxBleConnection();
            }
            case 6: {
                BluetoothGatt gatt = (BluetoothGatt)this.target;
                return new GattServices(gatt.getServices());
            }
            case 7:
                return WifiConnectionService.runConnectTask((WifiConnectionService)this.target);
            case 8:
                // Here the target is the array of byte chunks itself, not a service.
                return WifiConnectionService.runWriteTask((byte[][])this.target);
            case 9: {
                ValriTixFragment fragment = (ValriTixFragment)this.target;
                String savedPath = null;
                try {
                    switch (fragment.exportType) {
                        case NTS:
                            savedPath = new ExcelExporter().saveTaxFormExcel(fragment.strStartDate, fragment.strFinishDate, fragment.exportTarget);
                            break;
                        case ALL:
                            savedPath = new ExcelExporter().saveInfocarFormExcel(fragment.strStartDate, fragment.strFinishDate, fragment.exportTarget);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null when the export type is neither NTS nor ALL, or when the export throws.
                return savedPath;
            }
            case 10: {
                SubscriptionFragment fragment = (SubscriptionFragment)this.target;
                BillingManager.getInstance(fragment.getContext()).checkPurchaseAndRestore(true);
                // Always false, whatever the restore finds.
                return false;
            }
            case 11: {
                SplashActivity activity = (SplashActivity)this.target;
                try {
                    UserInfo guestLoginData = new CarInfoManager().getGuestLoginData(activity.getBaseContext());
                    CarInfoManager.setUserType("Guest");
                    String userId;
                    // The literal string "null" counts as no stored guest account.
                    if (guestLoginData != null && (userId = guestLoginData.userId) != null && !userId.equals("null")) {
                        // A stored guest account exists: log it in again
                        new CarInfoManager().setUserInfoOnActivity(guestLoginData);
                        new LoginManager().loginUser(activity.getBaseContext(), guestLoginData.userId);
                        // A guest with saved car data goes to the main screen; otherwise it goes
                        // to car registration.
                        if (!new CarInfoManager().isEmpty(activity.getBaseContext(), guestLoginData.userId)) {
                            activity.moveToMainActivity();
                        } else {
                            SplashActivity.moveToRegisterCarMainActivity(activity);
                        }
                    } else {
                        // No stored guest account: create a fresh one
                        try {
                            SplashActivity.loginType = "Guest";
                            activity.prepareGuestLogin();
                            CarInfoManager.setUserEmail("GUEST");
                            CarInfoManager.setUserName("GUEST");
                            CarInfoManager.setUserId("GUEST");
                            CarInfoManager.setUserPasswd("GUEST");
                            CarInfoManager.setUserType("Guest");
                            CarInfoManager.setUserOS(new CarInfoManager().getDeviceOS());
                            new CarInfoManager().saveUserInfoToDataBase();
                            new LoginManager().loginUser(activity.getBaseContext(), CarInfoManager.getUserId());
                            SplashActivity.moveToRegisterCarMainActivity(activity);
                            // Only the new-guest path finishes the splash screen here.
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
                    String line = "[" + (new DateUtil()).getLogMsecTime() + "]//" + content + "\n";
                    // One file per calendar month, named billing_ followed by the year and month
                    // as yyyyMM; each call appends one timestamped line.
                    File file = new File(ObdLogger.dir, "billing_" + DateUtil.convertObjToStr((long)System.currentTimeMillis(), "yyyyMM") + ".txt");
                    FileWriter fw = new FileWriter(file, true);
                    fw.write(line);
                    fw.flush();
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
            default: {
                InputDialog.Controller dialog = ((DialogManager)this.target).dialog;
                Handler handler = dialog.handler;
                if (handler != null) {
                    // Message code 0 carries the entered text; nothing is sent when no handler is
                    // set.
                    handler.obtainMessage(0, dialog.inputText).sendToTarget();
                }
                return false;
            }
        }
    }
}
