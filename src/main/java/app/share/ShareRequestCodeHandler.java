/*
 * Performs the same activity-result routing for a fixed request code, but builds the share-result
 * processor from a null callback instead of a FacebookCallback.
 */
package app.share;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.internal.ShareInternalUtility;

public final class ShareRequestCodeHandler implements CallbackManagerImpl.Callback {
    public final int requestCode;

    public ShareRequestCodeHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public final boolean onActivityResult(int resultCode, Intent data) {
        return ShareInternalUtility.handleActivityResult(requestCode, resultCode, data, ShareInternalUtility.getShareResultProcessor(null));
    }
}
