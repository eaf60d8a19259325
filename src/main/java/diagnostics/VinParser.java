/*
 * Joins the data_size response tokens starting at data_pos into one string and logs it; nothing is
 * returned or stored. Errors are caught and printed.
 */
package diagnostics;

import app.pelvizo.PelviZo;
import app.log.DebugLog;
import ecu.diag.ObdResponseParser;

import java.util.Arrays;

/**
 * Reads the Vehicle Identification Number (VIN) bytes from a KIA response frame and logs them.
 */
public final class VinParser {

    public void kia_converterVIN(PelviZo pelviZo, String rawData) {
        try {
            String[] dataParse = new ObdResponseParser().dataParseStart(rawData);
            int data_pos = pelviZo.data_pos;
            int data_size = pelviZo.data_size;
            StringBuilder vinData = new StringBuilder();
            // Past the parsed tokens, copyOfRange pads with null, which is appended as the text
            // null; a data_pos beyond the end throws and is caught.
            String[] sub_data = Arrays.copyOfRange(dataParse, data_pos, data_pos + data_size);
            for (String s : sub_data) {
                vinData.append(s);
            }
            DebugLog.error("vinData : " + vinData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
