/*
 * A click listener whose onClick does nothing; INSTANCE gives every caller one shared object.
 */
package app.jaltetra.edit;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
