/*
 * Sets two stored counters back to 1 when the user confirms, posts an ErrorCountUpdater to the
 * main looper and closes the confirm dialog.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.prefs.AppSettings;

public final class DataNumResetListener implements android.view.View.OnClickListener {
	public final SettingFragment owner;
	
	public DataNumResetListener(SettingFragment setting) {
		owner = setting;
	}

	@Override
	public void onClick(View view) {
		try {
			Context context = owner.getContext();
			
			// Without a context the stored values stay unchanged, but the updater is still posted
			// and the dialog still closes.
			if (context != null) {
				AppSettings.setATDataNum(context, 1);
				AppSettings.setErrorNum(context, 1);
			}
			
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new ErrorCountUpdater(owner, context));
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//팝업창 닫기
		owner.confirmDialog.dismiss();
	}
}
