/*
 * Keeps the floating overlay's views, handlers, timers and latest trip values in static fields, so
 * the callbacks and timer tasks in this package reach them without holding references. The
 * constructor stores the views and context. initHandlers must then run on a thread with a Looper
 * before any message can be delivered, because every send is skipped while its handler is null.
 * outGaugeAlgorithmValue is fed the current speed. At 3 km/h or less it runs a 5-second rotation
 * of eco and safe scores; above that it runs a 500 ms rotation of distance, cost and efficiency
 * and moves the gauge. Each branch cancels the other branch's timer. The setters only store values
 * that these timer threads read on their next tick.
 */
package app.floating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.Timer;
import java.util.TimerTask;

import nortatia.obdproject.FloatingService.FloatingGauge;
import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.R;

import app.core2.AppConstants;

/**
 * 화면 오버레이
 */

public final class FloatingOverlay {

    /**
     * These are null until the constructor runs. The callbacks dereference them directly and rely
     * on their catch blocks to cope with that.
     */
    public static FloatingGauge gauge;
    public static ImageView iconView;
    public static TextView titleView;
    public static TextView valueView;
    public static TextView unitView;
    public static CoordinatorLayout coordinatorLayout;
    public static RelativeLayout alarmLayout;
    public static LinearLayout infoLayout;
    // ------------------------------------------------------------------------
    public static Timer dataTimer;
    public static Timer scoreTimer;
    public static Handler dataHandler;
    public static Handler scoreHandler;
    public static Handler uiHandler;
    public static Context appContext;
    // ------------------------------------------------------------------------
    public static float fuelUse = 0;
    public static float fuelCost = 0;
    public static float distance = 0;
    public static int ecoScore = 0;
    public static int safeScore = 0;
    // ------------------------------------------------------------------------
    public static int dataStep = 0;
    public static int scoreStep = 0;
    public static boolean enabled = false;

    /**
     * Writes every argument into the static fields, so constructing a second instance replaces the
     * views used by all the callbacks.
     */
    public FloatingOverlay(
            Context context, CoordinatorLayout layout, RelativeLayout alarmLayout, LinearLayout infoLayout,
            TextView titleView, TextView valueView, TextView unitView, FloatingGauge gauge, ImageView iconView
    ) {
        FloatingOverlay.appContext = context;
        FloatingOverlay.coordinatorLayout = layout;
        FloatingOverlay.alarmLayout = alarmLayout;
        FloatingOverlay.infoLayout = infoLayout;
        FloatingOverlay.titleView = titleView;
        FloatingOverlay.valueView = valueView;
        FloatingOverlay.unitView = unitView;
        FloatingOverlay.iconView = iconView;
        FloatingOverlay.gauge = gauge;
    }

    // ========================================================================
    // 핸들러
    // ========================================================================

