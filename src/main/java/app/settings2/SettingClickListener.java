/*
 * A click listener that holds a fragment and a mode and, for every mode value, passes the clicked
 * view on to that fragment's onClick.
 */
package app.settings2;

import android.view.View;

public final class SettingClickListener implements View.OnClickListener {


  public final int mode;
  public final GasMileageSettingFragment fragment;

    public SettingClickListener(
          final GasMileageSettingFragment fragment, final int mode) {
    this.mode = mode;
      this.fragment = fragment;
  }

  @Override
  public final void onClick(final View v) {
    switch (mode) {
        default:
            fragment.onClick(v);
            break;
    }
  }
}
