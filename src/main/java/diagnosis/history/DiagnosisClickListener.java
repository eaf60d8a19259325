/*
 * Click handler whose action is chosen by an integer kind; three shared instances cover kinds 0, 1
 * and 2.
 */
package diagnosis.history;

import android.view.View;

import app.alert.DialogShower;
import app.config.TrialManager;
import app.core2.AppContextHolder;
import diagnosis2.DiagnosisControllerDialog;
import app.diagnosis2.DiagnosisMainFragment;
import diagnosis.DiagnosisFragment;
import bradelor.BradeLorFragment;

public final class DiagnosisClickListener implements View.OnClickListener
{
	public final int kind;
	public static final DiagnosisClickListener SHOW_DIAGNOSIS = new DiagnosisClickListener(0);
	public static final DiagnosisClickListener NO_OP = new DiagnosisClickListener(1);
	public static final DiagnosisClickListener DISMISS_DIALOG = new DiagnosisClickListener(2);

	public DiagnosisClickListener(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final void onClick(View view)
	{
		// Kind 0 clears the cached history adapter and scroll state, opens the diagnosis main
		// fragment, and shows a new DiagnosisControllerDialog that is also stored in
		// DiagnosisMainFragment. Kind 1 only reads BradeLorFragment.year. Any other kind dismisses
		// the trial dialog.
		switch(kind)
		{
			case 0:
				DiagnosisHistoryFragment.initDiagnosisHistory();
				AppContextHolder.getMainActivity().mainChangeMenu(DiagnosisMainFragment.getInstance(null));
					DialogShower.show(DiagnosisMainFragment.diagnosisRemoveBottomSheet = new DiagnosisControllerDialog(true), DiagnosisFragment.fragmentManager, "DiagnosisFragment");
				return;
			case 1:
				int value = BradeLorFragment.year; // 접근 효과
				return;
			default:
				TrialManager.trialDialog.dismiss();
		}
	}
}
