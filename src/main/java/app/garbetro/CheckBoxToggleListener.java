/*
 * Flips the given check box on every click, letting a larger view such as a whole row toggle it.
 */
package app.garbetro;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxToggleListener implements View.OnClickListener {

    public final CheckBox box;

    public CheckBoxToggleListener(CheckBox box) {
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        box.setChecked(!box.isChecked());
    }
}
