/*
 * Handles the confirm tap for the oiling correction reset. It clears the correction history, sets
 * the correction back to 1.0, hides the owner's reset button and dismisses its popup, using the
 * context given at construction.
 */
package app.settings;

import android.content.Context;
import android.view.View;

import app.prefs.AppSettings;

// 유류비 보정 초기화 버튼 클릭 이벤트 리스너
public final class OilingResetContextListener implements View.OnClickListener {

    public final VehicleDataCorrectionFragment owner;
    public final Context context;

    public OilingResetContextListener(VehicleDataCorrectionFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        //보정 평균 리스트 비워주기
        AppSettings.setOilingCorrectionHistory(context, null);
        //값 초기화
        AppSettings.setOilingCorrection(context, 1.0F);
        owner.correctionInitButton.setVisibility(View.GONE);
        owner.popupDialog.dismiss();
    }
}
