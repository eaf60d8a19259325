/*
 * Turns a diagnostic response into sorted trouble codes. convertDTCCode tokenizes the raw text and
 * picks the standard or extended layout from the first token of the request command. It then cuts
 * the tokens into fixed-size records using the data_pos, data_size and data_skip_size fields of
 * the PelviZo. The matching decode method joins each record, maps its first hex digit to a
 * two-character prefix and splits off the status text. The matching sort method then puts codes
 * into groups by status bits and posts three lists to the diagnosis handler. Each stage catches
 * and prints its own exceptions, so a failing stage ends the chain without posting and nothing
 * reaches the caller.
 */
package diagnostics;

import android.os.Handler;

import app.pelvizo.PelviZo;
import diagnosis.DiagnosisFragment;
import app.ecu.DtcEcuCode;
import app.log.DebugLog;
import ecu.diag.ObdResponseParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parses DTC response frames: sorts confirmed / pending / permanent
 * codes from raw response strings, then decodes hex bytes into P/C/B/U codes.
 */
public final class DtcDecoder {

    /**
     * Sorts standard DTC codes by status byte into confirmed / pending / permanent groups
     * and posts them to {@link DiagnosisFragment#diagnosisHandler}.
     */
    public final void sortDtcByStatus(ArrayList<String> listDtcCodeStatus, PelviZo pelviZo) {
        try {
            final ArrayList<DtcEcuCode> listConfirmDTC = new ArrayList<>();
            final ArrayList<DtcEcuCode> listPendingDTC = new ArrayList<>();
            final ArrayList<DtcEcuCode> listPermanentDTC = new ArrayList<>();
            for (String s : listDtcCodeStatus) {
                // Each entry is the 5-character code followed by the status hex, e.g. P0143 then
                // 28.
                String strCode = s.substring(0, 5);
                // The cast keeps the low 8 bits, so status text such as 1AF is read as 0xAF. Empty
                // status text makes parseInt throw, which drops the whole batch unposted. Example:
                // 0x28 has 0x20 but not 0x40, so it is pending; 0x68 is confirmed.
                byte intStatus = (byte) Integer.parseInt(s.substring(5), 16);
                // Confirmed needs both 0x20 and 0x40 set, pending 0x20 without 0x40. Every other
                // status, such as 0x40 alone, falls through to the permanent list.
                if ((intStatus & (byte) 0x60) == (byte) 0x60 && (intStatus & (byte) 0x40) == (byte) 0x40) {
                    DebugLog.error("Confirmed DTC Code : " + strCode);
                    listConfirmDTC.add(new DtcEcuCode(strCode, pelviZo));
                } else if ((intStatus & (byte) 0x20) == (byte) 0x20 && (intStatus & (byte) 0x40) != (byte) 0x40) {
                    DebugLog.error("Pending DTC Code : " + strCode);
                    listPendingDTC.add(new DtcEcuCode(strCode, pelviZo));
                } else {
                    DebugLog.error("Permanent DTC Code : " + strCode);
                    listPermanentDTC.add(new DtcEcuCode(strCode, pelviZo));
                }
            }

            // Message codes 4 / 5 / 6: confirmed, pending, permanent lists
            Handler diagnosisHandler = DiagnosisFragment.diagnosisHandler;
            // With no handler, the lists are built and discarded. With a handler, all three
            // messages are sent on every call, even when a list is empty.
            if (diagnosisHandler != null) {
                diagnosisHandler.obtainMessage(4, listConfirmDTC).sendToTarget();
                diagnosisHandler.obtainMessage(5, listPendingDTC).sendToTarget();
                diagnosisHandler.obtainMessage(6, listPermanentDTC).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts extended DTC codes by status byte into confirmed / pending / permanent groups
     * and posts them to {@link DiagnosisFragment#diagnosisHandler}.
     */
    public final void sortExtendedDtcByStatus(ArrayList<String> listDtcCodeStatus, PelviZo pelviZo) {
        try {
            final ArrayList<DtcEcuCode> listConfirmDTC = new ArrayList<>();
            final ArrayList<DtcEcuCode> listPendingDTC = new ArrayList<>();
            final ArrayList<DtcEcuCode> listPermanentDTC = new ArrayList<>();
            for (String s : listDtcCodeStatus) {
                // Extended entries carry a 7-character code, e.g. P014328, followed by the status
                // hex.
                String strCode = s.substring(0, 7);
                byte intStatus = (byte) Integer.parseInt(s.substring(7), 16);
                // Codes with none of 0x01, 0x02, 0x04, 0x08 or 0x20 set, such as 0x10 or 0x00, are
                // left out of all three lists.
                if ((intStatus & (byte) 0x01) == (byte) 0x01 ||
                        (intStatus & (byte) 0x02) == (byte) 0x02 ||
                        (intStatus & (byte) 0x04) == (byte) 0x04 ||
                        (intStatus & (byte) 0x08) == (byte) 0x08 ||
                        (intStatus & (byte) 0x20) == (byte) 0x20) {
                    // Skips codes flagged 0x10 or 0x40 unless 0x01, 0x02 or 0x20 is also set. E.g.
                    // 0x14 passes the test above through 0x04 but is skipped here, while 0x11 is
                    // kept.
                    if ((((intStatus & (byte) 0x10) == (byte) 0x10) || ((intStatus & (byte) 0x40) == (byte) 0x40))
                            && (intStatus & (byte) 0x01) != (byte) 0x01
                            && (intStatus & (byte) 0x02) != (byte) 0x02
                            && (intStatus & (byte) 0x20) != (byte) 0x20)
                        continue;
                    // A null array element or an unknown prefix is appended as the text null, so
                    // records containing it in the code part are left out here.
                    if (!strCode.contains("null")) {
                        // Order matters: having 0x09 or 0x0A fully set means confirmed, and this
                        // is checked before pending (0x05 or 0x06). So 0x0F is confirmed and 0x07
                        // is pending, while anything else that got this far, such as 0x24 or 0x03,
                        // is permanent.
                        if ((intStatus & (byte) 0x09) == (byte) 0x09) {
                            DebugLog.error("Confirmed DTC Code : " + strCode);
                            listConfirmDTC.add(new DtcEcuCode(strCode, pelviZo));
                        } else if ((intStatus & (byte) 0xA) == (byte) 0xA) {
                            DebugLog.error("Confirmed DTC Code : " + strCode);
                            listConfirmDTC.add(new DtcEcuCode(strCode, pelviZo));
                        } else if ((intStatus & (byte) 0x05) == (byte) 0x05) {
                            DebugLog.error("Pending DTC Code : " + strCode);
                            listPendingDTC.add(new DtcEcuCode(strCode, pelviZo));
                        } else if ((intStatus & (byte) 0x06) == (byte) 0x06) {
                            DebugLog.error("Pending DTC Code : " + strCode);
                            listPendingDTC.add(new DtcEcuCode(strCode, pelviZo));
                        } else {
                            DebugLog.error("Permanent DTC Code : " + strCode);
                            listPermanentDTC.add(new DtcEcuCode(strCode, pelviZo));
                        }
                    }
                }
            }

            // Message codes 4 / 5 / 6: confirmed, pending, permanent lists
            Handler diagnosisHandler = DiagnosisFragment.diagnosisHandler;
            if (diagnosisHandler != null) {
                diagnosisHandler.obtainMessage(4, listConfirmDTC).sendToTarget();
                diagnosisHandler.obtainMessage(5, listPendingDTC).sendToTarget();
                diagnosisHandler.obtainMessage(6, listPermanentDTC).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Entry point for DTC response processing. Splits the rawData into P/C/B/U codes and status bytes.
      * Dispatches to either standard or extended logic depending on the service command sent (0x18 or 0x19 0x02).
      */
    public void convertDTCCode(PelviZo pelviZo, String rawData) {
        try {
            DebugLog.error("rawData : " + rawData);
            // All indexes below count tokens of this parsed frame.
            String[] dataParse = new ObdResponseParser().dataParseStart(rawData);
            String strResponseHeader = pelviZo.response_header;
            String strRequestCMD = pelviZo.request_cmd;

            // The first command token picks the layout: 19 goes to the extended path, 18 to the
            // standard path, and any other token does nothing.
            String strDTC = strRequestCMD.split(" ")[0];
            int data_pos = pelviZo.data_pos;
            int data_size = pelviZo.data_size;
            int data_skip_size = pelviZo.data_skip_size;

            if (strDTC.equals("19")) {
                // A 19 command with no second token throws here, and the exception is caught
                // below.
                String strResponseCMD = strRequestCMD.split(" ")[1];
                switch (strResponseCMD) {
                    // Only sub-command 02 is handled; any other value posts nothing.
                    case "02" -> {
                        ArrayList<String[]> dataArray = new ArrayList<>();
                        // A 10 at index 2 shifts both the count and the record start one token to
                        // the right.
                        int data_add_10 = dataParse[2].equals("10") ? 1 : 0;
                        int max_dtc_count = Integer.parseInt(dataParse[dataParse[2].equals("10") ? 3 : 2], 16);
                        // copyOfRange pads with null when this end runs past the parsed tokens.
                        // Those nulls later become the text null and are filtered out in
                        // sortExtendedDtcByStatus.
                        String[] dtc_data = dataParse[2].equals("10") ? Arrays.copyOfRange(dataParse, 0, max_dtc_count + 4) : Arrays.copyOfRange(dataParse, 0, max_dtc_count + 3);
                        // Each record is data_size + data_skip_size tokens, skip tokens included,
                        // and a trailing partial record is dropped. E.g. data_pos 3, size 4 and
                        // skip 0 over 10 tokens keeps tokens 3 to 6 and drops 7 to 9.
                        for (int k = (data_pos + data_add_10); k < dtc_data.length; k = k + data_size + data_skip_size) {
                            if (dtc_data.length >= k + data_size + data_skip_size) {
                                String[] dtc_sub_data = Arrays.copyOfRange(dtc_data, k, k + data_size + data_skip_size);
                                dataArray.add(dtc_sub_data);
                            }
                        }
                        decodeExtendedDtcRecords(dataArray, pelviZo);
                    }
                }
            } else if (strDTC.equals("18")) {
                ArrayList<String[]> dataArray = new ArrayList<>();
                int data_add_10 = dataParse[2].equals("10") ? 1 : 0;
                // The count sits at index 4, or at index 5 after the shift.
                int max_dtc_count = Integer.parseInt(dataParse[data_add_10 + 4], 16);
                for (int k = (data_pos + data_add_10); k < dataParse.length; k = k + data_size + data_skip_size) {
                    if (dataParse.length >= k + data_size + data_skip_size && dataArray.size() < max_dtc_count) {
                        String[] dtc_sub_data = Arrays.copyOfRange(dataParse, k, k + data_size + data_skip_size);
                        dataArray.add(dtc_sub_data);
                        // Stops after max_dtc_count records. A count of 0 keeps no record, as the
                        // check above runs before adding.
                        if (dataArray.size() >= max_dtc_count) {
                            break;
                        }
                    }
                }
                decodeDtcRecords(dataArray, pelviZo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void decodeDtcRecords(ArrayList<String[]> dataArray, PelviZo pelviZo) {
        try {
            ArrayList<String> listDtcCodeStatus = new ArrayList<>();
            for (String[] strings : dataArray) {
                DebugLog.error("dataArray : " + Arrays.toString(strings));
                // Tokens are joined with no separator, so the hex text is split by character
                // position.
                StringBuilder dtcCode = new StringBuilder();
                for (String string : strings) {
                    dtcCode.append(string);
                }
                // E.g. 01 43 28 joins to 014328: prefix P0 plus 143 gives P0143, with status 28. A
                // first digit outside 0-9 and uppercase A-F gives a null prefix, which is rendered
                // as the text null.
                String dtcCode1 = dtcPrefixFromNibble(dtcCode.toString().substring(0, 1)) + (dtcCode.toString().substring(1, 4));
                String dtcStatus = dtcCode.toString().substring(4);
                DebugLog.error("strData : " + dtcCode1 + " , strStatusData : " + dtcStatus);
                listDtcCodeStatus.add(dtcCode1 + dtcStatus);
            }
            sortDtcByStatus(listDtcCodeStatus, pelviZo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void decodeExtendedDtcRecords(ArrayList<String[]> dataArray, PelviZo pelviZo) {
        try {
            ArrayList<String> listDtcCodeStatus = new ArrayList<>();
            for (String[] strings : dataArray) {
                DebugLog.error("dataArray : " + Arrays.toString(strings));
                StringBuilder dtcCode = new StringBuilder();
                for (String string : strings) {
                    dtcCode.append(string);
                }

                // E.g. 01 43 28 09 joins to 01432809: P0 plus 14328 gives P014328 with status 09,
                // which sortExtendedDtcByStatus files as confirmed.
                String dtcCode1 = dtcPrefixFromNibble(dtcCode.toString().substring(0, 1)) + (dtcCode.toString().substring(1, 6));
                String dtcStatus = dtcCode.toString().substring(6);

                DebugLog.error("strData : " + dtcCode1 + " , strStatusData : " + dtcStatus);
                listDtcCodeStatus.add(dtcCode1 + dtcStatus);
            }
            sortExtendedDtcByStatus(listDtcCodeStatus, pelviZo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hex digit's top two bits pick P, C, B or U, and its low two bits pick the digit 0 to 3;
     * e.g. 9 (1001) gives B1. Any other input, including lowercase letters, returns null.
     */
    public final String dtcPrefixFromNibble(String nibble) {
        return switch (nibble) {
            case "0" -> "P0";
            case "1" -> "P1";
            case "2" -> "P2";
            case "3" -> "P3";
            case "4" -> "C0";
            case "5" -> "C1";
            case "6" -> "C2";
            case "7" -> "C3";
            case "8" -> "B0";
            case "9" -> "B1";
            case "A" -> "B2";
            case "B" -> "B3";
            case "C" -> "U0";
            case "D" -> "U1";
            case "E" -> "U2";
            case "F" -> "U3";
            default -> null;
        };
    }
}
