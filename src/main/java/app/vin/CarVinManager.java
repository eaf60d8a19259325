/*
 * Turns VIN responses into a stored VIN and links it to a car record, or else starts the new-car
 * flow. getCheckVinData builds text or a fixed placeholder from hex entries and records it in the
 * static ResultVIN, through receiveVin or directly. vinDataParse keeps response elements in
 * vinArray. findCarInfo looks the VIN up in the stored user rows, falls back to an "init" row or
 * the synced-car list, and otherwise shows the new-car dialog, whose cancel runs cancleAddCar. The
 * static fields ResultVIN, vinReceived, vinArray and newCarDialog are shared by all instances.
 */
package app.vin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.auth.CarDataUploader;
import app.config.ConnectionState;
import app.config.VinRecord;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.ConnectionManager;
import app.core2.DateUtil;
import app.core2.BradeLorManager;
import app.core2.RecordingTimer;
import app.dialog.DialogManager;
import app.drive2.DrvAlgorithm;
import app.obd.user.UserInfo;
import app.prefs.CarPrefs;
import app.receiver.AccSensorManager;
import app.setup.SnackBarHelper;
import comm.BluetoothConnectionManager;
import comm.DataCheck;
import comm.ObdLogger;
import comm.ObdResponseHandler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.Main.MainActivity;

public final class CarVinManager {
    // Stores the VIN; returns true only from the second call on
    public final boolean receiveVin(String vinCode) {
        // ResultVIN is overwritten on every call, including the first call, which returns false;
        // vinReceived is static and nothing in this class resets it, so after the first call every
        // instance returns true.
        ResultVIN = vinCode;
        if (vinReceived) {
            return true;
        }
        vinReceived = true;
        return false;
    }

    /**
     * Set by the first receiveVin call, and only ever assigned true in this class.
     */
    public static boolean vinReceived = false;

    /**
     * Posts the two default connection states to MainActivity.connectHandler when it exists, then
     * closes the Bluetooth link, ends data saving, cancels timers, removes the sensor listener and
     * clears the connected flag; everything after the handler block runs even when the handler is
     * null.
     */
    public static void cancleAddCar() {
        Handler handler = MainActivity.connectHandler;
        if (handler != null) {
            try {
                // Clearing isSearching is best effort: any failure getting the activity is
                // swallowed, and the messages are still sent.
                MainActivity mainActivity = AppContextHolder.getMainActivity();
                mainActivity.isSearching = false;
            } catch (Exception e) {}
            // Both messages use what 0 and carry ConnectionState.defaultObd and defaultEcu as obj;
            // they are queued in that order.
            Message msg1 = handler.obtainMessage(0, ConnectionState.defaultObd);
            msg1.sendToTarget();
            Message msg2 = handler.obtainMessage(0, ConnectionState.defaultEcu);
            msg2.sendToTarget();
        }
        BluetoothConnectionManager bluetoothConnectionManager = new BluetoothConnectionManager();
        bluetoothConnectionManager.bluetoothConnectClose("VinCode_Stream 1111", false);
        BradeLorManager bradeLorManager = new BradeLorManager();
        bradeLorManager.jaltetraSaveDataFinish(AppContextHolder.getMainContext());
        RecordingTimer recordingTimer = new RecordingTimer();
        recordingTimer.saveTimerCancle();
        AccSensorManager accSensorManager = new AccSensorManager();
        accSensorManager.removeSensorLitener();
        // The static save timer is cancelled on its own after saveTimerCancle, but only if it was
        // ever created.
        Timer jaltetraSaveTimer = BradeLorManager.jaltetraSaveTimer;
        if (jaltetraSaveTimer != null) {
            jaltetraSaveTimer.cancel();
        }
        BradeLorManager drvManager = new BradeLorManager();
        drvManager.finishData();
        AppConstants.setConnectedBtAndFinishSetting(false);
    }

    /**
     * Guards against a second dialog: showNewCarDialog builds one only while this is null, and
     * this class only ever assigns it when it creates the dialog.
     */
    public static DialogManager.NewCarDialog newCarDialog = null;

