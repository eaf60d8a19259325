package ecu.diag;

import app.pelvizo.PelviZo;
import app.diagnostic.PushDataScheduler;
import app.ecu.EcuPelviZo;
import app.log.DebugLog;

import java.util.Arrays;
import java.util.Map;

/**
 * ECU negative 응답(0x7F SID) 처리 클래스.
 * 응답이 0x7F 이면 negative 로 판단하고, negative_func_type 이 "negative_1" 이면
 * Negative Response Code(NRC)에 따른 처리를 수행한다.
 */
public final class NegativeResponseHandler {

    /**
     * This is the only variant that passes a PelviZo. With null, codes 21, 23 and 78 are only
     * logged, never scheduled.
     */
    public boolean isNegativeResponse(PelviZo pelviZo, String data, String negative_func_type) {

        if (data != null) {
            try {
                String[] dts = new ObdResponseParser().dataParseStart(data);

                // 0x7F 값이 나올 경우 TRUE 실행
                if (dts[3].equals("7F")) {

                    // A null negative_func_type makes this switch throw. The exception is caught,
                    // so the method returns false even for a 7F response.
                    switch (negative_func_type) {
                        case "negative_1":
                            this.handleNegativeCode(pelviZo, dts);
                            break;
                    }

                    // Returns true for any 7F response, whether or not the code was handled.
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isNegativeResponse(String data, String negative_func_type) {

        if (data != null) {
            try {
                String[] dts = new ObdResponseParser().dataParseStart(data);

                // 0x7F 값이 나올 경우 TRUE 실행
                if (dts[3].equals("7F")) {

                    switch (negative_func_type) {
                        case "negative_1":
                            this.handleNegativeCode(null, dts);
                            break;
                    }

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isELSENegativeResponse(String data, String negative_func_type) {
        if (data != null) {
            try {
                String[] dts = new EcuResponseParser().dataParseStart(data);

                // 0x7F 값이 나올 경우 TRUE 실행
                if (dts[3].equals("7F")) {

                    switch (negative_func_type) {
                        case "negative_1":
                            this.handleNegativeCode(null, dts);
                            break;
                    }

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public boolean isCAN29NegativeResponse(String data, String negative_func_type) {
        if (data != null) {
            try {
                String[] dts = new DataConverter().dataParseStart(data);

                // 0x7F 값이 나올 경우 TRUE 실행
                if (dts[5].equals("7F")) {

                    switch (negative_func_type) {
                        case "negative_1":
                            this.handleNegativeCode(null, dts);
                            break;
                    }

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * [Negative Response Code 처리표]
     *
     * 0x21, 0x23 – 재시도 스케줄에 ECU 등록
     * 0x78       – 지연 스케줄에 ECU 등록
     * 0x12, 0x13, 0x22, 0x31, 0x32 – 로그 출력
     * */

    public final void handleNegativeCode(PelviZo comm_spec, String[] dts) {
        try {
            DebugLog.e("data : " + Arrays.toString(dts));
            // Index 3 is 7F, index 4 the rejected service and index 5 the response code. An array
            // shorter than 6 throws here, and only the data line is logged.
            String code = dts[5];
            // 7F에 의한 음성 응답 검출 시
            if (dts[3].equals("7F")) {
                switch (code) {
                    case "21":
                    case "23":

                        if ((comm_spec != null) && (PushDataScheduler.getRetryEcuPelviZoScheduleArrayList() != null)) {

                            // The system code is added on every 21/23 response. The spec is looked
                            // up only after more than three entries.
                            PushDataScheduler.getRetryEcuPelviZoScheduleArrayList().add(comm_spec.ecu_system_code);

                            if (PushDataScheduler.getRetryEcuPelviZoScheduleArrayList().size() > 3) {
                                Map<String, EcuPelviZo> ecuPelviZoMap = PushDataScheduler.getEcuPelviZoMap();
                                if (ecuPelviZoMap != null) {
                                    EcuPelviZo spec = ecuPelviZoMap.get(comm_spec.ecu_system_code);

                                    if (spec != null) {
                                        spec.startCommunicationMsg.size(); // Communication Setup 구간
                                        spec.dtcMsg.size(); // DTC Request PID 구간
                                    }
                                }
                            }
                        }
                        break;

                    // 응답 지연(0x78) 시 지연 스케줄에 등록
                    case "78":
                        // The system code is added to the delay list on every 78 response.
                        if ((comm_spec != null) && (PushDataScheduler.getDelayEcuPelviZoScheduleArrayList() != null)) {

                            PushDataScheduler.getDelayEcuPelviZoScheduleArrayList().add(comm_spec.ecu_system_code);


                            Map<String, EcuPelviZo> ecuPelviZoMap = PushDataScheduler.getEcuPelviZoMap();
                            if (ecuPelviZoMap != null) {

                                EcuPelviZo spec = ecuPelviZoMap.get(comm_spec.ecu_system_code);
                                if (spec != null) {
                                    spec.startCommunicationMsg.size(); // Communication Setup 구간
                                    spec.dtcMsg.size(); // DTC Request PID 구간
                                }
                            }

                        }
                        break;

                    case "12":
                        DebugLog.e("Sub Function Not Supported - invalid format ( \uc1a1\uc2e0\uce21 \ubb38\uc81c )");
                        break;

                    case "13":
                        DebugLog.e("Incorrect Message Length Or Invalid format ( \uc1a1\uc2e0\uce21 \ubb38\uc81c )");
                        break;

                    case "22":
                        DebugLog.e("conditions not Correct/request Sequence Error ( \uc870\uac74\uc774 \ub9de\uc9c0\uc54a\uc74c )");
                        break;

                    case "31":
                        DebugLog.e("Request Out of Range ( \uad8c\ud55c \ubc94\uc704\ub97c \ubc97\uc5b4\ub0a8 )");
                        break;

                    case "32":
                        DebugLog.e("Security Access Denied / Required ( \ubcf4\uc548 \uc5d1\uc138\uc2a4 \uac70\ubd80 )");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
