/*
 * Rebuilds and parses OBD responses from an 11-bit CAN link. dataParseStart passes slash-separated
 * hex text to CanConnectDataConvert. For each ID in responseIds, that method has
 * reassembleMultiFrame collect the ID's frames into one string whose header is padded to four
 * digits. Each string is split by DataParser, and the 3-digit ID is recovered from its first two
 * elements. PCI 10 or 11 routes the string to parseLongResponse and anything else to
 * parseSingleFrame. Services 01, 03, 04, 07, 09 and 0A go to DataParser.checkData, and other data
 * may go to DtcConverter.mobdConvertDiagnosis.
 */
package diagnosis;

import java.util.ArrayList;
import java.util.Arrays;

import app.vin.DtcConverter;

public final class CanFrameParser {
    /**
     * Frames are matched against these IDs in this order, so the results are listed in the same
     * order.
     */
    public final String[] responseIds = {"7E8", "7E9", "7EA", "7EB", "7EC", "7ED", "7EE", "7EF"};

    public ArrayList<String> CanConnectDataConvert(String dfData) {
        try {
            ArrayList<String> dataArrayList = new ArrayList();
            if (dfData != null) {
                String[] parseStringArray = dfData.split("/");

                for (String responseId : responseIds) {
                    String mergedData = reassembleMultiFrame(responseId, parseStringArray, dfData);
                    // An ID with no frames gives null and is left out of the list.
                    if (mergedData != null) {
                        dataArrayList.add(mergedData);
                    }
                }
                return dataArrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * CAN 11bit 다중 프레임 재조립
     */
    public final String reassembleMultiFrame(String responseId, String[] frames, String rawData) {
        try {
            StringBuilder recomposeDataArray = new StringBuilder();
            int frameCount = frames.length;
            int idCount = 0;
            int multiDataFlag = 0;
            int mfValue = -1;

            for (int k = 0; k < frameCount; k++) {
                String frame = frames[k];
                String df = frame;

                // Frames under 7 characters are too short for the negative-response check. They
                // are matched with contains, and every one after the first loses its first 5
                // characters, the ID and PCI.
                if (frame.length() < 7) {
                    if (frame.contains(responseId)) {
                        if (++idCount > 1) {
                            frame = frame.substring(5);
                        }
                        recomposeDataArray.append(frame);
                    }
                } else if (frame.charAt(3) == '2' || !frame.substring(5, 7).contains("7F")) {
                    if (frame.startsWith(responseId)) {
                        idCount++;

                        if (idCount > 1) {
                            try {
                                if (frame.substring(3, 4).contains("0")) {
                                    // Example: 7E806410C1AF8 becomes 07E8 plus 06410C1AF8, the
                                    // layout parseSingleFrame expects, and is parsed at once
                                    // instead of being appended.
                                    parseSingleFrame(responseId, new DataParser().dataArrayConverter(String.format("%04X", Integer.parseInt(responseId, 16)) + frame.substring(3)), rawData);
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (multiDataFlag == 0) {
                                    if (mfValue != -1) {
                                        int value = Integer.parseInt(frame.substring(3, 5), 16);

                                        // Sequence bytes at characters 3-5 must rise by one from
                                        // 21, wrapping 2F to 20. A gap sets multiDataFlag, and the
                                        // rest of this ID's frames are dropped.
                                        if ((mfValue + 1 == value) || (mfValue == Integer.parseInt("2F", 16) && value == Integer.parseInt("20", 16))) {
                                            mfValue = value;
                                            df = frame.substring(5);
                                        } else {
                                            multiDataFlag = 1;
                                            df = null;
                                        }
                                    } else {
                                        int value = Integer.parseInt(frame.substring(3, 5), 16);
                                        if (value == Integer.parseInt("21", 16)) {
                                            mfValue = value;
                                            df = frame.substring(5);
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
            }

            if (recomposeDataArray.length() != 0) {
                String sendData = String.valueOf(recomposeDataArray);
                // Pads the 3-digit ID to four digits, so 7E8 becomes 07E8. dataParseStart takes it
                // back from the first two elements. Only the first occurrence, the header, is
                // replaced.
                return sendData.replaceFirst(responseId, String.format("%04X", Integer.parseInt(responseId, 16)));
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void parseSingleFrame(String responseId, String[] dfDataToArray, String dfData) {
        String rawData = dfData;
        if (dfDataToArray != null) {
            try {
                // Element [2] is the single-frame PCI, read as the payload length. Element [3] is
                // the service byte less 0x40, so 41 gives 01.
                int i = Integer.parseInt(dfDataToArray[2], 16);
                String mode_1 = null;
                String mode_2;
                int modeExtraByteSize = 0;

                if (dfDataToArray.length >= 4) {
                    mode_1 = String.format("%02X", Integer.parseInt(dfDataToArray[3], 16) - 64);
                }

                // Arrays of three elements or fewer end here without being parsed.
                if (mode_1 == null) {
                    return;
                }

                if (!mode_1.equals("01") && !mode_1.equals("03") && !mode_1.equals("04")
                        && !mode_1.equals("07") && !mode_1.equals("09") && !mode_1.equals("0A")) {
                    mode_2 = mode_1;
                } else {
                    // Keeps i elements starting at the service byte. When fewer remain,
                    // copyOfRange pads the tail with nulls.
                    String[] dfDataTArrayCopy = Arrays.copyOfRange(dfDataToArray, 3, dfDataToArray.length);
                    dfDataToArray = dfDataTArrayCopy;

                    if (dfDataTArrayCopy.length != i) {
                        dfDataToArray = Arrays.copyOfRange(dfDataTArrayCopy, 0, i);
                    }

                    mode_2 = mode_1;
                    new DataParser().checkData(responseId, dfDataToArray, rawData);
                }

                // Only services 18 and 19 reach DtcConverter here, and other services outside the
                // checkData set are dropped. In this branch dfDataToArray was never trimmed and
                // modeExtraByteSize stays 0, so the string passed on still starts with the 07 E8
                // header and the PCI byte.
                if (mode_2.equals("19") || mode_2.equals("18")) {
                    StringBuilder df = new StringBuilder();
                    int frameCount = dfDataToArray.length;

                    for (int a = modeExtraByteSize; a < frameCount; a++) {
                        df.append(dfDataToArray[a]);
                    }

                    new DtcConverter().mobdConvertDiagnosis(df.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void parseLongResponse(String responseId, String[] dfDataToArray, String dfData) {
        String rawData = dfData;
        try {
            String[] copyOfRange;
            // Here [2] is the first-frame PCI, [3] the length byte and [4] the service byte.
            // Example: 07 E8 10 14 49 02 ... gives i = 20 and mode 09.
            int i = Integer.parseInt(dfDataToArray[3], 16);
            String mode_1 = dfDataToArray.length >= 5 ? String.format("%02X", Integer.parseInt(dfDataToArray[4], 16) - 64) : null;
            if (mode_1 == null) {
                return;
            }
            if (mode_1.equals("01") || mode_1.equals("03") || mode_1.equals("04") || mode_1.equals("07") || mode_1.equals("09") || mode_1.equals("0A")) {
                copyOfRange = Arrays.copyOfRange(dfDataToArray, 4, dfDataToArray.length);
                if (copyOfRange.length != i) {
                    copyOfRange = Arrays.copyOfRange(copyOfRange, 0, i);
                }
                new DataParser().checkData(responseId, copyOfRange, rawData);
                return;
            }
            // Any other service sends the whole array, header and PCI included, to DtcConverter,
            // without the 18/19 filter that parseSingleFrame applies.
            StringBuilder df = new StringBuilder();
            int frameCount = dfDataToArray.length;
            for (int a = 0; a < frameCount; a++) {
                df.append(dfDataToArray[a]);
            }
            new DtcConverter().mobdConvertDiagnosis(String.valueOf(df));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dataParseStart(String dfData) {
        try {
            // A null dfData makes CanConnectDataConvert return null, and the NullPointerException
            // is caught below, so nothing is parsed.
            for (String CanConnectDataArray : CanConnectDataConvert(dfData)) {
                if (CanConnectDataArray != null) {
                    String[] dataArrayToParse = new DataParser().dataArrayConverter(CanConnectDataArray);
                    if (dataArrayToParse != null) {
                        // The elements 07 and E8 join to 07E8, and dropping the first character
                        // restores 7E8.
                        String responseId = (dataArrayToParse[0] + dataArrayToParse[1]).substring(1);

                        try {
                            // Arrays shorter than 4 elements and responses whose service byte is
                            // 7F are not parsed.
                            if (dataArrayToParse.length >= 4 && !dataArrayToParse[3].equals("7F")) {
                                if (dataArrayToParse[2].equals("10") || dataArrayToParse[2].equals("11")) {
                                    parseLongResponse(responseId, dataArrayToParse, dfData);
                                } else {
                                    parseSingleFrame(responseId, dataArrayToParse, dfData);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
