/*
 * Result callback that hands each Status it receives straight to the u2.d_2 through setResult.
 */
package app.location.internal;

import com.google.android.gms.common.api.Status;

public final class SetResultCallback extends u2.g_2.a_2 {
    public final u2.d_2 taskSource;

    public SetResultCallback(u2.d_2 taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void onResult(Status status) {
        this.taskSource.setResult(status);
    }
}
