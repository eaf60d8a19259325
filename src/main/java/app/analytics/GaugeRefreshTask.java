/*
 * Runnable that saves the currently customized gauge through GaugeRepository, hides the given
 * TextView, and then switches the main activity's menu to the real-board fragment for the position
 * held in RealBoardState.
 */
package app.analytics;

import android.view.View;
import android.widget.TextView;

import app.core2.AppContextHolder;
import app.core2.GaugeRepository;
import app.customize.GaugeCustomizeFragments;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge.ui.RealBoardState;

import nortatia.obdproject.Main.MainActivity;

public final class GaugeRefreshTask implements Runnable
{
	public final TextView view;

	public GaugeRefreshTask(TextView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// If any step throws, the exception is printed and the later steps are skipped. For
		// example, the view stays visible if the gauge update fails.
		try
		{
			GaugeRepository.updateGauge(AppContextHolder.getMainContext(), GaugeCustomizeFragments.gauge);
			view.setVisibility(View.GONE);
			((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(RealBoardHostFragment.getMain_RealBoardFragment(RealBoardState.position));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
