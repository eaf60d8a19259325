/*
 * Turns OBD diagnostic responses into DTC strings and posts each one as a SensorReading message to
 * a diagnosis Handler. mobdConvertDiagnosis and mobdConvertCAN29BitDiagnosis cut the response
 * array into fixed-size frames. parseCan29BitDtcFrames and parseCan11BitDtcFrames then join each
 * frame and build a code with getDtcPrefix. The two dispatch methods sort those codes by status
 * bits into message what 0, 1 or 2, logged as confirmed, pending and permanent. dataToDtcCode
 * instead pairs bytes into codes without status and hands them to pushDtcEvent, which records them
 * in the static saveDiagnosisData and picks the handler by DiagnosisFragment.DIAGNOSISFLAG.
 * connectDataConvert separately regroups a '/'-separated response by its three-character key.
 */
package app.vin;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import diagnosis.DiagnosisFragment;
import app.diagnosis4.RemoveDtcFragment;
import app.drive2.SensorReading;
import app.log.DebugLog;
import diagnosis.DataParser;

/**
 * DTC 응답 파싱/변환.
 */
public final class DtcConverter {

    /** 마지막으로 전달한 DTC 코드 목록. */
    public static ArrayList<String> saveDiagnosisData;

    // -------------------------------------------------------------------
    // 내부 dispatch 헬퍼
    // -------------------------------------------------------------------

