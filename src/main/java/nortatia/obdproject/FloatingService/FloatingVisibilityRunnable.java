/*
 * Makes the overlay's floating button visible if initView has already created it;
 * setVisibleOutFloating posts it to the main looper.
 */
package nortatia.obdproject.FloatingService;

import android.view.View;

public final class FloatingVisibilityRunnable implements Runnable {
        @Override
        public void run() {
            if(OutFloatingService.rl_outFloatingLayout != null) {
                OutFloatingService.rl_outFloatingLayout.setVisibility(View.VISIBLE);
            }
        }
    }
