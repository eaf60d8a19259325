/*
 * Parses OBD response packets into per-PID byte groups, converts each group into frame values and
 * keeps them in a static map shared with AtSensorDataStore and SensorDataReader. saveDataPacket
 * splits a packet and calls setSensorData for each PID. setSensorData builds the map key, lets
 * mapDataController update a matching frame or else appends frames from
 * DrivingMapFragment.getDataFrame, and then hands the key to DataDispatcher. getDataMapArray
 * returns the raw HashMap itself as a typed map.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.vin.PidTypeResolver;
import comm.ObdResponseHandler;

public final class SensorDataStore {

    /**
     * Sensor data map.
     */
    public static HashMap dataMap = new HashMap<>();

    /**
     * Updates the first frame under reqSystem whose res_system equals resSystem, converting
     * hexData with that frame's equation and pos, and returns true. Returns false when no frame
     * matches, so the caller creates frames.
     */
    public boolean mapDataController(String reqSystem, String resSystem, String[] hexData) {
        if (dataMap != null) {
            if (dataMap.containsKey(reqSystem)) {
                ArrayList frameArray = (ArrayList) dataMap.get(reqSystem);
                if (frameArray != null) {
                    for (Object anFrameArray : frameArray) {
                        DataFrame frame = (DataFrame) anFrameArray;
                        if (frame.res_system.equals(resSystem)) {
                            DataConverter dataConverter = new DataConverter();
                            float value = dataConverter.convertData(frame.equation, frame.pos,
                                    frame.size, hexData);
                            try {
                                switch (reqSystem) {
                                    // The MAF check reads RPM back from this same map. Within one
                                    // packet, the 010C value is therefore current only if its PID
                                    // came before 0110; otherwise the previous RPM is used.
                                    case "0110":
                                        // 엔진 RPM이 5 미만이거나, 차종에 의해서 FF FF로 응답되었을 경우
                                        // MAF 데이터를 0으로 반환.
                                        if (new SensorDataReader().getData("010C", "ENGINERPM") < 5.0) {
                                            value = 0.0f;
                                        } else {
                                            if (hexData[0].equals("FF") && hexData[1].equals("FF")) {
                                                value = 0.0f;
                                            }
                                        }
                                        break;
                                    case "010C":
                                        // RPM PID에 대한 데이터를 FF FF로 응답받았을 경우 0으로 리턴
                                        if (hexData[0].equals("FF") && hexData[1].equals("FF")) {
                                            value = 0.0f;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                // With fewer than two bytes the FF FF checks throw; the exception
                                // is printed and the converted value is kept.
                                e.printStackTrace();
                            }
                            frame.value = value;
                            // The same list object is put back, so the map does not change; the
                            // frame itself was already updated in place.
                            dataMap.put(reqSystem, frameArray);
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void saveDataPacket(String reqSystem, String[] hexArray) {
        try {
            // hexArray[0] is the response mode byte. The rest alternates a PID byte with that
            // PID's data bytes.
            String resSystem = hexArray[0];
            String[] dataArray = Arrays.copyOfRange(hexArray, 1, hexArray.length);

            String resPid = null;

            int pidCount = 0, cmdCount = 0, index = 0;

            String[] tempArray = null;

            // Each PID byte is followed by its data bytes; pidCount points at the next PID byte
            for (int i = 0; i < dataArray.length; i++) {
                // Example: hexArray {"41","0C","1A","F8","0D","32"}, with check_PID giving 2 for
                // 0C and 1 for 0D. At i=0 it reads 0C, cmdCount becomes 3 and the next PID is at
                // 3. Bytes 1A and F8 bring cmdCount down to 1, which stores 0C. At i=3 it reads 0D
                // and the next PID is at 5; byte 32 then stores 0D.
                if (i == pidCount) {
                    resPid = dataArray[pidCount];
                    PidTypeResolver resolver = new PidTypeResolver();
                    int pidLength = resolver.check_PID(resPid);
                    tempArray = new String[pidLength];
                    cmdCount = pidLength + 1;
                    // Only a length of -1 makes this 0, and that stops the rest of the packet.
                    if (cmdCount == 0) {
                        return;
                    }
                    pidCount += cmdCount;
                } else if (cmdCount != 0) {
                    tempArray[index] = dataArray[i];
                    index = index + 1;
                    cmdCount = cmdCount - 1;

                    // cmdCount 1 means all declared bytes are in. Reaching the end of the packet
                    // first stores a shorter group, and the unfilled null slots are removed below.
                    if (cmdCount == 1 || i == dataArray.length - 1) {
                        ArrayList<String> list = new ArrayList<>(Arrays.asList(tempArray));
                        list.removeAll(Collections.singleton(null));

                        String[] realArray = new String[list.size()];
                        realArray = list.toArray(realArray);

                        SensorDataStore dataStore = new SensorDataStore();
                        dataStore.setSensorData(reqSystem, resSystem, resPid, realArray);

                        // Each PID is added only once to the shared response list.
                        if (ObdResponseHandler.responsePidArray != null &&
                                !ObdResponseHandler.responsePidArray.contains(resPid)) {
                            ObdResponseHandler.responsePidArray.add(resPid);
                        }

                        index = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings(value = {"unchecked", "ConstantConditions"})
    public void setSensorData(String reqSystem, String resSystem,
                              String resPid, String[] hexData) {
        // PID 00 is not stored.
        if (resPid.equals("00")) {
            return;
        }

        try {
            // RPM이 FF FF로 응답된 경우 00 00으로 처리
            if (resPid.equals("0C") && hexData[0].equals("FF")
                    && hexData[1].equals("FF")) {
                hexData = new String[]{"00", "00"};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Response mode (e.g. 0x41) minus 0x40 gives the request mode, prefixed to the PID
        int startResOffset = 64;
        // Example: resSystem "41" with PID "0C" gives 65 - 64 = 1, formatted "01", so the key is
        // "010C", which is the key SensorDataReader reads RPM from.
        int resOffset = Integer.parseInt(resSystem, 16) - startResOffset;
        String dataKey = String.format("%02X", resOffset) + resPid;
        // reqSystem is matched against each frame's res_system here.
        if (!mapDataController(dataKey, reqSystem, hexData)) {
            ArrayList frameArray = (ArrayList) dataMap.get(dataKey);
            if (frameArray == null) {
                frameArray = new ArrayList();
            }
            frameArray.addAll(DrivingMapFragment.getDataFrame(reqSystem,
                    dataKey, hexData));
            dataMap.put(dataKey, frameArray);
        }

        // Dispatch runs whether the frame was updated or newly created.
        DataDispatcher dp = new DataDispatcher();
        dp.updateSensorData(dataKey);
    }

    public static Map<String, ArrayList<DataFrame>> getDataMapArray() {
        return dataMap;
    }
}
