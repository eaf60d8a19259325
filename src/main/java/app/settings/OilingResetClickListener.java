package app.settings;

import android.view.View;

import app.prefs.AppSettings;

// 유류비 보정 초기화 버튼 클릭 이벤트 리스너
public final class OilingResetClickListener implements View.OnClickListener {

    public final VehicleDataCorrectionFragment owner;

    public OilingResetClickListener(VehicleDataCorrectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        //보정 평균 리스트 비워주기
        AppSettings.setOilingCorrectionHistory(owner.getContext(), null);
        //값 초기화
        AppSettings.setOilingCorrection(owner.getContext(), 1.0F);
        // History is cleared and the correction is reset to 1.0, so the reset button is hidden
        // because nothing is left to reset.
        owner.correctionInitButton.setVisibility(View.GONE);
        owner.popupDialog.dismiss();
    }
}
