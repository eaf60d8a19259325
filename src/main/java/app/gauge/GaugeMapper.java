package app.gauge;

import android.content.Context;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.db.DiagnosisItem;
import gauge.ArcGauge;
import gauge.DashboardGauge;
import gauge.GraphGauge;
import gauge.HorizontalBarGauge;
import gauge.HudGaugeView;
import gauge.VerticalBarGauge;

/**
 * GAUGE_V2 행과 게이지 뷰 사이의 변환. 저장된 gaugeType 문자열 ("ArcGauge", "DashboardGauge",
 * "GraphGagueType", "HorizontalBarGauge", "VerticalBarGauge", "HudGauge") 로 뷰 종류를 고른다.
 */
public final class GaugeMapper {

    /**
     * 행으로 게이지 뷰를 만든다. 알 수 없는 게이지/데이터 종류면 null.
     */
    public static GaugeView dbToInstance(DiagnosisItem item) {
        if (item == null || item.gaugeType == null || item.dataType == null) return null;
        try {
            Context context = AppContextHolder.getMainContext();
            DataType dataType = DataType.valueOf(item.dataType);
            GaugeView gaugeView;
            switch (item.gaugeType) {
                case "ArcGauge":
                    gaugeView = new ArcGauge(context, dataType, item.customizeOption);
                    break;
                case DashboardGauge.DashboardGaugeType:
                    gaugeView = new DashboardGauge(context, dataType, item.customizeOption);
                    break;
                case "GraphGagueType":
                    gaugeView = new GraphGauge(context, dataType, item.customizeOption);
                    break;
                case "HorizontalBarGauge":
                    gaugeView = new HorizontalBarGauge(context, dataType, item.customizeOption);
                    break;
                case "VerticalBarGauge":
                    gaugeView = new VerticalBarGauge(context, dataType, item.customizeOption);
                    break;
                case "HudGauge":
                    gaugeView = new HudGaugeView(context, dataType, item.customizeOption);
                    break;
                default:
                    return null;
            }
            gaugeView.set_id(item.id);
            return gaugeView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 게이지 뷰를 page 에 둘 행으로 바꾼다. 데이터 종류가 없으면 null.
     */
    public static DiagnosisItem instanceToDb(GaugeView gaugeView, int page) {
        if (gaugeView == null || gaugeView.getDataType() == null) return null;
        return new DiagnosisItem(gaugeView.get_id(), CarInfoManager.getUserSN(), page,
                gaugeView.gaugeType, gaugeView.getDataType().name(), gaugeView.getCustomizeOption());
    }
}
