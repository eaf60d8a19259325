package ui.editmain;

import android.view.View;

import app.core2.AppConstants;

public final class AddClickListener implements View.OnClickListener {
    public final MainMenuAdapter adapter;
    public final int position;

    public AddClickListener(MainMenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Passes this listener and the position captured at bind time through checkSkipUser.
        AppConstants.checkSkipUser(new androidx.core.content.res.a_2(this, position, 2));
    }
}
