/*
 * Turns a raw response string from an ECU into a parameter value. parseParameterValue first checks
 * for a negative response, then uses calc_type to choose convertToString or calculateValue. Both
 * of those get a byte array from dataParseStart, which works in three steps:
 * can29ConnectDataConvert groups the "/"-separated frames by their first 8 characters, mergeFrames
 * joins the frames of each group, and DataParser splits each merged message. The data bytes start
 * at array index 4 and are offset by data_pos minus 1 or 2, depending on whether element 4 is
 * "10". The "Calc" branch reads and updates the static parameter list and map in
 * MonitoringFragment, which other code shares.
 */
package ecu.diag;

import diagnosis.DataParser;
import app.diagnostic.DiagnosisDataHelper;
import app.diagnostic.PushDataScheduler;
import expression.ExpressionCalculator;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import app.monitoring.MonitoringFragment;
import parameter.Parameter;

public final class DataConverter {
    /*
     *   2진값을 16진값으로 변환
     * */
    public static String binaryToHex(String input) {
        // Parses the text as base 2 and formats it as at least two uppercase hex digits, for
        // example "1010" gives 10, which gives "0A". Characters other than 0 and 1 make
        // Integer.parseInt throw to the caller.
        int parseInt = Integer.parseInt(input, 2);
        return String.format("%02X", parseInt, 16);
    }
    // 16진값을 8자리 2진 문자열로 변환 (실패 시 "00000000")
    public final String hexToBinaryPadded(String input) {
        String binaryString = null;
        try {
            // Gets binary digits through BigInteger, then reads that digit string as a decimal int
            // only so that %08d can pad it with zeros, for example "02" gives "10", then 10, then
            // "00000010". A binary string longer than ten digits does not fit in an int and ends
            // in the catch.
            BigInteger bigInt = new BigInteger(input, 16);
            int parseInt = Integer.parseInt(bigInt.toString(2));
            binaryString = String.format(Locale.ROOT, "%08d", parseInt);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including null or non-hex input, yields eight zero digits instead of an
            // exception.
            binaryString = "00000000";
        }
        return binaryString;
    }
    /**
     * bit type 에 따라 array 거꾸로
     */
    public final String[] reverseByBitType(String[] src, int bit_type) {
        String[] dst = null;
        // bit_type 0 returns the same array instance, 1 returns a reversed copy, and any other
        // value falls through and returns null.
        switch (bit_type) {
            case 0:
                return src;
            case 1:
                try {
                    dst = new String[src.length];
                    int len = src.length;
                    // Fills dst from the end of src, for example {A,B,C}: len 3 sets dst[0]=C, len
                    // 2 sets dst[1]=B, len 1 sets dst[2]=A.
                    while (len > 0) {
                        dst[src.length - len] = src[len - 1];
                        len = len - 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dst = null;
                }
                break;
        }
        return dst;
    }
    /*
        데이터 값 부문 수식 계산 작업 루틴 함수
    */
    public final Object calculateValue(Parameter parameter, String recv_data_str) {

        // Takes the text before the first ')' and removes '(', for example "(unsigned)X*0.5" gives
        // "unsigned". "unsigned" is tested before "signed" because it contains "signed". The Bit
        // checks below likewise test "Bit Mask" before plain "Bit".
        String fieldType = parameter.conv_rule.split("\\)")[0].replaceAll("\\(", ""); //(unsigned, Bit, Bit Mask, Value Mask

        // Stays null for a field type that matches no branch, and that null is what the method
        // returns.
        String calculatedValue = null;
        if (fieldType.contains("unsigned")) {
            return conversionExquationResult(parameter, recv_data_str);
        } else if (fieldType.contains("signed")) {
            return conversionExquationResult(parameter, recv_data_str);
        } else if (fieldType.contains("Bit Mask") || fieldType.contains("Value Mask") || fieldType.contains("Bit")) {
            // "-" is the result if parsing fails before any lookup, for example when
            // dataParseStart returns null and indexing it throws into the catch below.
            calculatedValue = "-";
            try {
                String[] receivedValues = dataParseStart(recv_data_str);
                //데이터
                String[] tempArray = Arrays.copyOfRange(receivedValues, 4, receivedValues.length);
                //수식
                String rule[] = parameter.conv_rule.split("\\)", 2);
                rule[0] = rule[0].replaceAll("\\(", "");
                if (rule[0].contains("Bit Mask")) {
                    // Each " / " piece is split at "=". Spaces are removed from the key, its first
                    // two characters are skipped and the rest is read as hex, so a key "0x04"
                    // gives 4 and the text after "=" is kept with its spaces.
                    String[] equations = rule[1].split(" / ");
                    String posititon_bit = "";
                    // For example data_pos 5 with element 4 not "10" gives 5 - 2 = 3, an index
                    // into tempArray.
                    int byte_num = parameter.data_pos - (receivedValues[4].equals("10") ? 1 : 2); // 2바이트 중 몇번째 바이트인가
                    // Clamps an index past the data to the last byte instead of failing.
                    if (byte_num >= tempArray.length) {
                        byte_num = tempArray.length - 1;
                    }

                    posititon_bit = hexToBinaryPadded(tempArray[byte_num]);//ex : 00000010
                    HashMap<Integer, String> bitMask_matchTable = new HashMap<Integer, String>();

                    for (String eachValues : equations) {
                        String[] xValueEqual = eachValues.split("=");
                        int offset = Integer.parseInt(xValueEqual[0].replace(" ", "").substring(2), 16);
                        String eachValue = xValueEqual[1];
                        bitMask_matchTable.put(offset, eachValue);

                    }

                    // Checks bits from the least significant one (character 7) upward and takes
                    // the table entry for the first set bit, so "00000100" stops at i=2 and looks
                    // up key 4. A set bit with no entry gives null. If no bit is set, the result
                    // is entry 0 with its spaces removed, or null.
                    for (int i = 0; i < posititon_bit.length(); i++) {
                        //LSB부터 비교함(Byte 0부터 시작)
                        if (posititon_bit.substring(7 - i, 8 - i).equals("1")) { // 1인지 비교
                            calculatedValue = bitMask_matchTable.get((int) Math.pow(2, i));
                            break;
                        } else {
                            calculatedValue = bitMask_matchTable.get(0);
                            if (calculatedValue != null) calculatedValue = calculatedValue.replaceAll(" ", "");
                        }

                    }

                } else if (rule[0].contains("Value Mask")) {
                    String[] equations = rule[1].split(" / ");
                    int byte_num = parameter.data_pos - (receivedValues[4].equals("10") ? 1 : 2);

                    // byte_num now holds the numeric value of the selected byte, for example "1A"
                    // gives 26, and this value is the lookup key.
                    byte_num = Integer.parseInt(tempArray[byte_num], 16);

                    //db에 있는 수식을 쪼갬 hashmap, value에 대한것을 정함 array[1]
                    String optional_byte_str = null;
                    HashMap<Integer, String> matchTable = new HashMap<>();
                    for (String eachValues : equations) {
                        try {
                            String[] xValueEqual = eachValues.split("=");
                            // Skips the first two characters of the space-free key, and keys with
                            // nothing after them are ignored.
                            String contain_stringValue = xValueEqual[0].replace(" ", "").substring(2);
                            if (contain_stringValue.equals("")) continue;
                            String eachValue = xValueEqual[1];
                            int keyValue = 0;
                            // A key containing "XX" is kept as the fallback text and also stored
                            // under -1.
                            if (contain_stringValue.contains("XX")) {
                                optional_byte_str = eachValue;
                                keyValue = -1;
                            } else {
                                try {
                                    // Keys that are not hex are skipped, and the remaining
                                    // equations are still read.
                                    keyValue = Integer.parseInt(contain_stringValue, 16);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            }

                            matchTable.put(keyValue, eachValue);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An exact byte match wins, then the XX fallback, and otherwise the result is
                    // null.
                    if (matchTable.containsKey(byte_num)) {
                        //db에서 동일한 값 찾음
                        calculatedValue = matchTable.get(byte_num);
                        if (calculatedValue != null) calculatedValue = calculatedValue.replaceAll(" ", "");
                    } else if (optional_byte_str != null) {
                        //optional 부분이 있을경우
                        calculatedValue = optional_byte_str.replaceAll(" ", "");
                    } else {
                        calculatedValue = null;
                    }
                } else if (rule[0].contains("Bit")) {
                    // Bits are selected by whether this text contains the bit's digit: the
                    // character at index i of the 8-digit string is bit 7-i. For example, text
                    // containing 5 and 4 with byte "30" ("00110000") gives "11", so realData is 3.
                    String position_bit_array = rule[0].split("=")[0];
                    int byte_num = parameter.data_pos - (receivedValues[4].equals("10") ? 1 : 2); // 2바이트 중 몇번째 바이트인가

                    // Returns "-" when the data area ends before byte_num plus data_size.
                    if (tempArray.length < byte_num + parameter.data_size) {
                        return calculatedValue;
                    }
                    String str = tempArray[byte_num];

                    int realData = 0;
                    try {
                        String binary = hexToBinaryPadded(str);
                        StringBuilder bitData = new StringBuilder();
                        for (int i = 0; i < binary.length(); i++) {
                            if (position_bit_array.contains(String.valueOf(7 - i)))
                                bitData.append(binary.substring(i, i + 1));
                        }
                        // With no selected bits, realData stays 0.
                        if (bitData.length() != 0) {
                            realData = Integer.parseInt(bitData.toString(), 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] equations = rule[1].split(" / ");
                    HashMap<Integer, String> matchTable = new HashMap<>();
                    for (String eachEquation : equations) {
                        String[] temp = eachEquation.split("=");
                        if (temp.length >= 2) {
                            // Keys here are read as decimal, unlike the hex keys of the two mask
                            // branches. A non-numeric key throws to the outer catch, and the
                            // result stays "-".
                            int position_bit_number = Integer.parseInt(temp[0].replaceAll(" ", ""));
                            String xValueEqual = temp[1];
                            matchTable.put(position_bit_number, xValueEqual);
                        }
                    }

                    // A value with no table entry gives null.
                    calculatedValue = matchTable.get(realData);
                    if (calculatedValue != null) calculatedValue = calculatedValue.replaceAll(" ", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fieldType.contains("Calc")) {
            try {
                String[] receivedValues = dataParseStart(recv_data_str);
                String RequestCmdInReceivedValue = "";
                // Which byte of the response identifies the related request depends on element 4,
                // as the sample frames show.
                if (receivedValues[4].equals("10")) {
                    //10 3E 74 7E 17 70 C0 00
                    RequestCmdInReceivedValue = receivedValues[7];
                } else {
                    //06 41 0F 7E 00 00
                    RequestCmdInReceivedValue = receivedValues[6];
                }

                Parameter EGRRequest_cmd = null;

                // Takes the first standard monitoring parameter whose request_cmd contains that
                // byte text as a substring.
                for (Parameter eachParameter : MonitoringFragment.monitoringSTDParameterArrayList) {
                    if (eachParameter.request_cmd.contains(RequestCmdInReceivedValue)) {
                        EGRRequest_cmd = eachParameter;
                        break;
                    }

                }
                if (EGRRequest_cmd != null) {
                    // Uses the same offset rule as the other decoders, but with the matched
                    // parameter's data_pos and data_size.
                    int data_start_pos = EGRRequest_cmd.data_pos - (receivedValues[4].equals("10") ? 1 : 2);
                    String[] tempArray = Arrays.copyOfRange(receivedValues, 4, receivedValues.length);
                    if (tempArray.length >= (data_start_pos + EGRRequest_cmd.data_size)) {
                        String[] targetData = Arrays.copyOfRange(tempArray, data_start_pos, data_start_pos + EGRRequest_cmd.data_size);
                        targetData = reverseByBitType(targetData, EGRRequest_cmd.bit_type);
                        String[] rules = EGRRequest_cmd.conv_rule.split("\\)");
                        String direction = rules[0];
                        String expressioneqations = rules[1];
                        // The unsigned conversion is used whatever the direction text says. The
                        // new value also replaces that parameter's entry in the shared map under
                        // its _id, so other readers of the map see it.
                        EGRRequest_cmd.value = new DiagnosisDataHelper().convDataUnsigned(expressioneqations, targetData);
                        MonitoringFragment.monitoringSTDParameterMap.put(EGRRequest_cmd._id, EGRRequest_cmd);
                    } else {
                        // calculatedValue is still null here, so too little data returns null.
                        return calculatedValue;
                    }
                } else {
                    return calculatedValue;
                }
                // The fixed keys below are _id values looked up in the shared map. A missing entry
                // or missing value returns null.
                Map<Integer, Parameter> parameterHashMap = MonitoringFragment.monitoringSTDParameterMap;
                if (parameter.request_cmd.equals("01 0B")) {
                    Parameter X = parameterHashMap.get(14);
                    Parameter Y = parameterHashMap.get(69);

                    if (X == null || Y == null || X.value == null || Y.value == null)
                        return calculatedValue;

                    // Uses the third "_"-separated piece of conv_rule as the formula, replaces
                    // every X and Y with the values' text, evaluates it and returns it as a float
                    // string, for example 2.5 gives "2.5".
                    String conv_eq = parameter.conv_rule.split("_")[2].replaceAll("X", String.valueOf(X.value)).replaceAll("Y", String.valueOf(Y.value));

                    ExpressionCalculator expressionCalculator = new ExpressionCalculator(conv_eq);
                    double result = expressionCalculator.calculate();
                    calculatedValue = String.valueOf((float) result);
                } else if (parameter.request_cmd.equals("01 62")) {
                    Parameter X = parameterHashMap.get(128);
                    Parameter Y = parameterHashMap.get(129);

                    if (X == null || Y == null || X.value == null || Y.value == null)
                        return calculatedValue;
                    String conv_eq = parameter.conv_rule.split("_")[2].replaceAll("X", String.valueOf(X.value)).replaceAll("Y", String.valueOf(Y.value));

                    ExpressionCalculator expressionCalculator = new ExpressionCalculator(conv_eq);
                    double result = expressionCalculator.calculate();
                    calculatedValue = String.valueOf((float) result);
                } else if (parameter.request_cmd.equals("01 63")) {
                    Parameter X = parameterHashMap.get(15);
                    Parameter Y = parameterHashMap.get(128);
                    Parameter Z = parameterHashMap.get(129);

                    if (X == null || Y == null || Z == null || X.value == null || Y.value == null || Z.value == null)
                        return calculatedValue;
                    // X is replaced first, then Y, then Z, each by plain text replacement on the
                    // result of the previous one.
                    String conv_eq = parameter.conv_rule.split("_")[2].replaceAll("X", String.valueOf(X.value)).replaceAll("Y", String.valueOf(Y.value)).replaceAll("Z", String.valueOf(Z.value));

                    ExpressionCalculator expressionCalculator = new ExpressionCalculator(conv_eq);
                    double result = expressionCalculator.calculate();
                    calculatedValue = String.valueOf((float) result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A "Calc" parameter whose request_cmd matches none of the three commands also ends here
        // with null.
        return calculatedValue;
    }
    /*    CAN 29bit 멀티프레임 연결 부문 작업 함수
     *    입력 : 받은 문자열 데이터
     *    출력 : 멀티프레임 연결한 Array List
     */

    public ArrayList<String> can29ConnectDataConvert(String recvData_str) {
        // Null input reaches the final return null. Non-null input always returns a list, which is
        // empty when no frame has at least 8 characters.
        try {
            ArrayList<String> header_list = new ArrayList<>();
            if (recvData_str != null) {
                String[] split_str = recvData_str.split("/");
                HashMap<String, ArrayList<String>> frames = new HashMap<>();
                for (String data_str : split_str) {
                    //slice 0~8
                    if (data_str.length() < 8) {
                        continue;
                    }
                    String header_str = data_str.substring(0, 8);
                    // Frames with the same first 8 characters share one list in arrival order. The
                    // groups themselves come out in HashMap order, not arrival order.
                    ArrayList<String> str_arr = frames.get(header_str);
                    if (str_arr == null) {
                        str_arr = new ArrayList<String>();
                    }
                    str_arr.add(data_str);
                    frames.put(header_str, str_arr);
                }
                //연결작업

                for (Map.Entry<String, ArrayList<String>> entry : frames.entrySet()) {
                    ArrayList<String> strings = frames.get(entry.getKey());
                    if (strings != null) {
                        // A group that merges to null is left out of the list.
                        String mergedData = this.mergeFrames(entry.getKey(), strings.toArray(new String[strings.size()]));
                        if (mergedData != null) {
                            header_list.add(mergedData);
                        }
                    }
                }

                return header_list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }
    /*    수식의 계산결과를 도출하는 함수
     *    입력 : param : Parameter Object
     *          reculeData_str : 받은 데이터
     *    출력 : null, 계산결과
     */

    public Object conversionExquationResult(Parameter param, String reculeData_str) {
        try {
            String[] dataArray = dataParseStart(reculeData_str);
            String[] receivedValues = dataArray;
            String[] tempArray = Arrays.copyOfRange(dataArray, 4, receivedValues.length);
            // Same offset as calculateValue, for example data_pos 4 with element 4 "10" gives
            // index 3 in tempArray.
            int data_start_pos = param.data_pos - (receivedValues[4].equals("10") ? 1 : 2);
            int start_pos = data_start_pos;
            int end_pos = param.data_size;

            // end_pos is the byte count. Too few bytes return null, and a direction that is
            // neither unsigned nor signed falls through to return 0, as any exception does.
            if (tempArray.length >= (start_pos + end_pos)) {
                String[] targetData = Arrays.copyOfRange(tempArray, start_pos, start_pos + end_pos);
                // A bit_type other than 0 or 1 makes targetData null before conversion.
                targetData = reverseByBitType(targetData, param.bit_type);
                //rules[0] : 부호 방식 (unsigned, signed), rules[1] : 수식
                String[] rules = param.conv_rule.split("\\)");
                String direction = rules[0]; //ex : unsigned
                String expressioneqations = rules[1];
                if (direction.contains("unsigned")) {
                    return new DiagnosisDataHelper().convDataUnsigned(expressioneqations, targetData);
                } else if (direction.contains("signed")) {
                    return new DiagnosisDataHelper().convDataSigned(expressioneqations, targetData);
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /*    CAN 29bit 멀티프레임 연결 부문 작업 함수
     *    입력 : header string, 받은 문자열 데이터 들의 list
     *    출력 : 멀티프레임 연결한 string
     */

    public final String mergeFrames(String header_str, String[] splited_recv_str) {
        try {
            // sequence holds the hex counter (characters 8-10) of the last accepted continuation
            // frame, and -1 means none has been accepted yet.
            int sequence = -1;
            int cnt = 0;
            StringBuilder stringBuilder = new StringBuilder();
            boolean isError = false;
            for (String data_str : splited_recv_str) {
                String return_data = data_str;
                //7F 값이 오면 해당 프레임은 건너뜀
                if (return_data.substring(10, 12).contains("7F") && !return_data.substring(8, 9).equals("2")) {
                    continue;
                }
                // For groups built by can29ConnectDataConvert, every frame starts with header_str,
                // so this holds for each one.
                if (return_data.contains(header_str)) {
                    cnt++;
                    try {
                        //채널 두개이상에서 오는 부문을 첫번째 데이터만 가져오는 부문.
                        if (cnt > 1) {
                            //오류나면 데이터 가져오지않도록
                            if (isError) {
                                // After a break in the counter, isError stays set and every later
                                // frame in the group is dropped. Only the first frame and the
                                // unbroken run after it are joined.
                                return_data = null;
                            } else {
                                //최초 데이터 부터 시작해서 연결된 데이터만 가져옴
                                if (sequence != -1) {
                                    //현재 보다 frame이 1클 경우
                                    if ((sequence + 1) == Integer.parseInt(return_data.substring(8, 10), 16)
                                            //frame이 2F 에서 20 으로 넘어가는 경우
                                            || (sequence == Integer.parseInt("2F", 16) && Integer.parseInt(return_data.substring(8, 10), 16) == Integer.parseInt("20", 16))) {
                                        // Accepts the next counter or a wrap from 2F to 20, for
                                        // example 21, 22, ..., 2F, 20, 21. Header and counter (the
                                        // first 10 characters) are cut off before appending.
                                        sequence = Integer.parseInt(return_data.substring(8, 10), 16);
                                        return_data = return_data.substring(10);
                                    } else {
                                        //다르면 연결하지 않도록
                                        isError = true;
                                        return_data = null;
                                    }
                                } else {
                                    //첫번쨰 영역인 21부터 시작하는지 여부 확인
                                    if (Integer.parseInt(return_data.substring(8, 10), 16) == Integer.parseInt("21", 16)) {
                                        //첫번째 data가 21이면 return data로 사용 // start가 21이아니면 연결 不
                                        sequence = Integer.parseInt(return_data.substring(8, 10), 16);
                                        // The frame after the first must carry counter 21,
                                        // otherwise nothing more is joined. The first frame itself
                                        // is appended whole, header included.
                                        return_data = return_data.substring(10);
                                    } else {
                                        //다르면 연결하지 않도록
                                        isError = true;
                                        return_data = null;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (return_data != null) stringBuilder.append(return_data);
                }
            }
            // An empty result, for example when every frame was skipped, returns null.
            if (stringBuilder.length() != 0) return String.valueOf(stringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*    데이터 배열 변환 함수
     *    입력 : 받은 문자열데이터
     *    출력 : 7F 가 아닌 첫번째 메시지 배열
     */

    public String[] dataParseStart(String recv_data_str) {
        try {
            ArrayList<String> mergedData = can29ConnectDataConvert(recv_data_str);
            if (mergedData != null) {
                for (String recv_data : mergedData) {
                    if (recv_data != null) {
                        String[] dataArray = new DataParser().dataArrayConverter(recv_data);
                        // Returns the first merged message whose element 5 is not "7F". If every
                        // message has that value, none exist, or anything fails, the result is
                        // null. Callers then throw on indexing it and end in their own catch.
                        if (!dataArray[5].equals("7F")) return dataArray;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
        받는 패킷 중 Parameter Tag 에 따라 분리해서 값을 반환하는 함수
        입력 : parameter : Parameter Object
              recvData_str : 받은 데이터
        출력 : 변환한 문자열, null
     */
    public final String convertToString(Parameter parameter, String recvData_str) {
        try {
            String[] dataArray = dataParseStart(recvData_str);
            // Removes the first four elements so that startpoint, computed with the usual 1-or-2
            // offset, indexes the data bytes.
            String[] actualData = Arrays.copyOfRange(dataArray, 4, dataArray.length);
            //offset
            int startpoint = parameter.data_pos - (dataArray[4].equals("10") ? 1 : 2);
            //데이터
            actualData = Arrays.copyOfRange(actualData, startpoint, startpoint + parameter.data_size);

            StringBuilder builder = new StringBuilder();
            // calc_type 0 joins the hex strings, {"31","32"} giving "3132". Type 2 turns each byte
            // into a char, giving "12". Type 1 and any other value return null.
            switch (parameter.calc_type) {
                case 0:
                    //조합부문
                    for (String data : actualData) {
                        builder.append(data);
                    }
                    return builder.toString();
                case 1:
                    //계산부문
                    break;
                case 2:
                    for (String data : actualData) {
                        char c = (char) Integer.parseInt(data, 16);
                        builder.append(c);
                    }
                    return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /*
        각 Parameter 의 상세 수식에 따라 계산 처리하는 함수
        입력 :
                parameter : Parameter Object
                recvData_str : 받은 데이터
        출력 :
              네거티브 응답이면 "-", 계산 결과, 실패시 -1

     */

    public Object parseParameterValue(Parameter parameter, String recvData_str) {
        try {
            String negativeData = parameter.negative_func_type;

            //네거티브 체크 부문 수행
            if (new NegativeResponseHandler().isCAN29NegativeResponse(recvData_str, negativeData)) {
                new PushDataScheduler().removeLastPushArray();
                //기존 항목 제거후 "-" 반환
                return "-";
            }

            switch (parameter.calc_type) {
                case 0:
                case 2:
                    //문자열로 변환 작업
                    String str = convertToString(parameter, recvData_str);
                    new PushDataScheduler().removeLastPushArray();
                    return str;
                case 1:
                    Object value = calculateValue(parameter, recvData_str);
                    new PushDataScheduler().removeLastPushArray();
                    return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
