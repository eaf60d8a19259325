/*
 * Decodes raw OBD responses into parameter values. A response string of "/"-separated frames is
 * grouped by header, and each group is joined into one payload (splitByHeader, joinPayload).
 * dataParseStart converts those payloads through DataParser and keeps the first one that is not a
 * 7F negative response. parseParameterValue is the entry point: it screens out negative responses,
 * then, depending on calc_type, either converts bytes with a numeric, mask, bit or formula rule
 * taken from the parameter's conv_rule, or returns the bytes as hex or ASCII text. The formula
 * path reads and writes MonitoringFragment's shared standard-parameter map, so its results depend
 * on values stored by earlier calls.
 */
package ecu.diag;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import expression.ExpressionCalculator;
import diagnosis.DataParser;
import app.diagnostic.DiagnosisDataHelper;
import app.diagnostic.PushDataScheduler;
import app.monitoring.MonitoringFragment;
import parameter.Parameter;
import sorting.HeaderComparator;

public final class ObdResponseParser
{
    /**
     * Parses the binary digits and prints the value as at least two upper-case hex digits; for
     * example, "1010" gives "0A".
     */
    public static String binaryToHex(String binary)
    {
        return String.format("%02X", Integer.parseInt(binary, 2), 16);
    }

    // Groups the "/"-separated frames by their 3-character header and joins each group into one payload
    public final ArrayList<String> splitByHeader(String rawData)
    {
        try
        {
            if (rawData != null)
            {
                // For input "7E8aa/7E9bb/7E8cc", the two 7E8 frames form one group and the 7E9
                // frame another, and each group becomes a single string from joinPayload.
                String[] allData = rawData.split("/");
                ArrayList<String> splitDataArray = new ArrayList<>();
                // Because the TreeMap is ordered by HeaderComparator, output order follows the
                // headers rather than arrival order, while frames within one header keep their
                // arrival order.
                Map<String, ArrayList<String>> map = new TreeMap<>(HeaderComparator.INSTANCE);

                for (String str : allData)
                {
                    // A frame shorter than three characters has no header and is dropped.
                    if (str.length() < 3) continue;

                    String currentPrefix = str.substring(0, 3);

                    ArrayList<String> tempArray = map.get(currentPrefix);
                    if(tempArray == null)
                        tempArray = new ArrayList<>();

                    tempArray.add(str);

                    map.put(currentPrefix, tempArray);
                }

                for (Map.Entry<String, ArrayList<String>> entry : map.entrySet())
                {
                    ArrayList<String> temp = map.get(entry.getKey());
                    if (temp == null)
                        continue;

                    String[] tempArray = new String[temp.size()];
                    tempArray = temp.toArray(tempArray);

                    String tempStr = joinPayload(entry.getKey(), tempArray);
                    splitDataArray.add(tempStr);
                }
                return splitDataArray;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Null is returned both for null input and for any exception during splitting or joining.
        return null;
    }

    // Converts a hex byte into an 8-digit binary string
    public final String hexToBinary(String raw)
    {
        try
        {
            // Expects one byte. The binary digits of "0A" are "1010"; these are read back as the
            // decimal number 1010 only so that %08d can pad them to "00001010".
            BigInteger bigInteger = new BigInteger(raw, 16);
            int length = Integer.parseInt(bigInteger.toString(2));
            return String.format(Locale.ROOT, "%08d", length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A parse failure yields all-zero bits, so callers see no set bit instead of an exception.
        return "00000000";
    }

    /**
     * Mode 0 returns the same array, mode 1 returns a reversed copy (for example, [A,B,C] becomes
     * [C,B,A]), and any other mode returns null.
     */
    public final String[] applyBitOrder(String[] dataArray, int i)
    {
        if (i == 0)
            return dataArray;
        if (i == 1)
        {
            try
            {
                String[] reverseArray = new String[dataArray.length];
                int j = dataArray.length;
                while (j > 0)
                {
                    // j counts down from the length, so the last source element fills index 0.
                    reverseArray[dataArray.length - j] = dataArray[j - 1];
                    --j;
                }
                return reverseArray;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Cuts the parameter's bytes out of the parsed response and converts them with
     * DiagnosisDataHelper. It returns null when the payload is too short, and 0 when the rule
     * names neither signed nor unsigned or when anything throws.
     */
    public Object conversionExquationResult(Parameter parameter, String str)
    {
        try
        {
            String[] dataParseStart = this.dataParseStart(str);
            int data_pos = parameter.data_pos;
            // data_pos is reduced by 1 when element 2 of the parsed array is "10", and by 2
            // otherwise. For example, data_pos 4 gives offset 3 or 2 into bData, which starts at
            // parsed element 2.
            int offset = data_pos - (!dataParseStart[2].equals("10") ? 2 : 1);
            String[] bData = Arrays.copyOfRange(dataParseStart, 2, dataParseStart.length);
            if (bData.length < offset + parameter.data_size)
            {
                return null;
            }
            int data_size = parameter.data_size;
            dataParseStart = Arrays.copyOfRange(bData, offset, offset + data_size);
            dataParseStart = this.applyBitOrder(dataParseStart, parameter.bit_type);
            // The part of conv_rule before the first ")" names the type; the part after it is
            // passed to the converter.
            String[] split = parameter.conv_rule.split("\\)");
            String firstStr = split[0];
            String secondStr = split[1];
            // The unsigned test must come first because "unsigned" also contains "signed".
            if (firstStr.contains("unsigned"))
            {
                return new DiagnosisDataHelper().convDataUnsigned(secondStr, dataParseStart);
            }
            else if (firstStr.contains("signed"))
            {
                return new DiagnosisDataHelper().convDataSigned(secondStr, dataParseStart);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Dispatches on the rule type, which is the text before the first ")" with "(" removed. Signed
     * and unsigned rules go to conversionExquationResult, mask and bit rules map a byte to a
     * label, and Calc evaluates a formula over shared parameter values; any other type gives null.
     */
    public final Object calculateValue(Parameter parameter, String str)
    {
        String remove = parameter.conv_rule.split("\\)")[0].replaceAll("\\(", "");
        if (remove.contains("unsigned"))
        {
            return conversionExquationResult(parameter, str);
        }
        else if (remove.contains("signed"))
        {
            return conversionExquationResult(parameter, str);
        }
        else if (remove.contains("Bit Mask") || remove.contains("Value Mask") || remove.contains("Bit"))
        {
            // The result stays "-" if the Bit branch finds too few payload bytes or if an
            // exception is thrown before a result is assigned.
            String result = "-";
            try
            {
                String[] parsed = dataParseStart(str);
                String[] payload = Arrays.copyOfRange(parsed, 2, parsed.length);

                // Splitting with limit 2 keeps every ")" after the first inside the label list.
                String[] ruleParts = parameter.conv_rule.split("\\)", 2);
                ruleParts[0] = ruleParts[0].replaceAll("\\(", "");

                // Bit Mask must be tested before the plain Bit case below, because its text would
                // also pass that test.
                if (ruleParts[0].contains("Bit Mask"))
                {
                    // Bit Mask method
                    String[] maskEntries = ruleParts[1].split(" / ");
                    // The index is clamped to the last payload byte, so a short payload reads its
                    // final byte instead of going out of range.
                    int index = parameter.data_pos - (!parsed[2].equals("10") ? 2 : 1);

                    if (index >= payload.length)
                        index = payload.length - 1;

                    String bin = hexToBinary(payload[index]);

                    Map<Integer, String> bitMaskData = new HashMap<>();
                    for (String temp : maskEntries)
                    {
                        String[] tempSplit = temp.split("=");
                        // Each entry has the form hex key = label. Spaces are removed and the
                        // first two characters dropped before the key is parsed as hex.
                        String hex = tempSplit[0].replace(" ", "").substring(2);
                        int value = Integer.parseInt(hex, 16);
                        bitMaskData.put(value, tempSplit[1]);
                    }

                    // The lowest set bit selects the entry; without any set bit the entry for 0 is used
                    for (int x = 0; x < bin.length(); ++x)
                    {
                        // substring(7 - x, 8 - x) reads bit x counting from the least significant
                        // end. For "0C" = 00001100, bits 0 and 1 are clear and bit 2 is set, so
                        // the label keyed 4 is returned.
                        String sub = bin.substring(7 - x, 8 - x);
                        if (sub.equals("1"))
                        {
                            // This label is returned as stored, whereas the zero-key label below
                            // has its spaces stripped.
                            return bitMaskData.get((int) Math.pow(2, x));
                        }
                    }

                    result = bitMaskData.get(0);
                    if (result != null)
                        result = result.replaceAll(" ", "");
                }
                else if (ruleParts[0].contains("Value Mask"))
                {
                    // Value Mask method
                    String[] vmd = ruleParts[1].split(" / ");

                    String dataHex = payload[parameter.data_pos - (!parsed[2].equals("10") ? 2 : 1)];
                    int dataValue = Integer.parseInt(dataHex, 16);

                    Map<Integer, String> VoltMaskData = new HashMap<>();
                    String middle = null;

                    for (String v : vmd)
                    {
                        // Each entry is parsed in its own try block, so a malformed entry is
                        // skipped while the rest still load.
                        try
                        {
                            String[] tempVData = v.split("=");
                            String hex = tempVData[0].replace(" ", "").substring(2);
                            if (hex.equals("")) continue;

                            int value;
                            // An XX key marks the default label, which is used when the byte
                            // matches no explicit key.
                            if (hex.contains("XX"))
                            {
                                value = -1;
                                middle = tempVData[1];
                            }
                            else
                            {
                                value = Integer.parseInt(hex, 16);
                            }
                            VoltMaskData.put(value, tempVData[1]);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // An exact byte match is tried first, then the XX default; otherwise the
                    // result is null.
                    if (VoltMaskData.containsKey(dataValue))
                    {
                        result = VoltMaskData.get(dataValue);
                        if (result != null)
                            result = result.replaceAll(" ", "");
                    }
                    else if (middle != null)
                    {
                        result = middle.replaceAll(" ", "");
                    }
                    else
                    {
                        result = null;
                    }
                }
                else if (ruleParts[0].contains("Bit"))
                {
                    // The bit numbers are taken from the text before "=" in the type part.
                    String bit = ruleParts[0].split("=")[0];
                    int data_pos = parameter.data_pos;
                    int offset = data_pos - (!parsed[2].equals("10") ? 2 : 1);

                    if (payload.length >= offset + parameter.data_size)
                    {
                        String target = payload[offset];
                        String conv;
                        // intNum stays 0 when no bit is named or the conversion fails, which then
                        // selects the label keyed 0.
                        int intNum = 0;

                        try
                        {
                            String bin = hexToBinary(target);
                            StringBuilder resultBinary = new StringBuilder();
                            for (int x = 0; x < bin.length(); ++x)
                            {
                                // A bit is kept when its digit appears in that text, and bits are
                                // collected from 7 down to 0. For byte "34" = 00110100 with bits 5
                                // and 4 named, the result is "11", which is 3.
                                if (bit.contains(String.valueOf(7 - x)))
                                {
                                    resultBinary.append(bin, x, x + 1);
                                }
                            }
                            conv = resultBinary.toString();
                            if (conv.length() != 0)
                            {
                                intNum = Integer.parseInt(conv, 2);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        String[] vmd = ruleParts[1].split(" / ");

                        Map<Integer, String> BitMaskData = new HashMap<>();
                        for (String v : vmd)
                        {
                            String[] tempVData = v.split("=");
                            if (tempVData.length >= 2)
                            {
                                // These keys are decimal, unlike the hex keys of the mask rules;
                                // entries without "=" are skipped.
                                int value = Integer.parseInt(tempVData[0].replaceAll(" ", ""));
                                BitMaskData.put(value, tempVData[1]);
                            }
                        }

                        result = BitMaskData.get(intNum);
                        if (result != null)
                            result = result.replaceAll(" ", "");
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }
        else if (remove.contains("Calc"))
		{
            try
            {
                String[] dataParseStart = this.dataParseStart(str);
                // The command byte comes from element 5 when element 2 is "10", and from element 4
                // otherwise, shifting by one like the data offset.
                String cmd = dataParseStart[(dataParseStart[2].equals("10") ? 5 : 4)];
                Parameter stdParameter = null;

                // The first standard parameter whose request_cmd contains that byte is used; if
                // none matches, the method returns null.
                for (Parameter temp : MonitoringFragment.monitoringSTDParameterArrayList)
                {
                    if (!temp.request_cmd.contains(cmd))
                        continue;

                    stdParameter = temp;
                    break;
                }

                if (stdParameter != null)
				{
                    int offset = stdParameter.data_pos - (!dataParseStart[2].equals("10") ? 2 : 1);
                    String[] dataArray = Arrays.copyOfRange(dataParseStart, 2, dataParseStart.length);

                    if (dataArray.length >= (offset + stdParameter.data_size))
                    {
                        dataParseStart = Arrays.copyOfRange(dataArray, offset, offset + stdParameter.data_size);
                        dataParseStart = this.applyBitOrder(dataParseStart, stdParameter.bit_type);
                        String[] split = stdParameter.conv_rule.split("\\)");
                        remove = split[0];
                        String secondStr = split[1];

                        // The freshly decoded value is written to the shared map under that
                        // parameter's id, so this formula and later ones can read it.
                        stdParameter.value = new DiagnosisDataHelper().convDataUnsigned(secondStr, dataParseStart);
                        MonitoringFragment.monitoringSTDParameterMap.put(stdParameter._id, stdParameter);

                        Map<Integer, Parameter> vehicleCalculations = MonitoringFragment.monitoringSTDParameterMap;

                        // Each supported command reads fixed map entries as X and Y (plus Z for 01
                        // 63). If an entry was never stored, or has no value, the result is null,
                        // so those inputs must already have been decoded from earlier responses.
                        if(parameter.request_cmd.equals("01 0B"))
                        {
                            Parameter X = vehicleCalculations.get(14);
                            Parameter Y = vehicleCalculations.get(69);

                            if (X != null && Y != null && X.value != null && Y.value != null)
                            {
                                // The formula is the third "_"-separated segment of conv_rule.
                                // With X = 2 and Y = 3, "X*Y" becomes "2*3" and the method returns
                                // "6.0".
                                secondStr = parameter.conv_rule.split("_")[2];

                                String xReplace = secondStr.replaceAll("X", String.valueOf(X.value));
                                String yReplace = xReplace.replaceAll("Y", String.valueOf(Y.value));

                                ExpressionCalculator converseNum = new ExpressionCalculator(yReplace);
                                return String.valueOf((float) converseNum.calculate());
                            }
                            else
                            {
                                return null;
                            }
                        }
                        else if(parameter.request_cmd.equals("01 62"))
                        {
                            Parameter X = vehicleCalculations.get(128);
                            Parameter Y = vehicleCalculations.get(129);

                            if (X != null && Y != null && X.value != null && Y.value != null)
                            {
                                secondStr = parameter.conv_rule.split("_")[2];

                                String xReplace = secondStr.replaceAll("X", String.valueOf(X.value));
                                String yReplace = xReplace.replaceAll("Y", String.valueOf(Y.value));

                                ExpressionCalculator converseNum = new ExpressionCalculator(yReplace);
                                return String.valueOf((float) converseNum.calculate());
                            }
                            else
                            {
                                return null;
                            }
                        }
                        else if(parameter.request_cmd.equals("01 63"))
                        {
                            Parameter X = vehicleCalculations.get(15);
                            Parameter Y = vehicleCalculations.get(128);
                            Parameter Z = vehicleCalculations.get(129);

                            if (X != null && Y != null && Z != null && X.value != null && Y.value != null && Z.value != null)
                            {
                                secondStr = parameter.conv_rule.split("_")[2];

                                // Substitution runs in X, Y, Z order on the plain text and
                                // replaces every occurrence of each letter.
                                String xReplace = secondStr.replaceAll("X", String.valueOf(X.value));
                                String yReplace = xReplace.replaceAll("Y", String.valueOf(Y.value));
                                String zReplace = yReplace.replaceAll("Z", String.valueOf(Z.value));

                                ExpressionCalculator converseNum = new ExpressionCalculator(zReplace);
                                return String.valueOf((float) converseNum.calculate());
                            }
                            else
                            {
                                return null;
                            }
                        }
                        else
                        {
                            // Any other Calc command yields null.
                            return null;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        return null;
    }

    // Returns the first converted payload that is not a negative response (0x7F)
    public String[] dataParseStart(String str)
	{
        try
        {
            ArrayList<String> allList = splitByHeader(str);

            if(allList != null)
            {
                for (String s : allList)
                {
                    if (s == null)
                        continue;

                    String[] dataParseStart = new DataParser().dataArrayConverter(s);

                    // Element 3 is compared with 7F; a later payload is tried only when every
                    // earlier one was negative, and null is returned if none qualifies.
                    if (!dataParseStart[3].equals("7F"))
                    {
                        return dataParseStart;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    // Concatenates the frames of one header, dropping the frame prefix of every frame after the first
    public final String joinPayload(String whatHeader, String[] payloadList)
	{
        try
        {
            StringBuilder stb = new StringBuilder();
            String currentHeader;
            // repeat counts matching frames so that only the first frame keeps its leading five
            // characters.
            int repeat = 0;

            for (String currentPayload : payloadList)
            {
                currentHeader = currentPayload.substring(0, 3);

                // Frames whose first three characters do not contain whatHeader are ignored.
                if (currentHeader.contains(whatHeader))
                {
                    repeat++;

                    if (repeat > 1)
                    {
                        currentPayload = currentPayload.substring(5);
                    }

                    stb.append(currentPayload);
                }
            }

            if (stb.length() != 0)
            {
                String toDecimal = stb.toString();
                // The header at the start is rewritten as four hex digits, so "7E8" becomes
                // "07E8"; only the first occurrence is replaced.
                toDecimal = toDecimal.replaceFirst(whatHeader, String.format("%04X", Integer.parseInt(whatHeader, 16)));
                return toDecimal;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Null is returned when no frame matched or when anything throws.
        return null;
    }

    /**
     * Copies data_size bytes at the parameter's offset, using the same offset rule as the numeric
     * path, and returns them as hex text or as ASCII. calc_type values other than 0 and 2 give
     * null.
     */
    public final String extractDataString(Parameter data, String received)
    {
        String resultForms=null;
        try
        {
            String[] hexArray = dataParseStart(received);
            int pos = data.data_pos - (!hexArray[2].equals("10") ? 2 : 1);
            String[] payload = Arrays.copyOfRange(hexArray, 2, hexArray.length);
            payload = Arrays.copyOfRange(payload, pos, pos + data.data_size);

            int calcType = data.calc_type;
            StringBuilder stringBuilder = new StringBuilder();

            if (calcType == 0) // receivedData as String
            {
                for (String dataForms : payload)
                {
                    stringBuilder.append(dataForms);
                }
                resultForms = stringBuilder.toString();
            }
            else if (calcType == 2) // String Value : receivedValue in ASCII
            {
                for (String aPayload : payload)
                {
                    // Each hex byte becomes one character; for example, "41" becomes 'A'.
                    stringBuilder.append((char) Integer.parseInt(aPayload, 16));
                }
                resultForms = stringBuilder.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resultForms;
    }

    /**
     * Returns "-" for a negative response, the converted value for calc_type 1, a string for
     * calc_type 0 or 2, and -1 for any other type or when something throws.
     */
    public Object parseParameterValue(Parameter parameter, String response)
	{
        try
        {
            // Negative response: nothing to parse
            String negativeType = parameter.negative_func_type;
            if (new NegativeResponseHandler().isNegativeResponse(response, negativeType))
            {
                // removeLastPushArray runs after every handled response, negative or not, but not
                // for an unknown calc_type or after an exception.
                new PushDataScheduler().removeLastPushArray();
                return "-";
            }

            switch (parameter.calc_type)
            {
                case 1:                             // converted value
                    Object calculatedData = calculateValue(parameter, response);
                    new PushDataScheduler().removeLastPushArray();
                    return calculatedData;
                case 0:
                case 2:                             // String
                    String generatedData = extractDataString(parameter, response);
                    new PushDataScheduler().removeLastPushArray();
                    return generatedData;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }
}
