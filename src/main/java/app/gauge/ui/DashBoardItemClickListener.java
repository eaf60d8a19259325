/*
 * Handles a tap on an entry of the dashboard item dialog held statically by RealBoardHostFragment.
 * It dismisses and clears that dialog, then hands a task for the tapped itemIndex to
 * AppConstants.checkSkipUser. Type 0 builds a DashBoardItemTask; every other type builds a UiTask
 * with the same index and context.
 */
package app.gauge.ui;

import android.content.Context;
import android.view.View;

import app.colorpicker.UiTask;
import app.core2.AppConstants;

public final class DashBoardItemClickListener implements View.OnClickListener {

    public final int itemIndex;

    public final Context context;

    public final int type;

    public DashBoardItemClickListener(int itemIndex, Context context, int type) {
        this.type = type;
        this.itemIndex = itemIndex;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                RealBoardHostFragment.dashBoardItemDialog.dismiss();
                RealBoardHostFragment.dashBoardItemDialog = null;
                AppConstants.checkSkipUser(new DashBoardItemTask(itemIndex, context));
                break;
            default:
                RealBoardHostFragment.dashBoardItemDialog.dismiss();
                RealBoardHostFragment.dashBoardItemDialog = null;
                AppConstants.checkSkipUser(new UiTask(itemIndex, context));
                break;
        }
    }

}
