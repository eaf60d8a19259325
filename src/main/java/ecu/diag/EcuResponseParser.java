package ecu.diag;

import android.content.Context;

import app.core2.AppContextHolder;
import app.diagnostic.DiagnosisDataHelper;
import app.diagnostic.PushDataScheduler;
import app.monitoring.MonitoringFragment;
import app.prefs.AppSettings;
import app.vin.PidTypeResolver;
import expression.ExpressionCalculator;
import comm.ObdResponseHandler;
import diagnosis.DataParser;
import parameter.Parameter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * ECU 응답 데이터를 파싱하고 Parameter 값 변환을 담당하는 클래스.
 *
 * [파싱 단계]
 *  1. checkConvertFrame – 설정에 따라 응답 프레임을 '/' 단위로 재조합
 *  2. ElseConnectDataConvert – 앞 6자(헤더)가 같은 프레임들을 하나로 병합
 *  3. dataParseStart – 병합 결과를 바이트 문자열 배열로 변환 (7F 응답 제외)
 *
 * [변환 단계]
 *  - parseParameterValue    : Parameter 실시간 데이터 변환 (calc_type 기반)
 *  - convertByRule          : conv_rule 타입별 값 변환 (unsigned/signed/비트마스크/계산식 등)
 *  - joinFrames             : 멀티프레임 데이터 결합
 */
public final class EcuResponseParser {

