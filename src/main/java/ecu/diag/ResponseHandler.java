/*
 * Routes a received response string by PelviZo.comm_func_type. Six type strings map to internal
 * cases 0-5, and any other string leads to no action. The DTC type goes to processDtcResponse,
 * which drops a flagged packet and decodes codes when the response is not negative. The VIN type
 * runs VinParser only when the response is not negative, and the other four only run the
 * negative-response check. Each handled case calls PushDataScheduler.removeLastPushArray
 * afterwards unless an exception occurs first.
 */
package ecu.diag;

import app.pelvizo.PelviZo;
import app.diagnostic.PushDataScheduler;
import diagnostics.DtcDecoder;
import diagnostics.VinParser;

public final class ResponseHandler {
    // DTC 응답에서 7F 패킷을 제거한 뒤 DTC 코드로 변환
    public final void processDtcResponse(PelviZo pelviZo, String dataString_str) {
        if (pelviZo == null) return;
        try {
            String negativeData = pelviZo.negative_func_type;
            String[] packets = dataString_str.split("/");
            String target = null;
            // Each packet is parsed on its own. Only the last packet whose element 3 is "7F" is
            // kept as target, along with its trailing "/".
            for (String packet : packets) {
                ObdResponseParser obdResponseParser = new ObdResponseParser();
                String[] dataArray = obdResponseParser.dataParseStart(packet);
                if (dataArray != null && dataArray[3].equals("7F")) {
                    target = packet + "/";
                }
            }
            if (target != null) {
                // target is used as a regex and every occurrence is removed. Because of the
                // trailing "/", a matching packet at the very end of the string is not removed.
                String remaining = dataString_str.replaceAll(target, "");
                // The trimmed string is adopted only if something other than '/', '>' and spaces
                // remains, so a response made only of flagged packets is kept whole.
                if (remaining.replaceAll("/", "").replaceAll(">", "").replaceAll(" ", "").length() > 0) {
                    dataString_str = remaining;
                }
            }
            NegativeResponseHandler negativeResponseHandler = new NegativeResponseHandler();
            // Codes are decoded only for a non-negative response, but removeLastPushArray below
            // runs either way.
            if (!negativeResponseHandler.isNegativeResponse(pelviZo, dataString_str, negativeData)) {
                DtcDecoder dtcDecoder = new DtcDecoder();
                dtcDecoder.convertDTCCode(pelviZo, dataString_str);
            }
            new PushDataScheduler().removeLastPushArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
        정의된 PelviZo 에 따라서 해당 Function 을 호출해서 데이터를 처리하는 기능.
        입력 :
                pelviZo : PelviZo Object
                dataString_str : 받은 데이터
     */
    public void dataPelviZoSortFunction(PelviZo pelviZo, String dataString_str) {
        if (pelviZo == null) return;

        try {
            String negativeData;
            int parsing_method = -1;
            // A null comm_func_type throws NullPointerException from the string switch, which the
            // outer catch absorbs. An unknown string leaves parsing_method at -1 and reaches the
            // empty default case.
            switch (pelviZo.comm_func_type) {
                case "msg_0_comm_1":
                    parsing_method = 0;
                    break;
                case "msg_1_comm_1":
                    parsing_method = 1;
                    break;
                case "msg_2_comm_1":
                    parsing_method = 2;
                    break;
                case "msg_3_comm_1":        //DTC
                    parsing_method = 3;
                    break;
                case "msg_4_comm_1":
                    parsing_method = 4;
                    break;
                case "msg_8_comm_1":        //VIN No
                    parsing_method = 5;
                    break;
            }
            //해당 항목에 있어서 해당 위치로 이동
            switch (parsing_method) {
                // Cases 0, 1, 2 and 4 are identical: the boolean result of isNegativeResponse is
                // not used, and only its side effects and the removeLastPushArray call take place.
                case 0:
                    try {
                        negativeData = pelviZo.negative_func_type;

                        NegativeResponseHandler negativeResponseHandler = new NegativeResponseHandler();
                        negativeResponseHandler.isNegativeResponse(pelviZo, dataString_str, negativeData);

                        new PushDataScheduler().removeLastPushArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        negativeData = pelviZo.negative_func_type;

                        NegativeResponseHandler negativeResponseHandler = new NegativeResponseHandler();
                        negativeResponseHandler.isNegativeResponse(pelviZo, dataString_str, negativeData);

                        new PushDataScheduler().removeLastPushArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        negativeData = pelviZo.negative_func_type;

                        NegativeResponseHandler negativeResponseHandler = new NegativeResponseHandler();
                        negativeResponseHandler.isNegativeResponse(pelviZo, dataString_str, negativeData);

                        new PushDataScheduler().removeLastPushArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    processDtcResponse(pelviZo, dataString_str);
                    break;
                case 4:
                    try {
                        negativeData = pelviZo.negative_func_type;

                        NegativeResponseHandler negativeResponseHandler = new NegativeResponseHandler();
                        negativeResponseHandler.isNegativeResponse(pelviZo, dataString_str, negativeData);

                        new PushDataScheduler().removeLastPushArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        negativeData = pelviZo.negative_func_type;
                        NegativeResponseHandler negativeResponseHandler = new NegativeResponseHandler();
                        // The VIN is converted only when the response is not negative.
                        if (!negativeResponseHandler.isNegativeResponse(pelviZo, dataString_str, negativeData)) {
                            VinParser vinParser = new VinParser();
                            vinParser.kia_converterVIN(pelviZo, dataString_str);
                        }
                        new PushDataScheduler().removeLastPushArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
