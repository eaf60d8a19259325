package app.settings;

import android.view.View;

import app.prefs.AppSettings;

public final class DataFrameResetListener implements android.view.View.OnClickListener {
	public final SettingFragment owner;
	
	public DataFrameResetListener(SettingFragment setting) {
		owner = setting;
	}

	@Override
	public void onClick(View view) {
		//입력된 데이터 프레임 수 = 데이터 프레임 수를 0으로 만든다. = 체크 상태 해제
		owner.frameCheckSwitch.setChecked(false);
		AppSettings.setDataFrameCheck(owner.getContext(), 0);

		// Runs after the switch and the stored count are cleared. The dialog is dismissed last.
		SettingFragment.updateProtocolBlur(owner, owner.getContext());
		
		//팝업창 닫기
		owner.alertPopup.dismiss();
	}
}
