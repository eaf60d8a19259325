/*
 * Parses OBD responses from non-CAN links whose frames carry a 3-byte header. When the stored
 * protocol is ATSP1 to ATSP5 and the frame-check setting is 1, dataParseStart first re-splits the
 * raw hex into frames with checkConvertFrame. ElseConnectDataConvert then groups frames by their
 * 6-character header. mergeFrames joins each group, dropping each frame's last byte and the
 * repeated headers. Each merged string is split by DataParser, and its service byte less 0x40
 * picks the branch in dispatchByService, which passes the data on to DataParser.checkData.
 */
package diagnosis;

import android.content.Context;

import comm.ObdResponseHandler;

import app.core2.AppContextHolder;
import app.prefs.AppSettings;
import app.vin.PidTypeResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class OtherFrameParser {
    public ArrayList<String> ElseConnectDataConvert(String dfData) {
        try {
            ArrayList<String> dataArray = new ArrayList();
            // Returns null for null input. Frames under 6 characters are dropped, groups come out
            // in HashMap order, and a group that merges to nothing adds a null entry.
            if (dfData != null) {
                String[] dataArray_1 = dfData.split("/");
                Map<String, ArrayList<String>> dataConnMap = new HashMap();

                for (String data : dataArray_1) {
                    if (data.length() >= 6) {
                        String key = data.substring(0, 6);
                        ArrayList<String> lists = (ArrayList) dataConnMap.get(key);
                        if (lists == null) {
                            lists = new ArrayList();
                        }
                        lists.add(data);
                        dataConnMap.put(key, lists);
                    }
                }

                for (Map.Entry<String, ArrayList<String>> entry : dataConnMap.entrySet()) {
                    ArrayList<String> lists = (ArrayList) dataConnMap.get(entry.getKey());
                    if (lists != null) {
                        String[] dataToArray = (String[]) lists.toArray(new String[lists.size()]);
                        dataArray.add(mergeFrames((String) entry.getKey(), dataToArray));
                    }
                }

                return dataArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 동일한 헤더를 가진 프레임들을 하나의 응답 데이터로 병합
     */
    public final String mergeFrames(String responseId, String[] frames) {
        try {
            StringBuilder recomposeDataArray = new StringBuilder();
            int idCount = 0;

            for (String frame : frames) {
                if (frame.contains(responseId)) {
                    idCount++;

                    // Drops the last byte, two hex characters, of every frame. Characters 6-8 of
                    // what remains are the service byte that follows the 3-byte header.
                    String df = frame.substring(0, frame.length() - 2);
                    String idReplacementLength = df.substring(6, 8);
                    int mode = 12;

                    // After the first frame, services 43, 47 and 4A lose 8 characters (header and
                    // service byte) and all others lose 12 (header, service byte and two more
                    // bytes). Example: 486B1043010203040506 becomes 010203040506.
                    if (idReplacementLength.equals("43") || idReplacementLength.equals("47") || idReplacementLength.equals("4A")) {
                        mode = 8;
                    }

                    if (idCount > 1) {
                        df = df.substring(mode);
                    }

                    recomposeDataArray.append(df);
                }
            }

            if (recomposeDataArray.length() != 0) {
                return String.valueOf(recomposeDataArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final void dispatchByService(String mode, String responseId, String[] frames, String dfData) {
        switch (mode) {
            case "01":
            case "03":
            case "04":
            case "07":
            case "0A":
                // These services pass every element from the service byte on, with no length
                // trimming.
                String[] dfDataTArrayCopy = Arrays.copyOfRange(frames, 3, frames.length);
                new DataParser().checkData(responseId, dfDataTArrayCopy, dfData);
                break;
            case "09":
                try {
                    // Element [4] is the byte after the service byte. The three elements from the
                    // service byte on are always kept. With 02, only the last 17 elements follow
                    // them; otherwise every element after them follows.
                    String vinDataType = frames[4];

                    String[] mData_1 = Arrays.copyOfRange(frames, 3, 6);
                    String[] mData_2;
                    if (vinDataType.equals("02")) {
                        mData_2 = Arrays.copyOfRange(frames, frames.length - 17, frames.length);
                    } else {
                        mData_2 = Arrays.copyOfRange(frames, 6, frames.length);
                    }

                    String[] vinDataArray = new String[mData_1.length + mData_2.length];

                    System.arraycopy(mData_1, 0, vinDataArray, 0, mData_1.length);
                    System.arraycopy(mData_2, 0, vinDataArray, mData_1.length, mData_2.length);

                    new DataParser().checkData(responseId, vinDataArray, dfData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Services not listed here are ignored.
                break;
        }
    }

    public String checkConvertFrame(String dfData) {
        String[] dataArray_1;
        StringBuilder df;
        int dfDataLength;
        try {
            // This stripped dfData is what gets returned when no branch below matches, mode 04
            // included. The text then has no separators left, so ElseConnectDataConvert treats it
            // as a single frame.
            dfData = dfData.replaceAll("/", "");
            dfData = dfData.replaceAll(">", "");
            dataArray_1 = new DataParser().dataArrayConverter(dfData);

            // The mode of the pending request, the first two characters of
            // ObdResponseHandler.pushPid, decides how frames are sized.
            String mode = ObdResponseHandler.pushPid.substring(0, 2);

            int i;
            // countA: 현재 프레임 시작 위치, countB: 응답 모드 바이트 이후 데이터 길이
            int countA;
            int countB;

            if (mode.contains("01")) {
                df = new StringBuilder();
                dfDataLength = dataArray_1.length - 1;
                countA = 0;
                countB = 0;

                for (i = 0; i <= dfDataLength; i++) {
                    df.append(dataArray_1[i]);
                    // Element countA + 3 is the service byte after a 3-byte header. 7F gives
                    // countB 3, and 41 gives whatever check_PID returns for the next byte, plus 2.
                    if (i == countA + 3) {
                        if (dataArray_1[i].contains("7F")) {
                            countB = 3;
                        } else if (dataArray_1[i].contains("41")) {
                            countB = new PidTypeResolver().check_PID(dataArray_1[i + 1]) + 2;
                        }
                    }
                    // The frame ends at countA + 3 + countB. A slash is added there and the next
                    // frame starts right after it, or '/>' is added when this is the last element.
                    // Example: countA 0, 41 at index 3 and check_PID returning 2 give countB 4, a
                    // slash after index 7 and countA 8.
                    if (i == (countA + 3) + countB) {
                        if (i == dataArray_1.length - 1) {
                            df.append("/>");
                            break;
                        }
                        df.append("/");
                        countA += 4;
                        countA += countB;
                    }
                }
                return df.toString();
            }

            if (mode.contains("03") || mode.contains("07") || mode.contains("0A") || mode.contains("09")) {
                df = new StringBuilder();
                dfDataLength = dataArray_1.length - 1;
                countA = 0;
                countB = 0;

                for (i = 0; i <= dfDataLength; i++) {
                    df.append(dataArray_1[i]);
                    if (i == countA + 3) {
                        // A negative response spans 7 elements (countB 3). Modes 43, 44, 47, 49 and
                        // 4A span 11 elements (countB 7).
                        if (dataArray_1[i].contains("7F")) {
                            countB = 3;
                        } else if (dataArray_1[i].contains("43") || dataArray_1[i].contains("44") || dataArray_1[i].contains("47") || dataArray_1[i].contains("49") || dataArray_1[i].contains("4A")) {
                            countB = 7;
                        }
                    }
                    // Example: 43 at index 3 sets countB to 7, ends the frame at index 10 and
                    // moves countA to 11.
                    if (i == (countA + 3) + countB) {
                        if (i == dataArray_1.length - 1) {
                            df.append("/>");
                            break;
                        }
                        df.append("/");
                        countA += 4;
                        countA += countB;
                    }
                }
                return df.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dfData;
    }

    public void dataParseStart(String dfData) {
        try {
            Context applicationContext = AppContextHolder.getMainContext();
            if (applicationContext != null) {
                String ATProtocol = AppSettings.getATProtocol(applicationContext);
                // Reframing runs only for these protocols with the frame-check setting at 1. A
                // missing context or any exception before the assignment leaves dfData as
                // received.
                if (ATProtocol.equals("ATSP1") || ATProtocol.equals("ATSP2") || ATProtocol.equals("ATSP3") || ATProtocol.equals("ATSP4") || ATProtocol.equals("ATSP5")) {
                    if (AppSettings.getDataFrameCheck(applicationContext) == 1) {
                        dfData = checkConvertFrame(dfData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null from ElseConnectDataConvert makes this loop throw, and the catch below ends
            // parsing.
            for (String CanConnectDataArray : ElseConnectDataConvert(dfData)) {
                if (CanConnectDataArray != null) {
                    String[] dataArrayToParse = new DataParser().dataArrayConverter(CanConnectDataArray);

                    if (dataArrayToParse != null) {
                        // The first three elements form the header. Service byte [3] less 0x40
                        // gives the mode, so 49 becomes 09, and dispatchByService receives the
                        // possibly reframed dfData.
                        String responseId = dataArrayToParse[0] + dataArrayToParse[1] + dataArrayToParse[2];
                        try {
                            String mode = String.format("%02X", Integer.parseInt(dataArrayToParse[3], 16) - 64);
                            dispatchByService(mode, responseId, dataArrayToParse, dfData);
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
