/*
 * Result callback that discards every Status it receives.
 */
package app.location.internal;

import com.google.android.gms.common.api.Status;

public final class NoOpResultCallback extends u2.g_2.a_2 {
    @Override
    public final void onResult(Status status) {
    }
}
