/*
 * Routes an activity result, tagged with the stored request code, into Facebook's share-result
 * handling, with a processor built from the stored FacebookCallback.
 */
package app.share;

import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.internal.ShareInternalUtility;

public final class ShareCallbackHandler implements CallbackManagerImpl.Callback {
    public final FacebookCallback callback;
    public final int requestCode;

    public ShareCallbackHandler(int requestCode, FacebookCallback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public final boolean onActivityResult(int i, Intent intent) {
        // Returns whatever handleActivityResult reports, and builds a new processor on every call.
        return ShareInternalUtility.handleActivityResult(this.requestCode, i, intent, ShareInternalUtility.getShareResultProcessor(this.callback));
    }
}
