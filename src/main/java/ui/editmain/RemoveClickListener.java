/*
 * Click handler for the minus icon on an active row. It passes itself, the row position and 6 to a
 * UiTask run through AppConstants.checkSkipUser.
 */
package ui.editmain;

import android.view.View;

import app.colorpicker.UiTask;
import app.core2.AppConstants;

public final class RemoveClickListener implements View.OnClickListener {
    public final MainMenuAdapter adapter;
    public final int position;

    public RemoveClickListener(MainMenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppConstants.checkSkipUser(new UiTask(this, position, 6));
    }
}
