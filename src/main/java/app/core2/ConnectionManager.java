package app.core2;

import android.content.Context;

import app.obd.PidScheduler;
import app.receiver.AccSensorManager;
import comm.BluetoothConnectionManager;
import comm.DataCheck;
import comm.ObdLogger;
import comm.ObdResponseHandler;

import java.util.Timer;

/**
 * 차량 연결의 시작과 끝. 설정이 끝나 차량이 정해지면 실시간 PID 통신과 주행 기록 타이머를 시작하고
 * (startPidData), 연결을 끝낼 때 주행 기록을 저장하고 타이머를 멈춘 뒤 통신을 닫는다
 * (connected_Finish).
 */
public final class ConnectionManager {

    /** 차량과 통신 중이면 true. 이 동안은 서버 동기화를 하지 않는다 (SyncActivity). */
    public static boolean BluetoothServerData = false;

    /** 설정(AT, 프로토콜, 지원 PID, VIN)이 끝나 차량 데이터까지 받을 수 있는 상태. */
    public void connected_Success() {
        try {
            AppConstants.ConnectedCarDataState = AppConstants.Connected_ALLData;
            BluetoothServerData = true;
            new ObdLogger().saveLog("connected_Success VIN : " + CarInfoManager.getCarVIN() + " , protocol : " + AppConstants.currentProtocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 실시간 표준 PID 통신 시작: 첫 PID 를 보내고, 응답 감시 타이머, 주행 기록 타이머, 가속도 센서를 켠다.
     * 이후 PID 는 응답마다 ObdResponseHandler 가 보낸다.
     */
    public void startPidData() {
        try {
            Context context = AppContextHolder.getMainContext();
            ObdResponseHandler.isSettingCommand = false;
            AppConstants.BluetoothPushProtocol = AppConstants.RealDataPush;
            BluetoothServerData = true;

            new ObdResponseHandler().dataWrite(new PidScheduler().standardPid(), AppConstants.ConnectType);
            new DataCheck().initDataCheckTimer();

            new BradeLorManager().dataSaveTimerStart();
            new RecordingTimer().saveTimerStart();
            new AccSensorManager().setSensorLitener(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 연결 종료: 주행 기록을 저장하고 타이머와 센서를 멈춘 뒤 통신을 닫는다. mustFinish 가 true 면 연결
     * 실패 화면 표시를 하지 않는다 (앱 종료 등).
     */
    public void connected_Finish(boolean mustFinish, String debugClassName) {
        try {
            new ObdLogger().saveLog("connected_Finish " + debugClassName);
            BluetoothServerData = false;
            AppConstants.ConnectedCarDataState = AppConstants.Connected_NONE;

            new DataCheck().dataCheckTimerCancel();
            new BradeLorManager().jaltetraSaveDataFinish(AppContextHolder.getMainContext());
            new RecordingTimer().saveTimerCancle();
            new AccSensorManager().removeSensorLitener();
            Timer jaltetraSaveTimer = BradeLorManager.jaltetraSaveTimer;
            if (jaltetraSaveTimer != null) {
                jaltetraSaveTimer.cancel();
            }
            new BradeLorManager().finishData();

            new BluetoothConnectionManager().bluetoothConnectClose(debugClassName, mustFinish);
            AppConstants.setConnectedBtAndFinishSetting(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
