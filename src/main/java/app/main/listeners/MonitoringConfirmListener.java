package app.main.listeners;

import android.view.View;

import app.core2.AppContextHolder;
import app.prefs.AppSettings;

/**
 * 모니터링 모드 진입 시 표시되는 확인 다이얼로그의 "확인" 버튼 클릭 리스너.
 *
 * 사용자가 모니터링 화면으로 이동하는 데 동의하였을 때 실행되며,
 * '다시 보지 않기' 설정을 저장한 후, 주행기록 저장 및 센서 해제 처리를 포함한
 * 모니터링 Fragment로 전환함.
 */
public final class MonitoringConfirmListener implements View.OnClickListener {

    private final MainMenuFragment owner;

    public MonitoringConfirmListener(MainMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MainMenuFragment mainMenuFragment = this.owner;
        try {
            // Dismissing first does not lose the checkbox state, which is read next. Any exception
            // skips both the preference and entering monitoring.
            mainMenuFragment.monitoringDialog.dismiss();
            if(mainMenuFragment.monitoringDialog.ctv_neverAskAgain != null) {
                // The Monitoring key is what MainMenuClickListener checks to skip this dialog next
                // time.
                AppSettings.setNeverAskAgain(AppContextHolder.getMainContext(), AppSettings.PrefKey.Monitoring.getKey(), mainMenuFragment.monitoringDialog.ctv_neverAskAgain.isChecked());
            }
            mainMenuFragment.enterMonitoring(0);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
