/*
 * Does the same saves as the fragment-context listener, but writes through a Context given at
 * construction. The history goes to AppSettings as JSON, the mean fuel correction is stored, and
 * the first-step flag is set. The fragment then switches to correction mode 1 and closes its
 * popup.
 */
package app.settings;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.config.FuelRecord;
import app.prefs.AppSettings;

public final class OilingCorrectionSaveWithContextListener
		implements
		View.OnClickListener {

	public final VehicleDataCorrectionFragment owner;

	public final Context context;

	public final ArrayList history;

	public OilingCorrectionSaveWithContextListener(VehicleDataCorrectionFragment owner, Context context,
	                                               ArrayList history) {
		this.owner = owner;
		this.context = context;
		this.history = history;
	}

	@Override
	public void onClick(View view) {
		String json = owner.jsonParser.toJson(history);
		AppSettings.setOilingCorrectionHistory(context, json);

		// 평균 연료 보정값 계산
		float sumCorr = 0;
		for (Object o : history) {
			// Each element must be a FuelRecord; any other type throws ClassCastException after
			// the JSON has already been saved.
			FuelRecord record = (FuelRecord) o;
			sumCorr += record.getFuelCorrection();
		}
		// Example: corrections 0.9 and 1.1 sum to 2.0 over 2 records, giving 1.0.
		float avgCorr = sumCorr / history.size();
		AppSettings.setOilingCorrection(context, avgCorr);

		AppSettings.setIsOilingCorrectionFirstStep(context, true);
		owner.showCorrectionMode(1);
		owner.popupDialog.dismiss();
	}

}
