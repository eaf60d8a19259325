/*
 * Handles any message on HudFragment.viewFlipHandler by mirroring the fragment's hudRoot
 * vertically. It negates the current Y scale, so 1 becomes -1 and then back to 1.
 */
package app.gauge2;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public final class ViewFlipCallback implements Handler.Callback {
    public final HudFragment fragment;

    public ViewFlipCallback(HudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            this.fragment.viewFlip(this.fragment.hudRoot, this.fragment.hudRoot.getScaleY() * -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
