package dtc;

import android.content.Context;

import java.util.ArrayList;

import app.diagnosis3.DiagnosisAdapter;
import app.log.DebugLog;

/**
 * Looks up DtcBank rows for reported codes. Returns null on failure or when there is nothing to
 * query.
 */
public final class DtcBankManager {
    public ArrayList<DtcBank> getDtcBank(Context context, String dtc, String ecu) {
        // Any exception, including a dtc too short to trim, yields null rather than an empty list.
        try {
            ArrayList<DtcBank> lDtcBank = new ArrayList();
            return new DtcBankDao(context).getDtcBank(dtc, ecu);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<DtcBank> getDtcBankFromDtcCodeInfo(Context context, ArrayList<DiagnosisAdapter.DtcCodeInfo> dtcCodeInfos) {
        // Builds one "(dtc_code LIKE … AND ecu_system_code = …)" term per usable entry and joins
        // the terms with OR. Entries with a null code or ECU, the ECU text "null", or type "OBD2"
        // are skipped. A null diagnosisType throws and the method returns null.
        try {
            if (dtcCodeInfos == null || dtcCodeInfos.isEmpty()) {
                return null;
            }
            int i;
            ArrayList<DtcBank> lDtcBank = new ArrayList();
            DtcBankDao database = new DtcBankDao(context);
            StringBuilder strSelectQuery = new StringBuilder();
            for (i = 0; i < dtcCodeInfos.size(); i++) {
                String tempDtc = "";
                DiagnosisAdapter.DtcCodeInfo info = dtcCodeInfos.get(i);
                if (!(info.dtcCode == null || info.ecuCode == null || info.ecuCode.equals("null") || info.diagnosisType.equals("OBD2"))) {
                    // Codes of 7 or more characters lose their last two characters, as in
                    // getDtcBank: "P012300" becomes "P0123". Shorter codes are used whole.
                    if (info.dtcCode.length() >= 7) {
                        tempDtc = info.dtcCode.substring(0, info.dtcCode.length() - 2);
                    } else {
                        tempDtc = info.dtcCode;
                    }
                    // single quotes are doubled so the values stay inside the SQL string literals
                    strSelectQuery.append("(dtc_code LIKE '");
                    strSelectQuery.append(tempDtc.replace("'", "''"));
                    strSelectQuery.append("%' AND ecu_system_code = '");
                    strSelectQuery.append(info.ecuCode.replace("'", "''"));
                    strSelectQuery.append("')");
                    // " OR " is added only after a usable entry that is not at the last index. A
                    // skipped last entry therefore leaves one trailing " OR ".
                    if (i < dtcCodeInfos.size() - 1) {
                        strSelectQuery.append(" OR ");
                    }
                }
            }
            String strSelectQuery2 = strSelectQuery.toString();
            // Every entry was skipped, so no query runs.
            if (strSelectQuery2.length() == 0) {
                return null;
            }
            // The last three characters of a trailing " OR " are "OR ". Cutting them leaves only a
            // harmless space. A term always ends in "')", so a real term never matches this test.
            if (strSelectQuery2.substring(strSelectQuery2.length() - 3, strSelectQuery2.length()).contains("OR")) {
                strSelectQuery2 = strSelectQuery2.substring(0, strSelectQuery2.length() - 3);
            }
            DebugLog.error("strSelectQuery : " + strSelectQuery2);
            return database.getDtcBankSelectQuery(strSelectQuery2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
