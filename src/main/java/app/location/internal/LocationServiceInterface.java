/*
 * Binder interface with a single method, onResult, that takes a t3.p_2 result.
 */
package app.location.internal;

import android.os.IInterface;

public interface LocationServiceInterface extends IInterface {
    public void onResult(t3.p_2 result);
}
