/*
 * Runs a once-per-second background job that samples live sensor data and sends distance to the
 * HUD, black box and real board displays. Each tick then stores a SrcRecord and feeds it to the
 * driving algorithm and the running averages. The Timer is static, so all instances share one
 * schedule: saveTimerStart does nothing while a timer exists, and saveTimerCancle stops it and
 * clears the field. preTime and currentTime are also static and advance together on each tick.
 * Ticks run on the Timer's own thread, not the UI thread.
 */
package app.core2;

import java.util.Timer;
import java.util.TimerTask;

import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;
import app.drive2.DrvAlgorithm;
import app.floating.FloatingOverlay;
import app.gauge.DataType;
import app.monitor.DataDispatcher;
import app.monitor.SensorDataReader;
import app.receiver.AccSensorManager;
import app.text.CommonUtils;
import nortatia.obdproject.FloatingService.OutFloatingService;

public final class RecordingTimer {

    public static Timer timer;

    /**
     * Opened when each instance is created, using whatever main context AppContextHolder holds at
     * that moment.
     */
    public InfoCarDatabase database = InfoCarDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1);
    public static String preTime;
    public static String currentTime;

    /**
     * Timer.cancel drops future ticks but lets a tick already running finish. Nulling the field
     * matters because a cancelled Timer cannot be scheduled again, and saveTimerStart only builds
     * a new one when the field is null.
     */
    public void saveTimerCancle() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * While a timer exists, repeated starts keep the one existing schedule instead of adding a
     * second task.
     */
    public void saveTimerStart() {

        if(timer == null){

            timer = new Timer();

            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    try {


                            // Distance is computed from current speed and RPM and sent to the
                            // three displays before the record is built, so the displays update
                            // even if a later step throws.
                            SensorDataReader sensorDataReader = new SensorDataReader();
                            float srcDistance = sensorDataReader.srcDistance(DriveDataHelper.getSrcSpeed(), DriveDataHelper.getSrcRPM());
                            new DataDispatcher().updateHud(srcDistance,true, 3);
                            new DataDispatcher().updateBlackBox(srcDistance,true, 3);
                            new DataDispatcher().updateRealBoard(srcDistance,true, DataType.DrvDist);



                            // Shifts the old time before reading the new one. After the first tick
                            // preTime is still null; after that it holds the previous tick's
                            // timestamp.
                            preTime = currentTime; // 이전 시간 담기
                            DateUtil dateUtil = new DateUtil();
                            currentTime = dateUtil.getRealTime(); // 현재 시간 초기화



                            // The record is read once and reused for the database, the algorithm
                            // and the averages, so all three see the same sample stamped with
                            // currentTime.
                            SrcRecord srcredData = new SensorDataReader().getSrcredData(currentTime); // 현재 시간에 대한 센서 데이터
                            new DriveDataHelper().saveSrcRecToDataBase(database, srcredData); // 센서 데이터 DB 저장


                            DrvAlgorithm drvAlgorithm = new DrvAlgorithm(AppContextHolder.getMainContext());
                            // The gyro value is passed as an absolute value. Distance here comes
                            // from a fresh getDistance call, not from srcDistance above.
                            drvAlgorithm.setCurrentData(  // 현재 시간에 대한 센서 데이터로 알고리즘 진행
                                    srcredData.srcSpeed,
                                    srcredData.srcRPM,
                                    srcredData.srcAPS,
                                    srcredData.srcTPS,
                                    srcredData.srcRPS,
                                    srcredData.srcEngineCoolantTemp,
                                    srcredData.srcEngineOilTemp,
                                    new SensorDataReader().getDistance(),
                                    srcredData.srcMAF,
                                    srcredData.srcFuelTrimB1S,
                                    srcredData.srcFuelTrimB2S,
                                    srcredData.srcFuelTrimB1L,
                                    srcredData.srcFuelTrimB2L,
                                    srcredData.srcIntakePress,
                                    srcredData.srcIntakeAirTemp,
                                    srcredData.srcEngineLoad,
                                    currentTime,
                                    Math.abs(srcredData.srcGyroValue),
                                    AccSensorManager.getAbsCheckGyroValue()
                            );


                            AverageRecordLoader averageRecordLoader = new AverageRecordLoader();
                            averageRecordLoader.setAvrSrcrecData(
                                    srcredData.srcSpeed,
                                    srcredData.srcRPM,
                                    srcredData.srcAPS,
                                    srcredData.srcTPS,
                                    srcredData.srcRPS,
                                    srcredData.srcMAF,
                                    srcredData.srcFuelLevel,
                                    srcredData.srcTorque,
                                    srcredData.srcEngineLoad,
                                    srcredData.srcFuelTrimB1S,
                                    srcredData.srcFuelTrimB2S,
                                    srcredData.srcIntakePress,
                                    srcredData.srcEngineCoolantTemp,
                                    srcredData.srcEngineOilTemp,
                                    srcredData.srcFuelTrimB1L,
                                    srcredData.srcFuelTrimB2L,
                                    srcredData.srcAmbientAirTemp,
                                    srcredData.srcAbsolutePress,
                                    srcredData.srcHybridBatteryT,
                                    srcredData.srcDPF,
                                    srcredData.srcDPFTemp,
                                    srcredData.srcIntakeAirTemp,
                                    srcredData.srcEGT1,
                                    srcredData.srcEGT2,
                                    srcredData.srcBattery
                            );


                            /** 플로팅 사용시 현재 속도 전송 */
                            if (OutFloatingService.USE_FLOATING) {
                                // The inner catch keeps an overlay failure to a printed stack
                                // trace. Because this is the last step, the record is already
                                // saved and processed when it runs.
                                try {
                                    FloatingOverlay.outGaugeAlgorithmValue(srcredData.srcSpeed);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }


                    } catch (Exception e) {
                        // Catching everything keeps exceptions inside run. An uncaught exception
                        // would end the Timer thread and silently stop all later ticks.
                        CommonUtils.logException(e);
                    }
                }
            };
            // No initial delay, then every 1000 ms at a fixed rate. If one tick runs long, the
            // following ticks fire back-to-back to catch up with the schedule.
            timer.scheduleAtFixedRate(task, 0, 1000);
        }

    }



    /**
     * True from saveTimerStart until saveTimerCancle, on any instance, because the field is
     * static.
     */
    public boolean isTimerCheck(){
        if (timer != null)
            return true;
        else
            return false;
    }
}
