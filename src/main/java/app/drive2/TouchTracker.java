/*
 * Counts user touches in a burst and clears the count once three seconds pass without a new touch.
 * userTouch records each touch in static fields. If no timer is running, it starts one that checks
 * once per second on the Timer's own thread.
 */
package app.drive2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.core2.DateUtil;
import app.core2.DriveDataHelper;

/**
 * 주행중 터치 관련
 */
public final class TouchTracker {

    public static int touchCount = 0;
    public static ArrayList<String> touchTimes = new ArrayList<>();
    public static String lastTouchTime = null;
    public static Timer timer;
    public void userTouch() {
        touchCount++;
        touchTimes.add(new DateUtil().getRealTime());
        lastTouchTime = new DateUtil().getRealTime();
        // Only the first touch of a burst starts the timer. The tick sets the timer back to null
        // when it resets, so the next touch starts a new one. Example: with touches at 0 s and 1
        // s, ticks run at 0, 1, 2, 3 and 4 s, and the tick at 4 s sees 3 s since the last touch
        // and resets.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        String realTime = new DateUtil().getRealTime();
                        // 마지막 터치 후 3초가 지나면 터치 집계를 초기화
                        if (new DateUtil().getDiffSec(touchTimes.get(touchTimes.size() - 1), realTime) >= 3) {
                            new DateUtil().getServerRealTime();
                            new DateUtil().getDiffSec(touchTimes.get(0), realTime);
                            new DateUtil().getDiffSec(touchTimes.get(0), lastTouchTime);
                            DriveDataHelper.getSrcSpeed();
                            touchCount = 0;
                            touchTimes = new ArrayList<>();
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1000);
        }
    }
}
