/*
 * Looks up DtcBank rows for diagnosis results, either for one code or for a whole list in a single
 * query. For a list it builds the WHERE clause here and passes it to
 * DtcBankDao.getDtcBankSelectQuery. Errors are caught and returned as null.
 */
package dtc;

import android.content.Context;

import java.util.ArrayList;

import app.diagnosis3.DiagnosisAdapter;
import app.log.DebugLog;

public final class DtcBankManager {
    public ArrayList<DtcBank> getDtcBank(Context context, String dtc, String ecu) {
        try {
            ArrayList<DtcBank> lDtcBank = new ArrayList();
            return new DtcBankDao(context).getDtcBank(dtc, ecu);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null or empty list, when every entry is filtered out, or on any error.
     */
    public ArrayList<DtcBank> getDtcBankFromDtcCodeInfo(Context context, ArrayList<DiagnosisAdapter.DtcCodeInfo> dtcCodeInfos) {
        try {
            if (dtcCodeInfos == null || dtcCodeInfos.isEmpty()) {
                return null;
            }
            int i;
            ArrayList<DtcBank> lDtcBank = new ArrayList();
            DtcBankDao database = new DtcBankDao(context);
            StringBuilder whereBuilder = new StringBuilder();
            for (i = 0; i < dtcCodeInfos.size(); i++) {
                String tempDtc = "";
                DiagnosisAdapter.DtcCodeInfo info = dtcCodeInfos.get(i);
                // Skips entries whose code or ECU code is null, whose ECU code is the text "null",
                // or whose diagnosisType is OBD2. A null diagnosisType throws, and the method then
                // returns null.
                if (!(info.dtcCode == null || info.ecuCode == null || info.ecuCode.equals("null") || info.diagnosisType.equals("OBD2"))) {
                    // Codes of seven or more characters lose their last two, so "P012345" is
                    // matched by prefix "P0123"; shorter codes are used whole as the prefix.
                    if (info.dtcCode.length() >= 7) {
                        tempDtc = info.dtcCode.substring(0, info.dtcCode.length() - 2);
                    } else {
                        tempDtc = info.dtcCode;
                    }
                    // single quotes are doubled so the values stay inside the SQL string literals
                    whereBuilder.append("(dtc_code LIKE '");
                    whereBuilder.append(tempDtc.replace("'", "''"));
                    whereBuilder.append("%' AND ecu_system_code = '");
                    whereBuilder.append(info.ecuCode.replace("'", "''"));
                    whereBuilder.append("')");
                    // The separator depends on the list index, not on whether a later entry is
                    // kept. When the final entries are skipped, the clause ends with " OR ".
                    if (i < dtcCodeInfos.size() - 1) {
                        whereBuilder.append(" OR ");
                    }
                }
            }
            String whereClause = whereBuilder.toString();
            if (whereClause.length() == 0) {
                return null;
            }
            // Dropping the last three characters removes "OR " from such a trailing separator,
            // leaving only a space after the last condition.
            if (whereClause.substring(whereClause.length() - 3, whereClause.length()).contains("OR")) {
                whereClause = whereClause.substring(0, whereClause.length() - 3);
            }
            DebugLog.error("strSelectQuery : " + whereClause);
            return database.getDtcBankSelectQuery(whereClause);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