    public final void showNewCarDialog(String vinNum) {
        try {
            // Sends what 2 to loadingHandler and stops the data check timer first; a failure there
            // is logged, and the dialog logic still runs.
            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
            DataCheck dataCheck = new DataCheck();
            dataCheck.dataCheckTimerCancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newCarDialog == null) {
            // While nodataCountFlag is set the dialog is skipped for this call, and the flag is
            // cleared below either way, so a later call with newCarDialog still null can show it.
            if (!ObdResponseHandler.nodataCountFlag) {
                newCarDialog = new DialogManager.NewCarDialog(AppContextHolder.getMainContext(), vinNum);
                newCarDialog.setOnCancelListener(new VinDialogCancelListener());
                try {
                    // Shown only when the main context is an Activity that is not finishing; a
                    // failed cast is caught, but newCarDialog is already assigned, so later calls
                    // do not retry.
                    if (!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
                        newCarDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ObdResponseHandler.nodataCountFlag = false;
        }
    }

    /**
     * Latest VIN text from getCheckVinData or receiveVin, either decoded or a placeholder.
     */
    public static String ResultVIN;

    /**
     * A null VIN only clears isSettingCommand, and an empty VIN re-sends the 0902 command.
     * Otherwise the VIN is matched against the current user's rows, then an "init" row, then the
     * synced-car list; a VIN that matches none of these opens the new-car dialog.
     */
    public void findCarInfo(String VinNum) {
        String newVIN = VinNum;
        try {
            if (AppContextHolder.getMainContext() != null) {
                SnackBarHelper.stopSnackBar();
            }
            if (VinNum != null) {
                if (!VinNum.equals("")) {
                    // OBD serial and bypass status are read up front, but only the existing-row
                    // branch uses them.
                    String obdSerialNumber = CarInfoManager.getObdSN();
                    int obdByPassStatus = CarInfoManager.getObdByPassStatus();
                    ArrayList<UserInfo> userList;
                    userList = new ArrayList<>();
                    userList = new CarInfoManager().getUserinfoArrayListCarId(AppContextHolder.getMainContext(), CarInfoManager.getUserId(), newVIN);
                    if (userList.isEmpty()) {
                        // No row holds this VIN, so a row stored under the car id "init" is
                        // claimed by rewriting its VIN to newVIN.
                        ArrayList<UserInfo> oldUserList = new CarInfoManager().getUserinfoArrayListCarId(AppContextHolder.getMainContext(), CarInfoManager.getUserId(), "init");
                        DrvAlgorithm drvAlgorithm = new DrvAlgorithm(AppContextHolder.getMainContext());
                        // Fuel parameters are initialised for every unmatched VIN, before it is
                        // known which branch follows.
                        drvAlgorithm.initFuelParams();
                        if (!oldUserList.isEmpty()) {
                            UserInfo oldUser = oldUserList.get(0);
                            // The init row's own userId is used both for the VIN update and for
                            // the re-read.
                            new CarInfoManager().updateVIN(oldUser.userId, newVIN);
                            userList = new CarInfoManager().getUserinfoArrayListCarId(AppContextHolder.getMainContext(), oldUser.userId, newVIN);
                            if (userList != null) {
                                if (!userList.isEmpty()) {
                                    UserInfo userInfo = userList.get(0);
                                    userInfo.readLastTime = new DateUtil().getRealTime();
                                    // Each matched path runs the same order: activate the row,
                                    // save it, update car info, clear isSettingCommand, call
                                    // startPidData, set car data, and log connection success.
                                    new CarInfoManager().setUserInfoOnActivity(userInfo);
                                    new CarInfoManager().saveUserInfoToDataBase();
                                    new CarInfoManager().carInfoUpdate(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarName());
                                    ObdResponseHandler.isSettingCommand = false;
                                    ConnectionManager connectionManager = new ConnectionManager();
                                    connectionManager.startPidData();
                                    MainActivity.setCarData(CarInfoManager.getCarModel());
                                    CarDataUploader carDataUploader = new CarDataUploader();
                                    // Only this init-row path posts the car data with the new VIN.
                                    carDataUploader.postCarData(AppContextHolder.getMainContext(), newVIN, null);
                                    ObdLogger obdLogger = new ObdLogger();
                                    obdLogger.connectSuccessInitDataLog(AppContextHolder.getMainContext());
                                }
                            }
                        } else {
                            CarPrefs carPref = new CarPrefs();
                            String syncCar = carPref.getSyncCars(AppContextHolder.getMainContext());
                            // With no synced-car list stored no mapping can exist, so the dialog
                            // is offered.
                            if (syncCar == null) {
                                ObdResponseHandler.isSettingCommand = false;
                                showNewCarDialog(VinNum);
                            } else {
                                Gson gson = new Gson();
                                // The prefs are read a second time and parsed into VinRecord
                                // objects through CarListType.
                                ArrayList<VinRecord> syncCarArr = gson.fromJson(
                                        new CarPrefs().getSyncCars(AppContextHolder.getMainContext()),
                                        new CarListType().getType());


                                boolean isChange = false;
                                String ChangeVIN = "";
                                // Searches every record's new VINs for VinNum; the break leaves
                                // only the inner loop, so if several records list VinNum the last
                                // one's origin VIN wins.
                                for (VinRecord _car : syncCarArr) {
                                    ArrayList<String> arr = _car.getNewVins();
                                    for (String withVin : arr) {
                                        if (withVin.equals(VinNum)) {
                                            isChange = true;
                                            ChangeVIN = _car.getOriginVin();
                                            break;
                                        }
                                    }
                                }

                                // A match switches to the row stored under the record's origin
                                // VIN, not under the VIN just read.
                                if (isChange) {
                                    CarInfoManager carInfoManager = new CarInfoManager();
                                    ArrayList<UserInfo> userInfos =
                                            carInfoManager.getUserinfoArrayListCarId(
                                            AppContextHolder.getMainContext(), CarInfoManager.getUserId(), ChangeVIN);
                                    // If no row holds ChangeVIN, the new-car dialog is offered
                                    // instead.
                                    if (userInfos.isEmpty()) {
                                        ObdResponseHandler.isSettingCommand = false;
                                        showNewCarDialog(VinNum);
                                        return;
                                    }
                                    // The synced path reuses the row but neither posts car data
                                    // nor calls changeObdInfo.
                                    OutFloatingService outFloatingService = new OutFloatingService();
                                    outFloatingService.setVisibleOutFloating();
                                    UserInfo userInfo = userInfos.get(0);
                                    userInfo.readLastTime = new DateUtil().getRealTime();
                                    new CarInfoManager().setUserInfoOnActivity(userInfo);
                                    new CarInfoManager().saveUserInfoToDataBase();
                                    new CarInfoManager().carInfoUpdate(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarName());
                                    ObdResponseHandler.isSettingCommand = false;
                                    ConnectionManager connectionManager = new ConnectionManager();
                                    connectionManager.startPidData();
                                    MainActivity.setCarData(CarInfoManager.getCarModel());
                                    ObdLogger obdLogger = new ObdLogger();
                                    obdLogger.connectSuccessInitDataLog(AppContextHolder.getMainContext());
                                } else {
                                    ObdResponseHandler.isSettingCommand = false;
                                    showNewCarDialog(VinNum);
                                }
                            }
                        }
                    } else {
                        OutFloatingService outFloatingService = new OutFloatingService();
                        outFloatingService.setVisibleOutFloating();
                        // Existing row: the first match is activated, and its readLastTime is
                        // stamped with the current time.
                        UserInfo userInfo = userList.get(0);
                        userInfo.readLastTime = new DateUtil().getRealTime();
                        new CarInfoManager().setUserInfoOnActivity(userInfo);
                        new CarInfoManager().saveUserInfoToDataBase();
                        new CarInfoManager().carInfoUpdate(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarName());
                        ObdResponseHandler.isSettingCommand = false;
                        ConnectionManager connectionManager = new ConnectionManager();
                        connectionManager.startPidData();
                        CarInfoManager carInfoManager = new CarInfoManager();
                        // Only this path stores the OBD serial and bypass status, read at the
                        // start, against the car's user, VIN and server id.
                        carInfoManager.changeObdInfo(AppContextHolder.getMainContext(), CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarServerID(), obdSerialNumber, obdByPassStatus);
                        MainActivity.setCarData(CarInfoManager.getCarModel());
                        ObdLogger obdLogger = new ObdLogger();
                        obdLogger.connectSuccessInitDataLog(AppContextHolder.getMainContext());
                    }
                } else if (VinNum.equals("")) {
                    ObdResponseHandler obdResponseHandler = new ObdResponseHandler();
                    // Empty VIN text: the request is written again over the current connection
                    // type instead of looking anything up.
                    obdResponseHandler.dataWrite("0902\r", AppConstants.ConnectType);
                }
            }
            // Cleared after every path that finishes without throwing; the early return in the
            // synced branch clears it just before returning, and an exception skips this line.
            ObdResponseHandler.isSettingCommand = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Elements from the fourth response element on, stored by vinDataParse when the second element
     * is "02".
     */
    public static String[] vinArray;

    /**
     * Each non-null entry is kept raw and also parsed as hex into one char, e.g. entries "4A" and
     * "31" give raw text "4A31" and two characters. The raw text is tested for filler runs in a
     * fixed order, where the first match wins, before the decoded length is checked.
     */
    public boolean getCheckVinData(String[] BytesArray) {
        try {
            StringBuilder vinStr = new StringBuilder();
            StringBuilder vinCode = new StringBuilder();
            for (String data : BytesArray) {
                if (data != null) {
                    vinCode.append(data);
                    char hex_16 = (char) Integer.parseInt(data, 16);
                    vinStr.append(hex_16);
                }
            }
            String resultVinData = String.valueOf(vinStr);
            String checkVinData = String.valueOf(vinCode);
            // Empty raw text, from an empty array or all-null entries, falls through to the
            // placeholder at the end.
            if (!checkVinData.isEmpty()) {
                // Each filler pattern maps to its own fixed placeholder, and all of them pass
                // through receiveVin, so the result depends on whether a VIN was received before.
                if (checkVinData.contains("202020")) {
                    return receiveVin("9FBFH41NBEA202020");
                } else if (checkVinData.contains("FFFFFF") || checkVinData.contains("ffffff")) {
                    return receiveVin("9FBFH41NBEAFFFFFF");
                } else if (checkVinData.contains("000000")) {
                    return receiveVin("9FBFH41NBEA000000");
                } else if (checkVinData.contains("         ")) {
                    return receiveVin("9FBFH41NBEANODATA");
                } else if (resultVinData.length() == 3) {
                    // Three decoded characters, meaning three non-null entries, are kept as the
                    // start and padded with a fixed suffix.
                    return receiveVin(resultVinData + "FH41NBEAWMIWMI");
                } else if (resultVinData.length() == 17) {
                    // Exactly 17 decoded characters are stored directly and return true without
                    // touching vinReceived.
                    CarVinManager.ResultVIN = resultVinData;
                    return true;
                } else {
                    // Any other length gets the no-data placeholder.
                    return receiveVin("9FBFH41NBEANODATA");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for empty input and for any entry that is not valid hex, since the parse
        // exception is caught above.
        return receiveVin("9FBFH41NBEANODATA");
    }

    /**
     * dataArray[0] holds the response mode in hex and dataArray[1] the sub-mode; elements from
     * index 3 on are copied out, e.g. 20 elements leave 17. An array with fewer than three
     * elements throws, which is logged and leaves vinArray as it was.
     */
    public void vinDataParse(String[] dataArray){
        try {
            int mode = Integer.parseInt(dataArray[0], 16) - 0x40;
            String modeStr = String.format("%02X",mode);
            String vinMode = dataArray[1];
            String[] remainArray= Arrays.copyOfRange(dataArray, 3, dataArray.length);
            for (String s : remainArray) {
                if (s != null) {
                    int c = Integer.parseInt(s, 16);
                    char c2 = (char) c;
                }
            }
            // Only sub-mode "02" stores the copied elements; "04", "08", "0A", "0B" and any other
            // value leave vinArray unchanged.
            switch (vinMode) {
                case "02":
                    vinArray = remainArray;
                    break;
                case "04":
                case "08":
                case "0A":
                case "0B":
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
