/*
 * Holds one bar's data: date is the yyMMdd or yyMM string the adapter slices for its labels, plus
 * a finish date and average safe and eco scores. toString prints all four fields.
 */
package app.drarerex;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;

public final class MiteBexGraphData {

    /**
     * Read by the adapter with substring(0,2), (2,4) and (4,6), so it must have at least four
     * characters, or six in day mode.
     */
    public String date;
    public String finishDate;
    public double avrSafeScore;
    public double avrEcoScore;

    public MiteBexGraphData(String date, String finishDate, double avrSafeScore, double avrEcoScore) {
        this.date = date;
        this.finishDate = finishDate;
        this.avrSafeScore = avrSafeScore;
        this.avrEcoScore = avrEcoScore;
    }

    @Override
    public String toString() {
        StringBuilder s = DataSetItemMapper.newStringBuilder("MiteBexGraphData{date='");
        CommonUtils.appendCharAndString(s, date, '\'', ", finishDate='");
        CommonUtils.appendCharAndString(s, finishDate, '\'', ", avrSafeScore=");

        return s.append(avrSafeScore)
                .append(", avrEcoScore=")
                .append(avrEcoScore)
                .append('}')
                .toString();
    }
}
