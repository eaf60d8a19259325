/*
 * Saves an in-memory fuel-correction history. The list is written to AppSettings as JSON by the
 * correction fragment's parser, and the mean of its fuel corrections becomes the stored
 * correction. The first-step flag is then set, and the fragment switches to mode 1 and closes its
 * popup.
 */
package app.settings;

import android.view.View;

import java.util.ArrayList;

import app.config.FuelRecord;
import app.prefs.AppSettings;

public final class OilingCorrectionSaveListener
		implements
		View.OnClickListener {

	public final VehicleDataCorrectionFragment owner;

	public final ArrayList history;

	public OilingCorrectionSaveListener(VehicleDataCorrectionFragment owner,
	                                    ArrayList history) {
		this.owner = owner;
		this.history = history;
	}

	@Override
	public void onClick(View view) {
		String json = owner.jsonParser.toJson(history);
		AppSettings.setOilingCorrectionHistory(owner.getContext(), json);

		// 평균 연료 보정값 계산
		float sumCorr = 0;
		for (Object o : history) {
			FuelRecord record = (FuelRecord) o;
			sumCorr += record.getFuelCorrection();
		}
		// Example: corrections 1.0, 1.2 and 0.8 sum to 3.0 over 3 records, giving 1.0.
		float avgCorr = sumCorr / history.size();
		AppSettings.setOilingCorrection(owner.getContext(), avgCorr);

		AppSettings.setIsOilingCorrectionFirstStep(owner.getContext(), true);
		owner.showCorrectionMode(1);
		owner.popupDialog.dismiss();
	}

}
