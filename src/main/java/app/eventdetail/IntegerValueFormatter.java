package app.eventdetail;

import nortatia.obdproject.Charting.formatter.ValueFormatter;

/**
 * 차트에서 엔트리 내 정수 텍스트를 표현하기 위해 사용되는 가변 문자열 구성
 */
public final class IntegerValueFormatter extends ValueFormatter {

    /**
     * Drops any fraction, so 3.0 shows as "3" and 2.9 as "2".
     */
    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }

}
