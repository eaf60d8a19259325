/*
 * Implements a click listener that takes no action when a view is clicked.
 */
package gauge;

import android.view.View;

public final class GaugeClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
