/*
 * Two static converters between rows and views. dbToInstance chooses the view class by the stored
 * gaugeType text. instanceToDb writes back gaugeView.gaugeType and the enum name of the data type.
 * A row survives the round trip only if that text matches one of the switch labels.
 */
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
 * Converts between GAUGE_V2 rows and gauge views. The stored gaugeType text ("ArcGauge",
 * "DashboardGauge", "GraphGagueType", "HorizontalBarGauge", "VerticalBarGauge", "HudGauge") picks
 * the kind of view.
 */
public final class GaugeMapper {

    /**
     * Makes a gauge view from a row. Null for an unknown gauge or data type.
     */
    public static GaugeView dbToInstance(DiagnosisItem item) {
        // Missing input is rejected before the main context or the enum lookup are touched.
        if (item == null || item.gaugeType == null || item.dataType == null) return null;
        try {
            Context context = AppContextHolder.getMainContext();
            // valueOf throws for a name not in DataType. The catch below turns that into null,
            // while an unknown gaugeType reaches the default branch instead.
            DataType dataType = DataType.valueOf(item.dataType);
            GaugeView gaugeView;
            switch (item.gaugeType) {
                case "ArcGauge":
                    gaugeView = new ArcGauge(context, dataType, item.customizeOption);
                    break;
                // This label is the constant DashboardGauge.DashboardGaugeType rather than a
                // literal. It must stay a compile-time constant for the switch.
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
            // The row id is copied to the view so a later instanceToDb keeps the same id.
            gaugeView.set_id(item.id);
            return gaugeView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns a gauge view into a row for page. Null when it has no data type.
     */
    public static DiagnosisItem instanceToDb(GaugeView gaugeView, int page) {
        if (gaugeView == null || gaugeView.getDataType() == null) return null;
        // userSN is that of the current user, not stored on the view. The data type is saved by
        // enum name so that valueOf can read it back.
        return new DiagnosisItem(gaugeView.get_id(), CarInfoManager.getUserSN(), page,
                gaugeView.gaugeType, gaugeView.getDataType().name(), gaugeView.getCustomizeOption());
    }
}
