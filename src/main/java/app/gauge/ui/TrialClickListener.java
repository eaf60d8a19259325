/*
 * Handles clicks in two modes chosen by type. Type 0 dismisses and clears RealBoardHostFragment's
 * dashboard dialog and passes a DashBoardItemTask to AppConstants.checkSkipUser. Any other type
 * activates the trial and dismisses TrialManager's dialog. When the current page is one of the
 * four monitoring pages, it also calls AppSettings.initIsObdInfocarForMonitoring and resumes OBD
 * communication through a new ObdResponseHandler.
 */
package app.gauge.ui;

import android.content.Context;
import android.view.View;

import comm.ObdResponseHandler;
import app.config.TrialManager;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.core2.AppConstants;

public final class TrialClickListener implements View.OnClickListener {

    public final Context context;

    public final int type;

    public TrialClickListener(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                Context context= this.context;
                RealBoardHostFragment.dashBoardItemDialog.dismiss();
                RealBoardHostFragment.dashBoardItemDialog = null;
                AppConstants.checkSkipUser(new DashBoardItemTask(context));
                break;
            default:
                TrialManager.activateTrial(this.context);
                TrialManager.trialDialog.dismiss();
                // Any other page gets only the trial activation and dialog dismissal.
                switch (FragmentPage.getPageNumber()) {
                    case MonitoringListFragment:
                    case MonitoringGraphFragment:
                    case MonitoringMultipleFragment:
                    case MonitoringComplexFragment:
                        AppSettings.initIsObdInfocarForMonitoring();
                        new ObdResponseHandler().continueComm();
                        break;
                }
                break;
        }
    }
}
