/*
 * Holds one MODEL row as public fields and formats it as a labelled string. ModelDao fills it by
 * cursor position 0 to 8 and reads its fields back when writing rows.
 */
package app.model2;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;

public final class ModelRecord {
    /**
     * Row id read from column 0; the batch insert in ModelDao passes null for this column instead
     * of using this value.
     */
    public int _id;
    public String makerCode; // 제조사 코드
    public String makerName; // 제조사 명칭
    public String modelCode; // 모델 코드
    public String modelKo; // 모델 명칭 (한국어)
    public String modelEn; // 모델 명칭 (영어)
    public String detailModelKo; //detail 모델 명칭 (한국어)
    public String detailModelEn; //detail 모델 명칭 (영문)
    /**
     * The batch insert and update take this value from their date argument, not from this field.
     */
    public String modelUpdateTime; // MODEL 갱신 시간

    /**
     * The parameter order matches cursor columns 0 to 8 as ModelDao reads them, so reordering here
     * breaks every mapping there.
     */
    public ModelRecord(int _id, String makerCode, String makerName, String modelCode, String modelKo, String modelEn, String detailModelKo, String detailModelEn, String modelUpdateTime) {
        this._id = _id;
        this.makerCode = makerCode;
        this.makerName = makerName;
        this.modelCode = modelCode;
        this.modelKo = modelKo;
        this.modelEn = modelEn;
        this.detailModelKo = detailModelKo;
        this.detailModelEn = detailModelEn;
        this.modelUpdateTime = modelUpdateTime;
    }


    @Override
    public String toString() {
        StringBuilder stringBuilder = DataSetItemMapper.newStringBuilder("MODEL{_id=");
        stringBuilder.append(_id);
        stringBuilder.append(", makerCode='");
        // Each call receives the field value, a quote character and the next field's label; the
        // final call receives a quote and the closing brace.
        CommonUtils.appendCharAndString(stringBuilder, makerCode, '\'', ", makerName='");
        CommonUtils.appendCharAndString(stringBuilder, makerName, '\'', ", modelCode='");
        CommonUtils.appendCharAndString(stringBuilder, modelCode, '\'', ", modelKo='");
        CommonUtils.appendCharAndString(stringBuilder, modelKo, '\'', ", modelEn='");
        CommonUtils.appendCharAndString(stringBuilder, modelEn, '\'', ", detailModelKo='");
        CommonUtils.appendCharAndString(stringBuilder, detailModelKo, '\'', ", detailModelEn='");
        CommonUtils.appendCharAndString(stringBuilder, detailModelEn, '\'', ", modelUpdateTime='");
        return CommonUtils.appendCharsAndBuild(stringBuilder, modelUpdateTime, '\'', '}');
    }
}
