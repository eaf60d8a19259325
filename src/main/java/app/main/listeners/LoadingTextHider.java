/*
 * Hides the loading dialog's text, and does nothing when the activity has no dialog.
 */
package app.main.listeners;

import nortatia.obdproject.Main.MainActivity;

/**
 *  로딩-text hide Runnable
 */
public final class LoadingTextHider implements Runnable {
    public final MainActivity activity;
    public LoadingTextHider(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        if (activity.loadingDialog != null) activity.loadingDialog.setTextGONE();
    }
}
