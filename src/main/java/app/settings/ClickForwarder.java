/*
 * Forwards each click it receives to the given SettingFragment's onClick, passing the clicked view
 * through unchanged; the target is fixed at construction.
 */
package app.settings;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final int index;
    public final SettingFragment target;

    public ClickForwarder(SettingFragment target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            default:
                target.onClick(v);
        }
    }
}
