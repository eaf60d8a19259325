package nortatia.obdproject.Main;

import app.core2.ConnectionManager;

/**
 * onBackPressed 처리 시 실행되는 Runnable 클래스
 * -> 뒤로 가기 시각 초기화 -> 연결 종료
 */
public final class BackPressRunnable implements Runnable {

    @Override
    public void run() {
        try {
            MainActivity.lastBackPressTime = 0;
            new ConnectionManager().connected_Finish(false, "MainActivity / onBackPressed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
