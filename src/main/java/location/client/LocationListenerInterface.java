/*
 * Binder interface with a single callback that receives a new location.
 */
package location.client;

import android.location.Location;
import android.os.IInterface;

public interface LocationListenerInterface extends IInterface {
    void onLocationChanged(Location location);
}