    /**
     * 상태 바이트의 0x40 / 0x20 비트로 confirmed / pending / permanent 판정.
     */
    public final void dispatchDtcStatusBytes(ArrayList<String> saveData) {
        // Each entry is a five-character code followed by a hex status, as built by
        // parseCan11BitDtcFrames. Bit 0x40 alone sends what 1, bit 0x20 alone sends what 2, both
        // send what 0, and neither sends nothing. Example: "P012360" gives code "P0123" and status
        // 0x60, so both bits are set and a what 0 message is posted. Any exception ends the whole
        // loop, so entries after a malformed one are not dispatched.
        try {
            ArrayList<String> confirmedList = new ArrayList<>();
            ArrayList<String> permanentList = new ArrayList<>();
            ArrayList<String> pendingList = new ArrayList<>();
            // Messages here always go to DiagnosisFragment's handler, whereas pushDtcEvent can
            // route to RemoveDtcFragment instead.
            Handler h = DiagnosisFragment.diagnosisHandler;

            for (String stringInfo : saveData) {
                String dtcCode = stringInfo.substring(0, 5);
                // The byte cast keeps only the low eight bits of the parsed value, so "1A0" is
                // read as status 0xA0.
                byte status = (byte) Integer.parseInt(stringInfo.substring(5), 16);
                DebugLog.error(status);

                DebugLog.error(((status & 0x40) == 0x40) + " && " + ((status & 0x20) == 0x20));
                if ((status & 0x40) == 0x40 && (status & 0x20) == 0x20) {
                    DebugLog.error("Confirmed DTC Code : " + dtcCode);
                    h.obtainMessage(0, new SensorReading(dtcCode, true)).sendToTarget();
                } else if ((status & 0x40) == 0x40 && !((status & 0x20) == 0x20)) {
                    DebugLog.error("Pending DTC Code : " + dtcCode);
                    h.obtainMessage(1, new SensorReading(dtcCode, true)).sendToTarget();
                } else if (!((status & 0x40) == 0x40) && (status & 0x20) == 0x20) {
                    DebugLog.error("Permanent DTC Code : " + dtcCode);
                    h.obtainMessage(2, new SensorReading(dtcCode, true)).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 상태 바이트의 비트 조합으로 confirmed / pending / permanent 판정.
     */
    public final void dispatchDtcStatusData(ArrayList<String> saveData) {
        // Entries come from parseCan29BitDtcFrames as a seven-character code plus a hex status;
        // the status test below differs from dispatchDtcStatusBytes.
        try {
            ArrayList<String> confirmedList = new ArrayList<>();
            ArrayList<String> permanentList = new ArrayList<>();
            ArrayList<String> pendingList = new ArrayList<>();
            Handler h = DiagnosisFragment.diagnosisHandler;

            for (String stringInfo : saveData) {
                String dtcCode = stringInfo.substring(0, 7);
                String dtcData = stringInfo.substring(7);

                DebugLog.error("dtcCode : " + dtcCode + " , statusData : " + dtcData);
                byte status = (byte) Integer.parseInt(dtcData, 16);
                // The test passes when any of bits 0x01, 0x02, 0x04, 0x08 or 0x20 is set, and also
                // either neither 0x10 nor 0x40 is set or one of 0x01, 0x02, 0x20 is set; a failing
                // status sends nothing. Example: 0x48 has 0x08, but it also has 0x40 and none of
                // 0x01, 0x02, 0x20, so it is skipped; 0x50 fails the first group outright.
                if (((status & 0x01) == 0x01 || (status & 0x02) == 0x02
                        || (status & 0x04) == 0x04 || (status & 0x08) == 0x08
                        || (status & 0x20) == 0x20)
                        && ((status & 0x10) != 0x10 && (status & 0x40) != 0x40
                        || ((status & 0x01) == 0x01 || (status & 0x02) == 0x02
                        || (status & 0x20) == 0x20))) {

                    // A status holding both bits of 0x09 or of 0x0A gives what 0, one holding 0x05
                    // or 0x06 gives what 1, and any other passing status gives what 2. Example:
                    // 0x0B matches 0x09 first, so it is confirmed; 0x08 passes the outer test but
                    // matches no mask, so it is sent as what 2.
                    if ((status & 0x09) == 0x09) {
                        DebugLog.error("Confirmed DTC Code : " + dtcCode);
                        h.obtainMessage(0, new SensorReading(dtcCode, true)).sendToTarget();
                    } else if ((status & 0x0A) == 0x0A) {
                        DebugLog.error("Confirmed DTC Code : " + dtcCode);
                        h.obtainMessage(0, new SensorReading(dtcCode, true)).sendToTarget();
                    } else if ((status & 0x05) == 0x05) {
                        DebugLog.error("Pending DTC Code : " + dtcCode);
                        h.obtainMessage(1, new SensorReading(dtcCode, true)).sendToTarget();
                    } else if ((status & 0x06) == 0x06) {
                        DebugLog.error("Pending DTC Code : " + dtcCode);
                        h.obtainMessage(1, new SensorReading(dtcCode, true)).sendToTarget();
                    } else {
                        DebugLog.error("Permanent DTC Code : " + dtcCode);
                        h.obtainMessage(2, new SensorReading(dtcCode, true)).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------
    // 연결된 ECU 데이터 분리
    // -------------------------------------------------------------------

    /**
     * '/' 로 구분된 응답값을 처리하는 함수임.
     *  - 앞 3자리(key) 값을 기준으로 나누기. 6~7번째 자리가 7F 인 항목은 제외.
     *  - 같은 key 의 데이터를 첫 항목 뒤에 이어 붙여서 return값.
     * <p>
     * Parameters:
     * String    응답값.
     * <p>
     * Return:
     * ArrayList<String>   key 기준으로 합쳐진 데이터 목록
     */
    public ArrayList<String> connectDataConvert(String strData) {
        try {
            ArrayList<String> resultList = new ArrayList<>();

            // A null response returns null rather than an empty list, so callers have to handle
            // both.
            if (strData == null) {
                return null;
            }

            String[] strbyData = strData.split("/");

            // Split into lists per 3-char key.
            Map<String, ArrayList<String>> map = new HashMap<>();
            for (String s : strbyData) {
                DebugLog.error("strSortData : " + s);
                // Pieces shorter than three characters have no full key and are dropped.
                if (s.length() < 3) {
                    continue;
                }
                String key = s.substring(0, 3);
                if (s.length() >= 7) {
                    // A piece of seven or more characters is dropped when characters 5-6 read
                    // "7F", unless its fourth character is '2'. So "7E9037F01" is dropped while
                    // "7E8217F00" is kept. Shorter pieces skip this test.
                    if (s.charAt(3) == '2' || !s.substring(5, 7).equals("7F")) {
                        ArrayList<String> value = map.get(key);
                        // A key seen for the first time starts a new list; a key whose every piece
                        // was filtered out never enters the map and yields no result entry.
                        if (value == null) {
                            value = new ArrayList<>();
                        }
                        value.add(s);
                        map.put(key, value);
                    }
                } else {
                    ArrayList<String> value = map.get(key);
                    if (value == null) {
                        value = new ArrayList<>();
                    }
                    value.add(s);
                    map.put(key, value);
                }
            }

            // Result order follows HashMap iteration, not the order of the keys in the response.
            for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                ArrayList<String> list = map.get(entry.getKey());
                if (list == null) {
                    continue;
                }
                String[] arr = list.toArray(new String[list.size()]);

                String strSubData = entry.getKey();
                String combined;
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    int count = 0;

                    for (String value1 : arr) {
                        // Every stored piece starts with its key, so this test matches each one;
                        // the first is appended whole, and later ones lose their first five
                        // characters. Example: "7E8104902/7E82101AB" yields the single result
                        // "7E810490201AB".
                        if (value1.contains(strSubData)) {
                            count++;
                            if (count > 1) {
                                // Drop the 5-char header from repeated entries.
                                stringBuilder.append(value1.substring(5));
                            } else {
                                // First entry is kept whole.
                                stringBuilder.append(value1);
                            }
                        }
                    }

                    // An empty builder becomes null. A later piece of only three or four
                    // characters makes substring throw, which also gives null for that key, so the
                    // returned list can hold null elements.
                    combined = (stringBuilder.length() != 0) ? String.valueOf(stringBuilder) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    combined = null;
                }

                resultList.add(combined);
            }

            return resultList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // -------------------------------------------------------------------
    // DTC 코드 추출 / 변환
    // -------------------------------------------------------------------

    /**
     * 3바이트 DTC 프레임 (코드 2바이트 + 상태 1바이트) 변환.
     */
    public final void parseCan11BitDtcFrames(ArrayList<String[]> list) {
        try {
            ArrayList<String> ret = new ArrayList<>();

            for (String[] datas : list) {
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < datas.length; j++) {
                    // Elements that are null or contain the text "null" are skipped, so a frame
                    // with a missing byte joins shorter and fails the length check.
                    if (datas[j] != null && !datas[j].contains("null")) {
                        builder.append(datas[j]);
                    }
                }
                String strData = builder.toString();
                // Only a joined length of exactly six, three two-character bytes, is converted.
                if (strData.length() != 6) {
                    continue;
                }

                // The first hex digit becomes a two-character prefix, and the next three digits
                // complete a five-character code; the last two digits are kept as the status.
                // Example: "012360" becomes "P0123" + "60" = "P012360". A first character
                // getDtcPrefix cannot map, such as lowercase 'a', puts the text "null" in place of
                // the prefix.
                String dtc = getDtcPrefix(strData.substring(0, 1)) + strData.substring(1, 4);
                dtc = dtc + strData.substring(4);
                ret.add(dtc);
            }

            // All frames are dispatched together after the loop, so an exception in any frame
            // stops the whole batch before dispatch.
            dispatchDtcStatusBytes(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2바이트 단위 DTC 판독값 변환 후 전달.
     */
    public void dataToDtcCode(int dtcStatus, String[] strResData) {
        try {
            String[] strDatas = strResData;
            ArrayList<String> ret = new ArrayList<>();

            // 홀수 길이면 앞 1개, 짝수 길이면 앞 2개 항목 제외
            if ((strDatas.length % 2) == 1) {
                strDatas = Arrays.copyOfRange(strDatas, 1, strDatas.length);
            } else {
                strDatas = Arrays.copyOfRange(strDatas, 2, strDatas.length);
            }

            // After the drop, the remaining length is even for any input of one or more elements,
            // so each step reads a full pair. An empty input makes copyOfRange throw (from 2 is
            // past to 0), and nothing is pushed.
            for (int i = 0; i < strDatas.length; i += 2) {
                String code01 = strDatas[i];
                String code02 = strDatas[i + 1];
                if (code01 == null || code01.contains("null")) continue;
                if (code02 == null || code02.contains("null")) continue;

                String dtc = code01 + code02;
                // A zero code is skipped before the prefix is added.
                if (dtc.equals("0000")) continue;
                // Example: "01" and "33" join to "0133" and become "P0" + "133" = "P0133". Unlike
                // the frame parsers, no status digits are appended.
                dtc = getDtcPrefix(dtc.substring(0, 1)) + dtc.substring(1);
                // A first character that getDtcPrefix cannot map turns into the text "null"
                // through concatenation, and this test drops such codes.
                if (dtc != null && !dtc.contains("null")) {
                    ret.add(dtc);
                }
            }

            // This runs even when ret is empty, which resets saveDiagnosisData to an empty list;
            // dtcStatus becomes the message what for every code.
            pushDtcEvent(dtcStatus, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 4바이트 DTC 프레임 (코드 3바이트 + 상태 1바이트) 변환. */
    public final void parseCan29BitDtcFrames(ArrayList<String[]> list) {
        try {
            ArrayList<String> ret = new ArrayList<>();

            for (String[] datas : list) {
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < datas.length; j++) {
                    if (datas[j] != null && !datas[j].contains("null")) {
                        builder.append(datas[j]);
                    }
                }
                String strData = builder.toString();
                // Only joined frames of exactly eight characters, four two-character bytes, are
                // converted.
                if (strData.length() != 8) {
                    continue;
                }

                // The prefix plus five digits makes a seven-character code, and the last two
                // digits are the status. For example, "01234509" becomes "P012345" + "09", which
                // dispatchDtcStatusData sends as what 0.
                String dtc = getDtcPrefix(strData.substring(0, 1)) + strData.substring(1, 6);
                dtc = dtc + strData.substring(6);
                ret.add(dtc);
            }
            dispatchDtcStatusData(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MOBD DTC 응답 데이터 변환 (19 / 18 명령).
     */
    public void mobdConvertCAN29BitDiagnosis(String strCmd, String[] strResData) {
        try {
            // Only the first two characters of the command choose the frame layout below.
            String key = strCmd.substring(0, 2);  // 요청 명령 앞 2자리

            String res = strResData[1];

            // 응답에 59 또는 58 이 들어온 경우
            if (res.contains("59") || res.contains("58")) {
                // The response element is tested with contains, so any value holding "59" or "58"
                // passes; the branch then depends on the command key alone, not on which of the
                // two matched.
                if (key.equals("19")) {
                    ArrayList<String[]> ret = new ArrayList<>();
                    // For "19", four-element frames start at index 3, and a trailing partial frame
                    // is ignored. Example: with 11 elements, the frames are 3-6 and 7-10.
                    for (int i = 3; i < strResData.length; i += 4) {

                        if (strResData.length >= i + 4) {

                            String[] strFrameData = Arrays.copyOfRange(strResData, i, i + 4);
                            ret.add(strFrameData);
                        }
                    }

                    parseCan29BitDtcFrames(ret);
                } else if (key.equals("18")) {
                    ArrayList<String[]> ret = new ArrayList<>();
                    // For "18", three-element frames start at index 2; any other key produces
                    // nothing.
                    for (int i = 2; i < strResData.length; i += 3) {

                        if (strResData.length >= i + 3) {

                            String[] strFrameData = Arrays.copyOfRange(strResData, i, i + 3);
                            ret.add(strFrameData);
                        }
                    }

                    parseCan11BitDtcFrames(ret);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DTC 판독값 변환.
     *
     * Parameters:
     * String    MOBD응답값.
     */
    public void mobdConvertDiagnosis(String strData) {
        try {
            DataParser dataUtils = new DataParser();
            String[] strResData;
            strResData = dataUtils.dataArrayConverter(strData);

            boolean isExistTag = false;
            // When element 2 is "10" or "11", every later field sits one index further right, so
            // isExistTag shifts the response code, the count and the frame start by one.
            if (strResData[2].equals("10") || strResData[2].equals("11")) {
                isExistTag = true;
            }
            String res = strResData[isExistTag ? 4 : 3];  // 응답 코드

            if (res.equals("59")) {
                ArrayList<String[]> ret = new ArrayList<>();
                // The count is the element just before the response code, read as hex.
                int dtcCnt = Integer.parseInt(strResData[isExistTag ? 3 : 2], 16);

                int strIdx = isExistTag ? 4 : 3;
                // The count is capped to the number of elements from the response code onward. It
                // therefore limits how many elements are kept, not how many frames are read.
                if (dtcCnt > strResData.length - strIdx) {
                    dtcCnt = strResData.length - strIdx;
                }
                // Example without a tag: count "0B" (11) with 20 elements cuts the array to 14, so
                // frames are taken at 6-9 and 10-13.
                int strLastIdx = isExistTag ? (dtcCnt + 4) : (dtcCnt + 3);
                strResData = Arrays.copyOfRange(strResData, 0, strLastIdx);

                // 프레임은 응답 코드 3칸 뒤부터 4개씩
                for (int i = strIdx + 3; i < strResData.length; i += 4) {

                    if (strResData.length >= i + 4) {

                        String[] strFrameData = Arrays.copyOfRange(strResData, i, i + 4);
                        ret.add(strFrameData);
                    }
                }
                parseCan29BitDtcFrames(ret);
            } else if (res.equals("58")) {
                ArrayList<String[]> ret = new ArrayList<>();

                // For "58", the count sits one element after the response code, and three-element
                // frames begin right after the count.
                int dtcCnt = Integer.parseInt(strResData[isExistTag ? 5 : 4], 16);

                int strIdx = isExistTag ? 6 : 5;
                for (int i = strIdx; i < strResData.length; i += 3) {

                    if (strResData.length >= i + 3) {

                        String[] strFrameData = Arrays.copyOfRange(strResData, i, i + 3);
                        ret.add(strFrameData);
                        // The size check runs after adding, so at least one complete frame is
                        // taken even when the count is zero.
                        if (ret.size() >= dtcCnt) {
                            break;
                        }
                    }
                }

                parseCan11BitDtcFrames(ret);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DTC 판독값을 diagnosisHandler 로 전달하는 처리.
     */
    public void pushDtcEvent(int confirmorPending, ArrayList<String> dtcCodeArr) {
        // The static list is replaced, not appended to, so it holds only the latest batch.
        saveDiagnosisData = new ArrayList<>();
        saveDiagnosisData.addAll(dtcCodeArr);

        for (int i = 0; i < saveDiagnosisData.size(); i++) {
            // Each code becomes one message with what set to confirmorPending. DIAGNOSISFLAG is
            // checked for every code and selects DiagnosisFragment's handler over
            // RemoveDtcFragment's.
            if (DiagnosisFragment.DIAGNOSISFLAG) {
                DiagnosisFragment.diagnosisHandler.obtainMessage(confirmorPending, new SensorReading(saveDiagnosisData.get(i), true))
                        .sendToTarget();
            } else {
                RemoveDtcFragment.diagnosisHandler.obtainMessage(confirmorPending, new SensorReading(saveDiagnosisData.get(i), true))
                        .sendToTarget();
            }
        }
    }

    /** DTC 컨버터 — main DTC 문자 (0~F) 를 prefix 로 매핑. */
    public final String getDtcPrefix(String code) {
        // A null code throws NullPointerException here; each caller in this class wraps the call
        // in a catch.
        Objects.requireNonNull(code);
        // The hex digit's top two bits choose the system letter (P, C, B, U) and its low two bits
        // the second digit, as in the standard OBD-II DTC layout. For example, "9" is 1001, so B
        // and 1 give "B1". Only uppercase A-F match; anything else returns null.
        switch (code) {
            case "0": return "P0";
            case "1": return "P1";
            case "2": return "P2";
            case "3": return "P3";
            case "4": return "C0";
            case "5": return "C1";
            case "6": return "C2";
            case "7": return "C3";
            case "8": return "B0";
            case "9": return "B1";
            case "A": return "B2";
            case "B": return "B3";
            case "C": return "U0";
            case "D": return "U1";
            case "E": return "U2";
            case "F": return "U3";
            default:  return null;
        }
    }
}
