/*
 * Click listener for an active row's minus button. It passes itself, the view, the bind-time
 * position and the code 1 to a DeferredAction, which AppConstants.checkSkipUser receives.
 */
package app.editmain;

import android.view.View;

import app.core2.AppConstants;
import app.obd.fragment.DeferredAction;

public final class RemoveClickListener implements View.OnClickListener {
    public final MainDataAdapter adapter;
    public final int position;

    public RemoveClickListener(MainDataAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        AppConstants.checkSkipUser(new DeferredAction(this, v, position, 1));
    }
}