    /**
     * Reads the text as base 2 and prints it as at least two uppercase hex digits, so "00001010"
     * becomes "0A" and a value above 0xFF gives more digits.
     */
    public static String binaryToHex(String data) {
        return String.format("%02X", Integer.parseInt(data , 2), 16);
    }
    /**
     * pushPid 모드(01 / 03·07·09·0A)에 따라 응답 바이트 배열을 프레임 단위로 '/' 구분자를 넣어 재조합한다.
     * 마지막 프레임 뒤에는 "/>" 를 붙인다.
     *
     * @param data 응답 프레임 원본 데이터
     * @return 재조합된 응답 프레임. 해당 모드가 아니거나 오류 시 '/', '>' 를 제거한 데이터
     */
    public String checkConvertFrame(String data) {
        try {
            // Separators left by an earlier pass are removed first so they are not doubled when
            // frames are rebuilt below.
            data = data.replaceAll("/", "");
            data = data.replaceAll(">", "");
            DataParser dts = new DataParser();
            String[] dataArray = dts.dataArrayConverter(data);

            int typeSize = 0;
            int count = 0;
            int checkCount = 0;
            StringBuilder rspData = new StringBuilder();

            // Only the first two characters of pushPid choose the mode, so "0105" takes this
            // branch while "0301" takes the next one.
            if ((ObdResponseHandler.pushPid.substring(0, 2).contains("01"))) {

                    // Each frame starts with four bytes ending in the service byte at count+3, and
                    // the frame ends typeSize bytes later. With a 7F service byte, tokens 0 to 6
                    // form a frame and the next frame starts at count 7.
                    for (int i = 0; i <= (dataArray.length - 1); i++) {
                        rspData.append(dataArray[i]);
                        if (i == (count + 3)) {
                            if (dataArray[i].contains("7F")) {
                                typeSize = 3;
                            } else if (dataArray[i].contains("41")) {
                                // Reads the byte after the service byte. If the service byte is
                                // the last token, the index goes past the array and the method
                                // returns the stripped input.
                                typeSize = 2 + new PidTypeResolver().check_PID(dataArray[i + 1]);
                            }
                        }
                        // If the service byte matches no known value, typeSize keeps the size of
                        // the previous frame.
                        if (i == (count + 3 + typeSize)) {
                            // "/>" is added only when a frame ends exactly on the last token. If
                            // the data runs out mid-frame, the result has no end mark.
                            if (checkCount == (dataArray.length-1)) {
                                rspData.append("/>");
                                break;
                            } else {
                                rspData.append("/");
                                count += 4;
                                count += typeSize;
                            }
                        }
                        checkCount++;
                    }
                    return rspData.toString();

            } else if (ObdResponseHandler.pushPid.substring(0, 2).contains("03") || ObdResponseHandler.pushPid.substring(0, 2).contains("07") || ObdResponseHandler.pushPid.substring(0, 2).contains("0A") || ObdResponseHandler.pushPid.substring(0, 2).contains("09")) {

                for (int i = 0; i <= (dataArray.length - 1); i++) {
                    rspData.append(dataArray[i]);
                    if (i == (count + 3)) {
                        if (dataArray[i].contains("7F")) {
                            typeSize = 3;
                        }
                        else if (dataArray[i].contains("43") || dataArray[i].contains("44") || dataArray[i].contains("47") || dataArray[i].contains("49") || dataArray[i].contains("4A")) {
                            // The four header bytes plus seven more give an 11-token frame for a
                            // 43/44/47/49/4A service byte.
                            typeSize = 4 + 3;
                        }
                    }
                    if (i == (count + 3 + typeSize)) {
                        if (checkCount == (dataArray.length-1)) {
                            rspData.append("/>");
                            break;
                        } else {
                            rspData.append("/");
                            count += 4;
                            count += typeSize;
                        }
                    }
                    checkCount++;
                }

                return rspData.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the mode matches neither branch, or an exception is thrown, the input comes back
        // with '/' and '>' already removed.
        return data;
    }

    /**
     * [conv_rule 타입 파서]
     *
     * - 타입별 처리 기준:
     *   * unsigned / signed : conversionExquationResult 로 계산
     *   * Bit Mask          : 1바이트 추출 → 이진 문자열 → 비트 위치 역순 매핑 (0~7 LSB)
     *   * Value Mask        : 1바이트 hex 비교 → hex 키 매핑 (XX = 그 외 값)
     *   * Bit               : 특정 비트 추출 → 비트 조합 숫자 값 → 인덱스 매핑
     *   * Calc (계산식)     : 참조 파라미터 값을 갱신한 뒤 저장된 파라미터 값으로 계산식 적용
     *
     * - 오류 시 동작:
     *   * 마스크/비트 타입에서 예외 발생 → '-' 반환
     *   * 매핑 값이 없으면 null 반환
     *   * Calc 타입에서 예외 또는 값 부족 → null 반환
     *
     * @param target 변환 대상 파라미터 (conv_rule, data_pos, data_size, bit_type 포함)
     * @param data   응답 프레임 문자열
     * @return 변환된 파라미터 값 (숫자 또는 문자열)
     */
    public final Object convertByRule(Parameter target, String data) {

        // "(unsigned)X*0.1" gives rule[0] = "unsigned". The prefix is matched with contains, so
        // "unsigned" must be tested before "signed", which it contains.
        String[] rule = target.conv_rule.split("\\)");
        rule[0] = rule[0].replaceAll("\\(", "");

        // ### (conv_rule_type[0] -> unsigned, 이렇게 생겼으면, go to ......
        if (rule[0].contains("unsigned")) {
            return this.conversionExquationResult(target, data);

            // ### (conv_rule_type[0] -> signed, 이렇게 생겼으면, go to ......
        } else if (rule[0].contains("signed")) {
            return this.conversionExquationResult(target, data);

            // ### (conv_rule_type[0] -> (Bit Mask / Value Mask / Bit), 이렇게 생겼으면, go to ......
        } else if ((rule[0].contains("Bit Mask")) || (rule[0].contains("Value Mask")) || rule[0].contains("Bit")) {
            String result = "-";
            try {
                String[] dts = this.dataParseStart(data); // byte[] 형태로 응답값을 거른다.
                // After this trim, data_pos - 3 indexes the same byte as data_pos did in the full
                // response. data_pos 5 reads trimmed index 2.
                dts = Arrays.copyOfRange(dts, 3, dts.length); // 앞 3바이트를 잘라낸다.

                // The limit of 2 keeps everything after the first ')' as one mapping string, even
                // if it holds more ')'.
                String[] dataSet = target.conv_rule.split("\\)", 2);

                dataSet[0] = dataSet[0].replaceAll("\\(", ""); // 접두어에서 '(' 제거

                // ### (Bit Mask) ###
                if (dataSet[0].contains("Bit Mask")) {
                    dataSet = dataSet[1].split(" / ");
                    int startIdx = target.data_pos - 3;
                    // A position past the end falls back to the last byte instead of throwing.
                    if (startIdx >= dts.length) {
                        startIdx = dts.length - 1;
                    }
                    String binary = hexToBinary(dts[startIdx]); // to binary

                    Map<Integer, String> hashMap = new HashMap<>();
                    // 마스크 값 -> 설명 매핑
                    for (String aDataSet : dataSet) {

                        String[] tempSet = aDataSet.split("=");
                        tempSet[0] = tempSet[0].replace(" ", "");
                        // Drops the first two characters before reading the key as hex, so "0x04"
                        // becomes key 4.
                        tempSet[0] = tempSet[0].substring(2);
                        hashMap.put(Integer.parseInt(tempSet[0], 16), tempSet[1]);
                    }

                    //컨버젼 레이팅 비트 매핑 -  역순 맵핑
                    for (int j = 0; j < binary.length(); j++) {
                        // j counts from the least significant bit, and the first set bit wins with
                        // key 2^j. Byte "12" (00010010) finds bit 1 and looks up key 2. A set bit
                        // with no mapping yields null.
                        if (binary.substring((7 - j), (7 - j) + 1).equals("1")) {
                            result = hashMap.get((int) Math.pow(2, j));
                            break;
                        } else {
                            // While no set bit has been found, the result is the mapping for key
                            // 0, so a zero byte returns that entry.
                            result = hashMap.get(0);
                            if (result != null) {
                                result = result.replaceAll(" ", "");
                            }
                        }
                    }

                } else if (dataSet[0].contains("Value Mask")) {
                    dataSet = dataSet[1].split(" / ");
                    String[] twoDataSet = dataSet;

                    // No clamp here: a position past the end throws and the method returns "-".
                    String binaryString = dts[target.data_pos - 3];

                    int dataCompareInt = Integer.parseInt(binaryString, 16);
                    Map<Integer, String> hashMap = new HashMap<>();

                    String exceptionString = null;

                    for (String data_set : twoDataSet) {

                        // Each entry is parsed in its own try, so one malformed entry does not
                        // drop the others.
                        try {
                            String[] tempSet = data_set.split("=");

                            tempSet[0] = tempSet[0].replace(" ", "");
                            tempSet[0] = tempSet[0].substring(2);


                            // Entries whose key is empty after removing spaces and the
                            // two-character prefix are skipped.
                            if (!tempSet[0].equals("")) {

                                int temp = 0;
                                String value_list = "";

                                if (tempSet[0].contains("XX")) {
                                    // The XX entry is stored under -1, which no byte parsed from
                                    // hex can equal. It is also kept aside as the fallback.
                                    temp = -1;
                                    value_list = tempSet[1];
                                    exceptionString = tempSet[1];
                                } else {
                                    temp = Integer.parseInt(tempSet[0], 16);
                                    value_list = tempSet[1];
                                }
                                hashMap.put(temp, value_list);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // HEX를 비교하여 값 찾기

                    if (hashMap.containsKey(dataCompareInt)) {
                        result = hashMap.get(dataCompareInt);
                        if (result != null) {
                            result = result.replaceAll(" ", "");
                        }
                    } else if (exceptionString != null) {

                        // 일치하는 키가 없으면 XX(그 외 값) 매핑 사용
                        result = exceptionString;
                        if (result != null) {
                            result = result.replaceAll(" ", "");
                        }
                    } else {
                        // Neither an exact key nor an XX entry exists, so the result is null.
                        result = exceptionString;
                    }

                } else if (rule[0].contains("Bit")) { // 비트(bit) 수식

                    int count = 0;

                    // The bit list comes from the prefix before '='. Any digit 0 to 7 anywhere in
                    // that text selects that bit.
                    String[] type = rule[0].split("=");
                    String bitType = type[0];


                    int startIdx = target.data_pos - 3;
                    int valueSize = target.data_size;


                    // The check covers data_size bytes, but only the byte at startIdx is decoded
                    // below.
                    if (dts.length < (startIdx + valueSize)) {
                        return "-";
                    }

                    String binary = dts[startIdx];
                    int dataCompareInt;

                    try {
                        String binaryString = hexToBinary(binary); // to binary

                        String value = "";
                        // Selected bits are joined from high to low. With bits 5 and 4 selected,
                        // byte "30" (00110000) gives "11", which is 3.
                        for (int j = 0; j < binaryString.length(); j++) {
                            if (bitType.contains(String.valueOf(7 - j))) {
                                value += binaryString.substring(j, (j + 1));
                                count++;
                            }
                        }

                        // If no bit was selected, or the byte cannot be parsed, the lookup uses
                        // key 0.
                        if (count != 0) {
                            dataCompareInt = Integer.parseInt(value, 2);
                        } else {
                            dataCompareInt = 0;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        dataCompareInt = 0;
                    }


                    dataSet = dataSet[1].split(" / ");

                    Map<Integer, String> hashMap = new HashMap<>();


                    for (String dataSet1 : dataSet) {
                        String[] tempSet = dataSet1.split("=");
                        if (tempSet.length < 2) {
                            continue;
                        }

                        tempSet[0] = tempSet[0].replaceAll(" ", "");

                        // Keys in this branch are decimal, while the mask branches read hex keys.
                        int key = Integer.parseInt(tempSet[0]);

                        hashMap.put(key, tempSet[1]);

                    }

                    // HEX를 비교하여 값 찾기
                    result = hashMap.get(dataCompareInt);

                    if (result != null) {
                        result = result.replaceAll(" ", "");
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                return "-";
            }

            return result;

        }
        // ### (conv_rule_type[0] -> Calc, 이렇게 생겼으면, go to ......
        else if (rule[0].contains("Calc")) {

            try {
                String[] dts = this.dataParseStart(data); // byte[] 형태로 응답값을 거른다.

                // 4번 인덱스 값(PID)을 가져옴
                String pid = dts[4];
                // 각 변수의 요청 커맨드문과 비교하여 해당 변수와 일치하는지 체크
                Parameter refrence = null;
                // Index 4 of the untrimmed array is the byte after the service byte. The first
                // listed parameter whose request_cmd contains that text is used.
                for (Parameter p : MonitoringFragment.monitoringSTDParameterArrayList) {
                    if (p.request_cmd.contains(pid)) {
                        refrence = p;
                        break;
                    }
                }
                if (refrence == null) {
                    return null;
                }

                int startIdx = refrence.data_pos - 3;
                int endIdx = startIdx + refrence.data_size;


                // 앞 3바이트는 잘라냄
                dts = Arrays.copyOfRange(dts, 3, dts.length);

                // If the response is too short for the referenced parameter, the method returns
                // null and nothing is stored.
                if (dts.length < endIdx) {
                    return null;
                }

                dts = Arrays.copyOfRange(dts, startIdx, endIdx);

                // bit_type에 따라 바이트 순서 적용
                dts = this.applyBitOrder(dts, refrence.bit_type);

                rule = refrence.conv_rule.split("\\)");

                // unsigned
                DiagnosisDataHelper dh = new DiagnosisDataHelper();
                // The referenced parameter is always refreshed as unsigned, whatever its own
                // prefix says. This happens before the map is read, so a formula that uses it sees
                // this response's value.
                refrence.value = dh.convDataUnsigned(rule[1], dts);

                // 저장 진행
                MonitoringFragment.monitoringSTDParameterMap.put(refrence._id, refrence);
                Map<Integer, Parameter> monitoringParameterMap = MonitoringFragment.monitoringSTDParameterMap;

                double calcResult;

                if (target.request_cmd.equals("01 0B")) {

                    // Both inputs are read by _id from the shared map. A missing entry or value
                    // gives null rather than a partial formula.
                    Parameter vData = monitoringParameterMap.get(0x0e);
                    Parameter vBatData = monitoringParameterMap.get(0x45);

                    if (vData == null || vBatData == null
                            || vData.value == null
                            || vBatData.value == null) {
                        return null;
                    }
                    // The formula is the third '_'-separated field of conv_rule. X and Y are
                    // replaced by the stored values as text before evaluation.
                    String convEquation = target.conv_rule.split("_")[2];
                    convEquation = convEquation.replaceAll("X", String.valueOf(vData.value))
                            .replaceAll("Y", String.valueOf(vBatData.value));

                    calcResult = new ExpressionCalculator(convEquation).calculate();
                    return String.valueOf((float) calcResult);
                } else if (target.request_cmd.equals("01 62")) {

                    Parameter abData = monitoringParameterMap.get(0x80);
                    Parameter cData = monitoringParameterMap.get(0x81);

                    if (abData == null || cData == null
                            || abData.value == null
                            || cData.value == null) {
                        return null;
                    }

                    String convEquation = target.conv_rule.split("_")[2];
                    convEquation = convEquation.replaceAll("X", String.valueOf(abData.value))
                            .replaceAll("Y", String.valueOf(cData.value));

                    calcResult = new ExpressionCalculator(convEquation).calculate();
                    return String.valueOf((float) calcResult);
                } else if (target.request_cmd.equals("01 63")) {
                    Parameter pData = monitoringParameterMap.get(0x0f);
                    Parameter bData = monitoringParameterMap.get(0x80);
                    Parameter cData = monitoringParameterMap.get(0x81);

                    if (pData == null || bData == null || cData == null
                            || pData.value == null || bData.value == null
                            || cData.value == null) {
                        return null;
                    }

                    String convEquation = target.conv_rule.split("_")[2];
                    convEquation = convEquation.replaceAll("X", String.valueOf(pData.value))
                            .replaceAll("Y", String.valueOf(bData.value))
                            .replaceAll("Z", String.valueOf(cData.value));

                    calcResult = new ExpressionCalculator(convEquation).calculate();
                    return String.valueOf((float) calcResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // A Calc rule for any other request_cmd, and any unknown prefix, ends here with null.
        return null;
    }

    /**
     * '/'로 구분된 응답 프레임들을 앞 6자(헤더)가 같은 것끼리 묶어 하나의 응답으로 병합한다.
     *
     * @param data '/'로 구분된 응답 프레임 문자열
     * @return 병합 처리된 데이터 리스트, data가 null이거나 오류 시 NULL
     */
    public ArrayList<String> ElseConnectDataConvert(String data) {

        try {
            ArrayList<String> localRepData = new ArrayList<>();
            if (data != null) {

                String command_ = "/";
                // Tokens shorter than 6 characters cannot supply a header key and are dropped. An
                // input with none of length 6 or more gives an empty list, not null.
                String[] rep = data.split(command_);
                HashMap<String, ArrayList<String>> returnMap = new HashMap<>();

                for (String token : rep) {
                    if (token.length() >= 6) {

                        // 6자리에 해당하는 문자를 추출
                        String data_key = token.substring(0, 6);
                        ArrayList<String> temp = returnMap.get(data_key);

                        //임시 리스트가 없으면 생성해준다.
                        if (temp == null) {
                            temp = new ArrayList<>();
                        }

                        temp.add(token);

                        returnMap.put(data_key, temp);
                    }
                }

                // HashMap iteration order is not defined, so when several header groups exist, the
                // order of the returned list is not fixed.
                Set set = returnMap.entrySet();
                Iterator iterator = set.iterator();

                while (iterator.hasNext()) {
                    Map.Entry mentry = (Map.Entry) iterator.next();

                    ArrayList<String> temp = returnMap.get(mentry.getKey());
                    if (temp != null) {

                        String[] splitData = new String[temp.size()];
                        temp.toArray(splitData);

                        String returnData = this.joinFrames((String) mentry.getKey(), splitData);

                        localRepData.add(returnData);

                    }
                }

                return localRepData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Meant for one byte. 0x100 to 0x3FF gives more than 8 digits, and larger values overflow the
     * int parse and return "00000000".
     */
    public final String hexToBinary(String data) {
        try {
            String result;
            String hex = data;

            // 주어진 16진수 값을 BigInteger 형태로 표현
            BigInteger bigInteger = new BigInteger(hex, 16);

            // 2진수로 변환하고 Integer 형태로 변경
            int decimal = Integer.parseInt(bigInteger.toString(2));

            // 8자리 2진수 문자열로 변환
            result = String.format(Locale.ROOT, "%08d", decimal);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "00000000";
        }
    }

    // bit_type 별로 추출한 byte 배열에 순서를 적용해 반환
    public final String[] applyBitOrder(String[] dts, int bitType) {
        // bit_type 0 keeps the byte order, and 1 reverses it, so ["12","34"] becomes ["34","12"].
        // Any other value returns null.
        switch (bitType) {
            case 0:
                return dts;
            case 1:
                try {
                    String[] temp = new String[dts.length];
                    for (int i = dts.length; i > 0; --i) {
                        temp[dts.length - i] = dts[i - 1];
                    }
                    return temp;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
        }
        return null;
    }

    /**
     * unsigned / signed 타입 파라미터 값 계산식 처리.
     *
     * [처리 조건]
     *  - unsigned : 접두어에 "unsigned" 가 포함되면 unsigned 로 변환 후 계산식 적용
     *  - signed   : 접두어에 "signed"   가 포함되면 signed   로 변환 후 계산식 적용
     *
     * @param target 대상 파라미터 (conv_rule, data_pos, data_size, bit_type 포함)
     * @param data   응답 프레임 문자열
     * @return 계산 결과. 데이터 길이 부족 시 null, 그 외 실패 시 0 반환
     */
    public Object conversionExquationResult(Parameter target, String data) {

        try {

            String[] dts = this.dataParseStart(data);

            // 데이터 추출 시작 위치와 추출 크기 지정
            int startIdx = target.data_pos - 3;
            // data_pos 5 with data_size 2 takes trimmed indices 2 to 3, which are bytes 5 and 6 of
            // the full response. A data_pos below 3 throws and the method returns 0.
            int endIdx = startIdx + target.data_size;

            // 앞 3byte 제거 후 한계값 초과 시 null 반환
            dts = Arrays.copyOfRange(dts, 3, dts.length);
            if (dts.length < endIdx) {
                return null;
            }

            // 필요한 데이터만 복사 후 비트 순서 적용
            dts = Arrays.copyOfRange(dts, startIdx, endIdx);
            dts = this.applyBitOrder(dts, target.bit_type);

            // conv_rule 파싱: [0] 접두어(unsigned/signed), [1] 계산식
            String[] parts = target.conv_rule.split("\\)");
            String convData = parts[1];

            // "unsigned" is tested first because it also contains "signed". A prefix matching
            // neither returns 0.
            if (parts[0].contains("unsigned")) {
                return new DiagnosisDataHelper().convDataUnsigned(convData, dts);
            } else if (parts[0].contains("signed")) {
                return new DiagnosisDataHelper().convDataSigned(convData, dts);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    public final String joinFrames(String key, String[] dataSet) {

        try {

            String result = null;
            StringBuilder stringBuilder = new StringBuilder();


            // key 가 포함된 프레임인지 체크
            // 포함되면 해당 문자열 합쳐주고 아니면 무시
            int count = 0;

            for (String data_set : dataSet) {
                if (data_set.contains(key)) {
                    count++;
                    // The last two characters of every frame are dropped.
                    String setData = data_set.substring(0, data_set.length() - 2);

                    int len = 8 + 4;
                    // Characters 6 to 7 are the fourth byte, after the 6-character key. A frame
                    // shorter than 8 characters throws and the method returns null.
                    String dataCheck = setData.substring(6, 8);

                    if (dataCheck.equals("43") || dataCheck.equals("47") || dataCheck.equals("4A")) { //DTC Data
                        len = 8;
                    } else { // extra data
                        len = 12;
                    }

                    // The first frame is kept whole. Later frames lose their leading 8 characters
                    // (43/47/4A) or 12 characters (others), so only their payload is appended.
                    if (count > 1) {
                        setData = setData.substring(len);
                    }
                    stringBuilder.append(setData);
                }
            }

            if (stringBuilder.length() != 0) {
                result = String.valueOf(stringBuilder);
            } else {
                return null;
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 응답 프레임을 byte 문자열 배열로 변환하는 공통 진입점.
     * [처리 순서]
     *  1. AT 프로토콜(ATSP1~5)과 DATA_FRAME_CHECK 설정값 조회
     *  2. checkConvertFrame – 설정값이 1이면 프레임 재조합
     *  3. ElseConnectDataConvert – 같은 헤더의 프레임 병합
     *  4. 음성 응답(7F) 프레임 제외 후 첫 번째 배열 반환
     *
     * @param data 응답 프레임 문자열 ('/'로 구분된 다중 프레임 포함 가능)
     * @return byte 문자열 배열 (dataArrayConverter 실행), 오류 시 NULL
     */
    public String[] dataParseStart(String data) {

        try {
            boolean frameCheck = false;
            try {
                Context context = AppContextHolder.getMainContext();
                if (context != null) {
                    String AtProtocol = AppSettings.getATProtocol(context);

                    // Frames are rebuilt only for ATSP1 to ATSP5 with DATA_FRAME_CHECK set to 1.
                    // If reading the settings fails, parsing goes on without rebuilding.
                    if (AtProtocol.equals("ATSP1")
                            || AtProtocol.equals("ATSP2")
                            || AtProtocol.equals("ATSP3")
                            || AtProtocol.equals("ATSP4")
                            || AtProtocol.equals("ATSP5")) {

                        // DATA_FRAME_CHECK : 1 -> 프레임 재조합 필요
                        int mCheck = AppSettings.getDataFrameCheck(context);

                        if (mCheck == 1) {
                            frameCheck = true;
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 프레임 재조합 설정이 켜진 경우 수행
            if (frameCheck) {
                data = this.checkConvertFrame(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            ArrayList<String> data_list = this.ElseConnectDataConvert(data);

            if (data_list != null) {

                for (String dataSet : data_list) {

                    if (dataSet != null) {

                        DataParser dts = new DataParser();
                        String[] dataArray = dts.dataArrayConverter(dataSet);

                        // 음성 응답 프레임(7F) 제외 후 반환
                        if (!dataArray[3].equals("7F")) {
                            return dataArray;
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 원시 데이터(hex bytes)를 문자열로 변환한다 (calc_type 0=hex raw, 2=ASCII).
     *
     * @param target 대상 파라미터 (data_pos, data_size, calc_type 포함)
     * @param data   응답 프레임 문자열
     * @return 변환된 문자열 값. 오류 시 NULL 반환
     */
    public final String decodeRawValue(Parameter target, String data) {

        try {

            String[] dts = this.dataParseStart(data);

            // 앞 3byte 이후 추출 위치 계산
            int startIdx = target.data_pos - 3;
            dts = Arrays.copyOfRange(dts, 3, dts.length);
            // There is no length check. A response too short for data_pos and data_size throws and
            // returns null.
            String[] realData = Arrays.copyOfRange(dts, startIdx, (startIdx + target.data_size));

            StringBuilder sb = new StringBuilder();

            // calc_type 0: 헥사 문자열 그대로 출력
            if (target.calc_type == 0) {

                for (String byteValue : realData) {
                    sb.append(byteValue);
                }
                return sb.toString();

                // calc_type 2: 각 hex byte → ASCII 문자로 변환
            } else if (target.calc_type == 2) {

                for (String byteValue : realData) {
                    // Each hex byte becomes the character with that code, so "41" gives 'A'.
                    sb.append((char) Integer.parseInt(byteValue, 16));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A calc_type other than 0 or 2 also returns null.
        return null;
    }

    /**
     * Parameter 실시간 데이터 변환 진입점.
     *
     * [처리 순서]
     *  1. negative 응답(7F) 검출 시 "-" 반환 + 푸시 배열 정리
     *  2. calc_type 분기:
     *     calc_type 1 : convertByRule – conv_rule 패턴 매칭 후 계산식 수행
     *     calc_type 0 : 헥사 원시값(raw byte string) 반환
     *     calc_type 2 : ASCII 문자열 변환 반환
     *  3. 알 수 없는 calc_type → -1 반환
     *
     * @param target 대상 파라미터 (calc_type, conv_rule, negative_func_type 포함)
     * @param data   응답 프레임 문자열
     * @return 변환된 파라미터 값. 음성 응답 시 "-", 오류 시 -1
     */
    public Object parseParameterValue(Parameter target, String data) {

        try {
            String negativeType = target.negative_func_type;
            NegativeResponseHandler negativeResponseHandler = new NegativeResponseHandler();

            // 음성 응답(7F) 프레임이면 대시(-) 반환
            if (negativeResponseHandler.isELSENegativeResponse(data, negativeType)) {

                // On a negative response the last push entry is removed before returning, as on
                // every successful branch below.
                new PushDataScheduler().removeLastPushArray();
                return "-";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns -1 here without touching the push array.
            return -1;
        }


        /**
         * #A. Parameter의 calc_type(계산법 type) 분류 작업
         * 0	    -	Binary 데이터 그대로 출력 처리
         * 1	    -	ConvRule에 연산 수식으로 계산
         * 2	    -	ASCII (각 바이트를 ASCII로 변환하여 출력)
         **/
        try {

            switch (target.calc_type) {

                // ### convRule 연산 수식으로 계산 ###
                case 1:

                    // The value is converted before the push entry is removed.
                    Object dataValue = this.convertByRule(target, data);

                    //Push data array size clear work
                    new PushDataScheduler().removeLastPushArray();
                    return dataValue;

                case 0:

                    String sData = this.decodeRawValue(target, data);

                    //Push data array size clear work
                    new PushDataScheduler().removeLastPushArray();
                    return sData;

                case 2:

                    String result = this.decodeRawValue(target, data);
                    //Push data array size clear work
                    new PushDataScheduler().removeLastPushArray();
                    return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Type Checker else calculate */
        return -1;
    }

}
