/*
 * Forwards each gauge message to the static handler of the target gauge's concrete class, so the
 * single gaugeHandler can feed every gauge type. The message obj must be a GaugeMessage; it is
 * re-posted unchanged with what 0.
 */
package app.gauge;

import android.os.Handler;
import android.os.Message;

import gauge.ArcGauge;
import gauge.DashboardGauge;
import gauge.GraphGauge;
import gauge.HorizontalBarGauge;
import gauge.HudGaugeView;
import gauge.VerticalBarGauge;

public final class GaugeMessageCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
        final GaugeMessage gMsg = (GaugeMessage) msg.obj;
        GaugeView gauge = gMsg.gague;
        // Checks run in this order and the first matching class wins; a null class handler or an
        // unlisted gauge type drops the message silently.
        if (gauge instanceof DashboardGauge) {
            if (DashboardGauge.dashboardGagueHandler != null) {
                DashboardGauge.dashboardGagueHandler.obtainMessage(0, gMsg).sendToTarget();
            }
        } else if (gauge instanceof HudGaugeView) {
            if (HudGaugeView.hudGaugeHandler != null) {
                HudGaugeView.hudGaugeHandler.obtainMessage(0, gMsg).sendToTarget();
            }
        } else if (gauge instanceof ArcGauge) {
            if (ArcGauge.arcGaugeHandle != null) {
                ArcGauge.arcGaugeHandle.obtainMessage(0, gMsg).sendToTarget();
            }
        } else if (gauge instanceof HorizontalBarGauge) {
            if (HorizontalBarGauge.horizontalBarGaugeHandler != null) {
                HorizontalBarGauge.horizontalBarGaugeHandler.obtainMessage(0, gMsg).sendToTarget();
            }
        } else if (gauge instanceof VerticalBarGauge) {
            if (VerticalBarGauge.verticalBarGaugeHandler != null) {
                VerticalBarGauge.verticalBarGaugeHandler.obtainMessage(0, gMsg).sendToTarget();
            }
        } else if (gauge instanceof GraphGauge) {
            if (GraphGauge.graphGaugeHandler != null) {
                GraphGauge.graphGaugeHandler.obtainMessage(0, gMsg).sendToTarget();
            }
        }
        // Returning false lets Handler.handleMessage run as well, which for a plain Handler does
        // nothing.
        return false;
    }
}
