/*
 * Stores float readings that arrive already converted, keyed directly by system name in the shared
 * SensorDataStore map. setATCommandSensorData first tries mapDataController to overwrite the value
 * of an existing frame. Only when no frame matches does it append new frames from
 * DrivingMapFragment.getDataFrame. In both cases it then asks a DataDispatcher to push that key's
 * data onward.
 */
package app.monitor;

import java.util.ArrayList;

public final class AtSensorDataStore {
    /**
     * Returns true after updating the first frame under key reqSystem whose res_system matches.
     * Returns false when the map, key or list is absent or nothing matches, which tells the caller
     * to create frames.
     */
    public boolean mapDataController(String reqSystem, String resSystem, float data) {
        if (SensorDataStore.getDataMapArray() != null) {
            if (SensorDataStore.getDataMapArray().containsKey(reqSystem)) {
                ArrayList frameArray = SensorDataStore.getDataMapArray().get(reqSystem);
                if (frameArray != null) {
                    for (Object anFrameArray : frameArray) {
                        DataFrame frame = (DataFrame) anFrameArray;
                        if (frame.res_system.equals(resSystem)) {
                            frame.value = data;
                            SensorDataStore.getDataMapArray().put(reqSystem, frameArray);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void setATCommandSensorData(String reqSystem, String resSystem, float data) {
        try {
            // Here resSystem is the map key and reqSystem is matched against each frame's
            // res_system.
            if (!mapDataController(resSystem, reqSystem, data)) {
                ArrayList frameArray = SensorDataStore.getDataMapArray().get(resSystem);
                if (frameArray == null) {
                    frameArray = new ArrayList();
                }

                frameArray.addAll(DrivingMapFragment.getDataFrame(resSystem,
                        data));
                SensorDataStore.getDataMapArray().put(resSystem, frameArray);
            }

            DataDispatcher dp = new DataDispatcher();
            dp.updateSensorData(resSystem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
