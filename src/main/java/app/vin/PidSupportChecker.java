/*
 * Works out which OBD mode 01 PIDs the vehicle reports as supported and trims request and
 * monitoring lists to match. supportData turns one support response into a bit string with
 * convertHexToBits. storePidSupport writes those bits into a per-key int array in the static
 * pidSupportMap, starting at the response's PID byte. compareSupportPid reads every array stored
 * so far and ORs them into this instance's supportedPids. It then removes unsupported PIDs from
 * PidScheduler.requestPIDArray and the STD parameter list, and it always ends by posting what 2 to
 * MainActivity.loadingHandler.
 */
package app.vin;

import comm.ObdLogger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import nortatia.obdproject.Main.MainActivity;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.monitoring.MonitoringFragment;
import monitoring.MonitoringListFragment;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import parameter.Parameter;
import app.parameter.StdParameterDb;

/**
 * 지원 PID 비교/추출.
 */
public final class PidSupportChecker {

    /** PID 별 지원 여부 (1 = 지원). */
    public final int[] supportedPids = new int[169];

    /**
     * key 별 지원 PID 비트 배열.
     */
    public static HashMap pidSupportMap = new HashMap<>();

    // -------------------------------------------------------------------
    // 유틸
    // -------------------------------------------------------------------

    /** hex 배열 → 항목당 8자리 binary string. 변환 실패나 null 항목은 "00000000". */
    public final String convertHexToBits(String[] hex) {
        StringBuilder strBinary = new StringBuilder();
        strBinary.append("00000000000000000000000000000000");

        try {
            // The builder is reset here, so the 32-zero seed is never returned, and an empty array
            // gives an empty string.
            strBinary = new StringBuilder();

            for (String h : hex) {
                try {
                    if (h != null) {
                        // Each element is read as hex, written in binary, then reread as a decimal
                        // number so that %08d left-pads it with zeros. Example: "1F" gives
                        // "11111", then 11111, then "00011111". A value needing more than ten
                        // binary digits overflows int, throws and becomes "00000000", while values
                        // from 100 to 3FF produce more than eight characters.
                        BigInteger bi = new BigInteger(h, 16);
                        int radix = Integer.parseInt(bi.toString(2));
                        String bin = String.format(Locale.getDefault(), "%08d", radix);
                        strBinary.append(bin);
                    } else {
                        strBinary.append("00000000");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    strBinary.append("00000000");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(strBinary);
    }

    // -------------------------------------------------------------------
    // 지원 PID 저장
    // -------------------------------------------------------------------

    /**
     * key 별 지원 PID 배열에 startByte(hex) 위치부터 binary string 의 각 비트를 기록.
     */
    public final void storePidSupport(String startByte, String key, String data) {
        try {
            // startByte is the response's PID byte read as hex, so "20" writes from index 32;
            // index i stands for PID i+1, matching the k + 1 used in compareSupportPid.
            int intStartByte = Integer.parseInt(startByte, 16);
            HashMap mapModuleView = pidSupportMap;

            int j;
            if (mapModuleView != null) {
                if (!mapModuleView.containsKey(key)) {
                    // New keys get their own array of the same length as supportedPids, and
                    // compareSupportPid later ORs each of them into supportedPids.
                    mapModuleView.put(key, new int[this.supportedPids.length]);
                }

                // 비트 문자열을 startByte 위치부터 배열에 반영
                int[] addSupportedPid = (int[]) pidSupportMap.get(key);

                if (addSupportedPid != null) {
                    for (j = 0; j < data.length(); ++j) {
                        // Each character of data is parsed as one digit and stored as-is. An index
                        // past the end of the 169-slot array throws and leaves the bits already
                        // written in place; for example, start "A0" fills indices 160-168 and then
                        // stops.
                        addSupportedPid[j + intStartByte] = Integer.parseInt(data.substring(j, j + 1));
                    }
                    pidSupportMap.put(key, addSupportedPid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------
    // 비교 / 합집합 계산
    // -------------------------------------------------------------------

    /**
     * 지원(01) PID 처리/ 사용자 PID 설정 처리.
     * <p>
     * - 각 key 의 지원 PID 비트를 OR 집합으로 결합 (하나라도 지원되면 지원).
     * - 지원 안 되는 PID 를 PidScheduler.requestPIDArray 에서 뺀다.
     * - supported STD legend (DB 파라미터 리스트) 를 갱신.
     * - 마지막에 loadingHandler 로 완료를 알린다.
     */
    public void compareSupportPid() {
        try {
            if (pidSupportMap != null) {
                ArrayList<String> removePid = new ArrayList<>();
                ArrayList<String> removeMonitPid = new ArrayList<>();

                // A PID counts as supported when any key's array marks it. supportedPids is never
                // cleared here, so repeated calls on the same instance only add support.
                for (Object o : pidSupportMap.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    String key = (String) entry.getKey();
                    final int[] newSupportPid = (int[]) pidSupportMap.get(key);
                    for (int i = 0; i < this.supportedPids.length; ++i) {
                        try {
                            // An array shorter than supportedPids throws at each missing index,
                            // and the per-index catch skips just that slot.
                            boolean origin = newSupportPid[i] == 1;
                            boolean newStatus = supportedPids[i] == 1;
                            supportedPids[i] = (newStatus || origin) ? 1 : 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 최종 지원 집합 중 0 (미지원) 인 PID 뽑기.
                for (int k = 0; k < this.supportedPids.length; ++k) {
                    try {
                        boolean isSupportPid = supportedPids[k] == 1;

                        if (!isSupportPid) {
                            // Index k stands for PID k+1, written as two uppercase hex digits; for
                            // example, k = 12 gives "0D".
                            String hexPidStr = String.format("%02X", k + 1);

                            // 아래 PID 들은 요청 목록에서 빼지 않음
                            if (!hexPidStr.equals("5B") && !hexPidStr.equals("42") && !hexPidStr.equals("05")
                                    && !hexPidStr.equals("0F") && !hexPidStr.equals("0B") && !hexPidStr.equals("04")
                                    && !hexPidStr.equals("10") && !hexPidStr.equals("0C") && !hexPidStr.equals("0D")
                                    && !hexPidStr.equals("49") && !hexPidStr.equals("11") && !hexPidStr.equals("23")
                                    && !hexPidStr.equals("2F")) {

                                // Unsupported PIDs in the list above stay in requestPIDArray; for
                                // example, k = 4 gives "05", which is kept there but still
                                // excluded from monitoring.
                                removePid.add(hexPidStr);
                            }

                            // 모니터링 제외 목록에는 모두 추가
                            removeMonitPid.add(hexPidStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // STD legend 파라미터 리스트 갱신
                try {
                    // The STD parameter list is loaded from StdParameterDb only when the static
                    // field is still null, and is then cached there.
                    if (MonitoringFragment.monitoringSTDParameterArrayList == null) {
                        MonitoringFragment.monitoringSTDParameterArrayList = StdParameterDb.getInstance(
                                AppContextHolder.getMainContext()).getSTDParameter();
                    }

                    // Filtering works on a copy, so the cached list is left unchanged. A parameter
                    // is removed when its request_cmd equals "01 " plus an unsupported PID, e.g.
                    // "01 A6" when index 165 is zero.
                    ArrayList<Parameter> removeList = new ArrayList<>(MonitoringFragment.monitoringSTDParameterArrayList);
                    ArrayList<Parameter> tempParameterArrayList = new ArrayList<>();

                    for (Parameter param : removeList) {
                        String paramRequestCmd = param.request_cmd;
                        for (String removePidStr : removeMonitPid) {
                            if (paramRequestCmd.equals("01 " + removePidStr)) {
                                tempParameterArrayList.add(param);
                                break;
                            }
                        }
                    }

                    removeList.removeAll(tempParameterArrayList);
                    // The filtered list is saved as the supported legend on every run, whether or
                    // not a user legend exists.
                    AppSettings.setSupportedSTDLegend(AppContextHolder.getMainContext(), removeList);

                    String stdLegend = AppSettings.getMonitoringSTDLegend(AppContextHolder.getMainContext(),
                            CarInfoManager.getUserSN());

                    // 저장된 legend 가 없으면 지원 파라미터 전체로 설정
                    if (stdLegend == null) {
                        // A default is written only when no legend is stored for this user serial.
                        // It holds the ids of all remaining parameters joined by commas, such as
                        // "3,7,12", or null if none remain; the monitoring list view is then sent
                        // what 1.
                        StringBuilder emptyLegendData = new StringBuilder();

                        for (Parameter parameter : removeList) {
                            emptyLegendData.append(parameter._id).append(",");
                        }

                        if (emptyLegendData.length() != 0) {
                            // Drops the trailing comma left by the loop.
                            emptyLegendData = new StringBuilder(emptyLegendData.substring(0, emptyLegendData.length() - 1));
                        }

                        String emptyLegendDataString =
                                (emptyLegendData.toString().equals("")) ? null : emptyLegendData.toString();
                        AppSettings.setMonitoringSTDLegend(AppContextHolder.getMainContext(), emptyLegendDataString,
                                CarInfoManager.getUserSN());

                        if (MonitoringListFragment.viewHandler != null) {
                            MonitoringListFragment.viewHandler.obtainMessage(1).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ArrayList<String> requestPIDArray = PidScheduler.requestPIDArray;
                    if (requestPIDArray != null) {
                        // removeAll matches with String.equals, so only entries in the same
                        // two-digit uppercase form are removed.
                        requestPIDArray.removeAll(removePid);
                    }
                    new ObdLogger().saveLog("removePid : " + removePid);
                    new ObdLogger().saveLog("removeMonitoringPid : " + removeMonitPid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This block sits outside the main try, so the loading handler gets what 2 with true even
        // when pidSupportMap is null or an earlier step failed.
        try {
            if (MainActivity.loadingHandler != null) {
                MainActivity.loadingHandler.obtainMessage(2, true).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------
    // 진입점
    // -------------------------------------------------------------------

    /**
     * 지원 PID 명령어 응답값 처리.
     */
    public void supportData(String key, String[] strResData) {
        try {
            int startByte = Integer.parseInt(strResData[0], 16) - 64;
            String hexStartByte = String.format("%02X", startByte);
            // Bytes from element 2 onward become one bit string, eight bits per byte, and element
            // 1 sets where it lands. Example: "41","00","BE","1F","A8","13" stores 32 bits from
            // index 0, and bit 0 set marks PID 01 as supported.
            String value = convertHexToBits(Arrays.copyOfRange(strResData, 2, strResData.length));
            storePidSupport(strResData[1], key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
