/*
 * Labels a chart value as minutes and seconds. The value is truncated to an index into the
 * fragment's timeLabels (2.7 reads index 2), and DateUtil formats that label.
 */
package app.eventdetail;

import app.core2.DateUtil;
import nortatia.obdproject.Charting.formatter.ValueFormatter;

/**
 * 차트의 x값을 분:초 형식으로 표시하는 가변 문자열 구성
 */
public final class MinSecValueFormatter extends ValueFormatter {

    public final EventDetailSubFragment fragment;
    public MinSecValueFormatter(EventDetailSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getFormattedValue(float value) {
        return new DateUtil().getMinSec(fragment.getContext(), fragment.timeLabels.get((int) value));
    }
}
