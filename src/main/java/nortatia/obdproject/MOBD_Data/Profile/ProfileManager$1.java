/*
 * Captures the generic type ArrayList<VehicleProfile> so Gson can deserialize saved profile lists.
 */
package nortatia.obdproject.MOBD_Data.Profile;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ProfileManager$1 extends TypeToken<ArrayList<VehicleProfile>> {
    public ProfileManager$1() {
    }
}
