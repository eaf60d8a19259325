/*
 * Click handler with two unrelated actions chosen by a code. One deletes a listed file and updates
 * the list. The other closes the shared dashboard item dialog and hands a new DashBoardItemTask to
 * AppConstants.checkSkipUser.
 */
package renvatia;

import android.content.Context;
import android.view.View;

import java.util.Objects;

import app.core2.AppConstants;
import app.gauge.ui.DashBoardItemTask;
import app.gauge.ui.RealBoardHostFragment;

/**
 * target must be a RenvaTiaAdapter for action 0 and a Context otherwise, or the cast throws.
 */
public final class ValriTixDeleteListener implements View.OnClickListener {
    // 0 deletes a log file of the adapter, any other value opens a dashboard item
    public final int action;
    public final int position;
    public final Object target;

    public ValriTixDeleteListener(Object target, int position, int action) {
        this.action = action;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                RenvaTiaAdapter renvaTiaAdapter = (RenvaTiaAdapter) this.target;
                Objects.requireNonNull(renvaTiaAdapter);
                try {
                    // The list entry is removed only when the file was really deleted from disk,
                    // so list and folder stay in step. A failed delete leaves the row as it was.
                    if (renvaTiaAdapter.files.get(position).delete()) {
                        renvaTiaAdapter.files.remove(position);
                        ((RenvaTiaFragment) renvaTiaAdapter.fragment).sv_renvaTia.getAdapter().notifyItemRemoved(position);
                        renvaTiaAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed whether or not the delete worked. menuDialog was assigned when this
                // menu opened.
                renvaTiaAdapter.menuDialog.dismiss();
                return;
            default:
                Context context = (Context) this.target;
                RealBoardHostFragment.dashBoardItemDialog.dismiss();
                // The static dialog is dismissed and cleared before the task is built, so it must
                // be non-null when this action runs.
                RealBoardHostFragment.dashBoardItemDialog = null;
                AppConstants.checkSkipUser(new DashBoardItemTask(context, position));
                return;
        }
    }
}
