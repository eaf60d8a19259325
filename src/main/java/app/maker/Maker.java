/*
 * Holds one row of the MAKER table as five public, mutable fields, and toString builds a one-line
 * MAKER{...} text form of them using helpers from CommonUtils and DataSetItemMapper.
 */
package app.maker;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;

/**
 * 제조사 정보 테이블
 * */
public final class Maker {

    public int _id;
    public String makerCode; //제조사 코드
    public String makerNameKo; //제조사 한글 이름
    public String makerNameEn; //제조사 영문 이름
    public String makerUpdateTime; //업데이트 날짜

    /**
     * Parameter order follows the column order that MakerDao reads by index: 0 _id, 1 makerCode, 2
     * makerNameKo, 3 makerNameEn, 4 makerUpdateTime.
     */
    public Maker(int _id, String makerCode, String makerNameKo, String makerNameEn, String makerUpdateTime) {
        this._id = _id;
        this.makerCode = makerCode;
        this.makerNameKo = makerNameKo;
        this.makerNameEn = makerNameEn;
        this.makerUpdateTime = makerUpdateTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = DataSetItemMapper.newStringBuilder("MAKER{_id=");
        sb.append(_id);
        sb.append(", makerCode='");
        CommonUtils.appendCharAndString(sb, makerCode, '\'', ", makerNameKo='");
        CommonUtils.appendCharAndString(sb, makerNameKo, '\'', ", makerNameEn='");
        CommonUtils.appendCharAndString(sb, makerNameEn, '\'', ", makerUpdateTime='");
        return CommonUtils.appendCharsAndBuild(sb, makerUpdateTime, '\'', '}');
    }
}
