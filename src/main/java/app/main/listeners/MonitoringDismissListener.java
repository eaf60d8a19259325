package app.main.listeners;

import android.view.View;

/**
 * 모니터링 모드 진입 시 표시되는 확인 다이얼로그의 "취소" 버튼 클릭 리스너.
 *
 * 사용자가 확인 창에서 '아니오'를 선택한 경우, 팝업을 닫기만 수행함.
 */
public final class MonitoringDismissListener implements View.OnClickListener {

    private final MainMenuFragment owner;

    public MonitoringDismissListener(MainMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Nothing is saved here, so the confirmation dialog appears again on the next Monitoring
        // tap.
        this.owner.monitoringDialog.dismiss();
    }
}
