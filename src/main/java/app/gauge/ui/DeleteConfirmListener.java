/*
 * Ends popup mode without deleting anything: re-enables pager swiping, strips the overlays from
 * the current page's gauges and closes the delete dialog.
 */
package app.gauge.ui;

import android.view.View;

public final class DeleteConfirmListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        RealBoardHostFragment.isPopupMode = false;
        RealBoardHostFragment.real_viewPager.setUserInputEnabled(true);
        RealBoardHostFragment.refresh();
        RealBoardHostFragment.deleteDialog.dismiss();
    }
}
