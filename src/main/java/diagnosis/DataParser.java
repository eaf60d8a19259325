/*
 * Routes a split OBD reply to the handler for its service, such as PID support, sensor values, DTC
 * lists or VIN, and splits a hex string into two-character byte strings.
 */
package diagnosis;

import app.core2.AppConstants;
import app.diagnostic.ResponseController;
import app.log.DebugLog;
import app.monitor.SensorDataStore;
import app.vin.CarVinManager;
import app.vin.DtcConverter;
import app.vin.PidSupportChecker;
import comm.ObdResponseHandler;

import java.util.Arrays;

public final class DataParser {
    public DataParser() {
    }

    public void checkData(String requestCommand, String[] values, String push) {
        if(values != null){
            try{
                // The response service ID is the request service ID plus 0x40
                String serviceID = String.format("%02X", Integer.parseInt(values[0], 16)-64);
                // For example, values[0] "43" gives 0x43 - 64 = 3, formatted as "03".
                switch (serviceID){
                    case "01" :
                        String fullValue = values[1];
                        // The PID byte picks the path: values {"41","00",...} or {"41","20",...}
                        // go to the support checker, while {"41","0C",...} is a sensor reply.
                        if(fullValue.contains("00") || fullValue.contains("20") || fullValue.contains("40") || fullValue.contains("60") || fullValue.contains("80") || fullValue.contains("A0")){
                            new PidSupportChecker().supportData(requestCommand, values);
                        } else {
                            // In RealDiagnosisPush mode the reply goes to ResponseController;
                            // otherwise it is stored and nodataFlag is cleared.
                            if(AppConstants.BluetoothPushProtocol.equals("RealDiagnosisPush")){
                                new ResponseController().responseSTDData(fullValue, push);
                            } else {
                                new SensorDataStore().saveDataPacket(requestCommand, values);
                                ObdResponseHandler.nodataFlag = false;
                            }
                        }
                        break;
                    case "03" :
                        // 0, 1 and 2 tell DtcConverter which of services 03, 07 and 0A the codes
                        // came from.
                        new DtcConverter().dataToDtcCode(0, values);
                        break;
                    case "07" :
                        new DtcConverter().dataToDtcCode(1, values);
                        break;
                    case "0A" :
                        new DtcConverter().dataToDtcCode(2, values);
                        break;
                    case "04" :
                        // Service 04 replies are accepted without any action.
                        break;
                    case "09" :
                        new CarVinManager().vinDataParse(values);
                        break;
                    case "21" :
                        DebugLog.e("Service ID 21 dataArray : "+ Arrays.toString(values));
                        break;
                    case "22" :
                        DebugLog.e("Service ID 22 dataArray : "+ Arrays.toString(values));
                        break;
                    default :
                        DebugLog.e("NOT SERVICE");
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the string into pairs of characters, e.g. "410C1C20" gives 41, 0C, 1C, 20. An odd
     * final character is dropped, an empty string gives an empty array, and null gives null after
     * the exception is printed.
     */
    public String[] dataArrayConverter(String dataString) {
        String[] dataArray= null;
        try{
            dataArray = new String[dataString.length()/2];

            for(int i=0; i < dataString.length()-1; i = i + 2){
                dataArray[i/2] = dataString.substring(i, i+2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dataArray;
    }
}
