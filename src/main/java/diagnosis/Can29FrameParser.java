/*
 * Turns slash-separated hex responses from a 29-bit CAN link into parsed OBD data. dataParseStart
 * passes the input to can29ConnectDataConvert, which groups frames by their 8-character header and
 * has reassembleMultiFrame join each group into one hex string. Each joined string is split by
 * DataParser and goes to parseLongResponse when its fifth element starts with 1, otherwise to
 * parseSingleFrame. Both read the length and service bytes and trim the payload. They then send
 * services 01, 03, 04, 07, 09 and 0A to DataParser.checkData and any other service to DtcConverter
 * together with ObdResponseHandler.pushPid.
 */
package diagnosis;

import comm.ObdResponseHandler;

import app.vin.DtcConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Can29FrameParser {
    /**
     * CAN 29bit 다중 프레임 재조립
     */
    public final String reassembleMultiFrame(String responseId, String[] frames, String rawData) {
        try {
            // The first matching frame is appended whole, header and PCI included, so the result
            // starts with the 8-character header that dataParseStart reads back. Each later frame
            // adds only what follows index 10.
            StringBuilder recomposeDataArray = new StringBuilder();
            int frameCount = frames.length;
            int idCount = 0;
            int multiDataFlag = 0;
            // mfValue holds the last accepted sequence byte, and -1 means no consecutive frame has
            // been accepted yet. Once multiDataFlag is 1, every later frame of this header is
            // dropped.
            int mfValue = -1;

            for (int k = 0; k < frameCount; k++) {
                String frame = frames[k];
                String df = frame;

                // Frames with 7F at characters 10-12, a negative response, are skipped unless
                // their PCI digit at index 8 is 2. Matching uses contains, not a prefix check.
                if ((!frame.substring(10, 12).contains("7F") || frame.substring(8, 9).equals("2")) && frame.contains(responseId)) {
                    idCount++;

                    if (idCount > 1) {
                        try {
                            // A later frame with PCI digit 0 is a complete single frame, so it is
                            // parsed on the spot and not appended.
                            if (frame.substring(8, 9).contains("0")) {
                                parseSingleFrame(responseId, new DataParser().dataArrayConverter(frame), rawData);
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (multiDataFlag == 0) {
                                if (mfValue != -1) {
                                    int value = Integer.parseInt(frame.substring(8, 10), 16);

                                    // Sequence bytes must rise by one, wrapping from 2F back to
                                    // 20, so after 21 a frame with 22 is kept and one with 24 ends
                                    // collection. Example: frames 18DAF1101014..., 18DAF11021...
                                    // and 18DAF11022... yield the first frame whole plus
                                    // everything after index 10 of the other two.
                                    if ((mfValue + 1 == value) || (mfValue == Integer.parseInt("2F", 16) && value == Integer.parseInt("20", 16))) {
                                        mfValue = value;
                                        df = frame.substring(10);
                                    } else {
                                        multiDataFlag = 1;
                                        df = null;
                                    }
                                } else {
                                    int value = Integer.parseInt(frame.substring(8, 10), 16);
                                    // The first consecutive frame must carry 21, and any other
                                    // value ends collection for this header.
                                    if (value == Integer.parseInt("21", 16)) {
                                        mfValue = value;
                                        df = frame.substring(10);
                                    } else {
                                        multiDataFlag = 1;
                                        df = null;
                                    }
                                }
                            } else {
                                df = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (df != null) {
                        recomposeDataArray.append(df);
                    }
                }
            }

            if (recomposeDataArray.length() != 0) {
                return String.valueOf(recomposeDataArray);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void parseLongResponse(String responseId, String[] dfDataToArray, String dfData) {
        try {
            // Element indexes [0..3] hold the header, [4] the first-frame PCI, [5] the length byte
            // and [6] the service byte. Subtracting 0x40 gives the request mode, so 49 becomes 09.
            int i = Integer.parseInt(dfDataToArray[5], 16);
            String modeData_1 = String.format("%02X", Integer.parseInt(dfDataToArray[6], 16) - 64);
            String[] dfDataTArrayCopy = Arrays.copyOfRange(dfDataToArray, 6, dfDataToArray.length);
            String[] dfDataToArray2;

            // Keeps exactly i elements from the service byte on. If fewer remain, copyOfRange pads
            // the tail with nulls.
            if (dfDataTArrayCopy.length != i) {
                dfDataToArray2 = Arrays.copyOfRange(dfDataTArrayCopy, 0, i);
            } else {
                dfDataToArray2 = dfDataTArrayCopy;
            }

            if (modeData_1.equals("01") || modeData_1.equals("03") || modeData_1.equals("04")
                    || modeData_1.equals("07") || modeData_1.equals("09") || modeData_1.equals("0A")) {
                new DataParser().checkData(responseId, dfDataToArray2, dfData);
            } else {
                new DtcConverter().mobdConvertCAN29BitDiagnosis(ObdResponseHandler.pushPid, dfDataToArray2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseSingleFrame(String responseId, String[] dfDataToArray, String dfData) {
        if (dfDataToArray != null) {
            try {
                // In a single frame, [4] is the PCI byte read as the length (06 gives 6) and [5]
                // is the service byte, one position earlier than in parseLongResponse.
                int i = Integer.parseInt(dfDataToArray[4], 16);
                String modeData_1 = String.format("%02X", Integer.parseInt(dfDataToArray[5], 16) - 64);
                String[] dfDataTArrayCopy = Arrays.copyOfRange(dfDataToArray, 5, dfDataToArray.length);
                String[] dfDataToArray2;

                if (dfDataTArrayCopy.length != i) {
                    dfDataToArray2 = Arrays.copyOfRange(dfDataTArrayCopy, 0, i);
                } else {
                    dfDataToArray2 = dfDataTArrayCopy;
                }

                if (modeData_1.equals("01") || modeData_1.equals("03") || modeData_1.equals("04")
                        || modeData_1.equals("07") || modeData_1.equals("09") || modeData_1.equals("0A")) {
                    new DataParser().checkData(responseId, dfDataToArray2, dfData);
                } else {
                    new DtcConverter().mobdConvertCAN29BitDiagnosis(ObdResponseHandler.pushPid, dfDataToArray2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<String> can29ConnectDataConvert(String dfData) {
        try {
            ArrayList<String> dataArray = new ArrayList();
            // Returns null when dfData is null. A group that yields no data adds a null entry,
            // which dataParseStart skips.
            if (dfData != null) {
                String[] dataArray_1 = dfData.split("/");
                Map<String, ArrayList<String>> dataConnMap = new HashMap();

                for (String data : dataArray_1) {
                    // Pieces shorter than 8 characters have no full header and are dropped. The
                    // rest are grouped in a HashMap, so the groups come out in no fixed order.
                    if (data.length() >= 8) {
                        String key = data.substring(0, 8);
                        ArrayList<String> lists = dataConnMap.get(key);
                        if (lists == null) {
                            lists = new ArrayList();
                        }
                        lists.add(data);
                        dataConnMap.put(key, lists);
                    }
                }

                for (Map.Entry entry : dataConnMap.entrySet()) {
                    ArrayList<String> lists = dataConnMap.get(entry.getKey());
                    if (lists != null) {
                        String[] dataToArray = (String[]) lists.toArray(new String[lists.size()]);
                        dataArray.add(reassembleMultiFrame((String) entry.getKey(), dataToArray, dfData));
                    }
                }

                return dataArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void dataParseStart(String dfData) {
        try {
            // A null dfData makes can29ConnectDataConvert return null, and the loop's
            // NullPointerException is caught below, so nothing is parsed.
            for (String data : can29ConnectDataConvert(dfData)) {
                if (data != null) {
                    String[] dataArray = new DataParser().dataArrayConverter(data);
                    if (dataArray != null) {
                        // Rejoins the first four elements into the 8-character header the frames
                        // were grouped by.
                        String responseId = dataArray[0] + dataArray[1] + dataArray[2] + dataArray[3];
                        // A leading PCI digit of 1 marks the first frame of a multi-frame
                        // response.
                        if (dataArray[4].substring(0, 1).equals("1")) {
                            parseLongResponse(responseId, dataArray, dfData);
                        } else {
                            parseSingleFrame(responseId, dataArray, dfData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
