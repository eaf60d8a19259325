/*
 * Binder callback that receives a Status together with a Location.
 */
package app.location.internal;

import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface ILocationStatusCallback extends IInterface {
    void onResult(Status status, Location location);
}
