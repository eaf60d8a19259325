package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.prefs.AppSettings;

/**
 * Resets both the data count and the error count to 1. ErrorCountUpdater then refreshes the
 * display on the main thread.
 */
public final class DataNumResetListener implements android.view.View.OnClickListener {
	public final SettingFragment dialog;
	
	public DataNumResetListener(SettingFragment setting) {
		dialog = setting;
	}

	@Override
	public void onClick(View arg0) {
		try {
			Context activity = dialog.getContext();
			
			if (activity != null) {
				AppSettings.setATDataNum(activity, 1);
				AppSettings.setErrorNum(activity, 1);
			}
			
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new ErrorCountUpdater(dialog, activity));
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//팝업창 닫기
		dialog.confirmDialog.dismiss();
	}
}