    /**
     * 핸들러
     */
    public final void initHandlers() {
        // 1. UI 핸들러
        uiHandler = new Handler(new OverlayMessageHandler());
        // 2. 데이터/게이지 핸들러
        dataHandler = new Handler(new FloatingDisplayCallback());
        // 3. Eco/Safe 핸들러
        try {
            // Each Handler(Callback) binds to the calling thread's Looper and throws a
            // RuntimeException on a thread without one. Only this third construction is caught, so
            // a failure in the first two propagates to the caller.
            scoreHandler = new Handler(new FloatingScoreCallback());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // 엑션
    // ========================================================================

    /**
     * Bluetooth 연결 여부 확인
     */
    public static void checkBluetoothOnState() {
        // The connected state posts UI message 2 and any other state posts 1. What those codes
        // do is decided by OverlayMessageHandler.
        if(AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
            if(uiHandler != null) uiHandler.obtainMessage(2, null).sendToTarget();
        } else {
            if(uiHandler != null) uiHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * 알고리즘 데이터 세팅
     *
     * @param gaugeValue 속도 데이터
     */
    public static void outGaugeAlgorithmValue(float gaugeValue) {
        // Check - 3km/h
        if(gaugeValue <= 3.0f) {
            // 1. Gauge - Thread 제거
            if(dataTimer != null) {
                // Resetting the step makes the next data rotation start again with distance.
                dataStep = 0;
                dataTimer.cancel();
                dataTimer = null;
            }
            // 2. Safe/Eco - Thread 세팅
            if(scoreTimer == null) {
                scoreTimer = new Timer();
                // Runs immediately and then every 5 seconds. Tick 1 sends the eco score (code 2)
                // and tick 2 sends the safe score (code 1), then the step resets. Each score
                // therefore stays on screen for 5 seconds in a 10-second cycle, and each tick also
                // posts UI code 6.
                scoreTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        scoreStep++;
                        if(scoreStep == 1) {
                            // 1. EcoScore
                            int ecoSendValue = ecoScore;
                            // Handler
                            if(scoreHandler != null) scoreHandler.obtainMessage(2, ecoSendValue).sendToTarget();
                            if(uiHandler != null) uiHandler.obtainMessage(6, null).sendToTarget();
                        } else if(scoreStep == 2) {
                            // 1. SafeScore
                            int safeSendValue = safeScore;
                            // Handler
                            if(scoreHandler != null) scoreHandler.obtainMessage(1, safeSendValue).sendToTarget();
                            if(uiHandler != null) uiHandler.obtainMessage(6, null).sendToTarget();
                            scoreStep = 0;
                        }
                    }
                }, 0, 1000 * 5);
            }
        } else {
            // 1. Eco/Safe - Thread 제거
            if(scoreTimer != null) {
                // Resetting the step makes the next score rotation start with the eco score.
                scoreStep = 0;
                scoreTimer.cancel();
                scoreTimer = null;
            }
            // 2. Gauge - Thread 세팅
            if(dataTimer == null) {
                dataTimer = new Timer();
                // The period is 500 ms. Ticks 1 to 20 show distance, 21 to 40 fuel cost and 41 to
                // 60 fuel efficiency, each for 10 seconds. Tick 61 sends nothing and resets the
                // step, so tick 62 shows distance again.
                dataTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        dataStep++;
                        if(dataStep <= 20) {
                            // 1. Drive Distance
                            if(distance > 0) {
                                if(dataHandler != null)
                                    dataHandler.obtainMessage(3, distance).sendToTarget();
                            } else {
                                if(dataHandler != null)
                                    dataHandler.obtainMessage(3, 0.0f).sendToTarget();
                            }
                        } else if(dataStep <= 40) {
                            // 1. Fuel Cost
                            if(fuelCost > 0) {
                                if(dataHandler != null)
                                    dataHandler.obtainMessage(2, fuelCost).sendToTarget();
                            } else {
                                if(dataHandler != null)
                                    dataHandler.obtainMessage(2, 0.0f).sendToTarget();
                            }
                        } else if(dataStep <= 60) {
                            // 1. Fuel Efficiency
                            if(fuelUse >= 100) {
                                if(dataHandler != null)
                                    dataHandler.obtainMessage(1, 99.9f).sendToTarget();
                            } else {
                                if(dataHandler != null)
                                    dataHandler.obtainMessage(1, fuelUse).sendToTarget();
                            }
                        } else {
                            dataStep = 0;
                        }
                    }
                }, 0, 50 * 10);
            }
            // 2. 게이지 이동
            int value = (int) gaugeValue;
            if(dataHandler != null)
                if(value >= 0 && value <= 255)
                    dataHandler.obtainMessage(4, value).sendToTarget();
        }
    }

    /**
     * 화면 비활성화 (알람뷰, 아이콘뷰)
     */
    public static void setViewClear() {
        // Code 7 here and code 8 below are interpreted by OverlayMessageHandler. Nothing is sent
        // while initHandlers has not run.
        if(uiHandler != null) uiHandler.obtainMessage(7, null).sendToTarget();
    }

    /**
     * 화면 활성화 (아이콘뷰)
     */
    public static void setViewFloating() {
        if(uiHandler != null) uiHandler.obtainMessage(8, null).sendToTarget();
    }

    // ------------------------------------------------------------------------
    // 데이터 세팅
    // ------------------------------------------------------------------------

    /**
     * 연비 데이터 세팅
     *
     * @param value 수치
     */
    public static void setFuelUseData(float value) {
        // These setters only store the value. Display happens when the matching rotation step next
        // fires, which can take up to a full cycle.
        FloatingOverlay.fuelUse = value;
    }

    /**
     * 연료비용 데이터 세팅
     *
     * @param value 수치
     */
    public static void setFuelCostData(float value) {
        FloatingOverlay.fuelCost = value;
    }

    /**
     * 주행거리 데이터 세팅
     *
     * @param value 수치
     */
    public static void setDistanceData(float value) {
        FloatingOverlay.distance = value;
    }

    /**
     * Safe Score 데이터 세팅
     *
     * @param value 수치
     */
    public static void setSafeScoreData(int value) {
        FloatingOverlay.safeScore = value;
    }

    /**
     * Eco Score 데이터 세팅
     *
     * @param value 수치
     */
    public static void setEcoScoreData(int value) {
        FloatingOverlay.ecoScore = value;
    }

    /**
     * 이벤트 알람 뷰 출력
     */
    public static void startEventAlarmView() {
        // When floating is off, nothing is posted and the event flag is left untouched.
        if(!OutFloatingService.USE_FLOATING) return;

        // Posting to the main Looper lets callers on any thread, such as timer threads, trigger
        // the alarm while the view changes still run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // 1. Event 뷰 출력
                if(alarmLayout == null) return;
                // Once the flag is set, later calls return here, so only one alarm shows at a
                // time. This method only ever sets the flag, never clears it.
                if(AppConstants.EventAlarm_FLAG) return;
                // 2. Flag 세팅
                AppConstants.EventAlarm_FLAG = true;
                // 3. Event 뷰 세팅
                alarmLayout.setVisibility(View.VISIBLE);
                // 4. Blink 효과 세팅
                Timer timer = new Timer();
                // A full-size layer with the event background is added over the alarm layout.
                // GaugeBlinkTask receives this layer and runs every 200 ms, starting at once.
                RelativeLayout blinkLayout = new RelativeLayout(appContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                );
                blinkLayout.setLayoutParams(params);
                blinkLayout.setBackground(appContext.getResources().getDrawable(R.drawable.outfloating_round_event_background, null));
                alarmLayout.addView(blinkLayout); // 추가
                // 6. 타이머 시작
                timer.scheduleAtFixedRate(new GaugeBlinkTask(blinkLayout), 0, 200);
                // 5. 화면 비활성화
                Handler finishHandler = new Handler(Looper.getMainLooper());
                // After 3000 ms, OverlayRemover receives the layer, the alarm layout and the
                // timer. In that time the blink task runs about 15 times, at 0, 200 and so on up
                // to 2800 ms.
                finishHandler.postDelayed(new OverlayRemover(blinkLayout, alarmLayout, timer), 3000);
            }

        });
    }

}
