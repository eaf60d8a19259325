/*
 * Base layout for every gauge kind, holding the gauge's id, data type, type name and customization
 * settings. Building one with a Context replaces two static handlers. gaugeHandler routes readings
 * through GaugeMessageCallback, and customizeHandler relays customization messages to the matching
 * subclass. Subclasses are told apart by instanceof, so a new gauge kind needs a branch in both
 * routers or its messages are dropped.
 */
package app.gauge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import gauge.ArcGauge;
import gauge.DashboardGauge;
import gauge.GraphGauge;
import gauge.HorizontalBarGauge;
import gauge.HudGaugeView;
import gauge.VerticalBarGauge;

import app.core2.AppContextHolder;

import app.customize.GaugeConfig;

public class GaugeView extends RelativeLayout {
    public DataType dataType;
    public int gaugeId;
    public String gaugeType;
    public static int sumSpeed = 0, cnt = 0;
    public GaugeConfig customizeOption;
    public static Handler gaugeHandler, customizeHandler;

    public GaugeView(Context context) {
        // A null context falls back to the app's main context. Each construction overwrites both
        // static handlers, so they are bound to the thread and instance of the latest gauge built
        // this way.
        super((context == null) ? AppContextHolder.getMainContext() : context);
        gaugeHandler = new Handler(new GaugeMessageCallback());
        // Relays each message, with the same what and obj, to the customizeHandler reached through
        // this instance's subclass type; an instance of no listed subclass drops the message.
        customizeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int id = msg.what;
                Object object = msg.obj;
                if (GaugeView.this instanceof DashboardGauge) {
                    DashboardGauge dashboardGauge = (DashboardGauge) GaugeView.this;
                    dashboardGauge.customizeHandler.obtainMessage(id, object).sendToTarget();
                } else if (GaugeView.this instanceof HudGaugeView) {
                    HudGaugeView hudGauge = (HudGaugeView) GaugeView.this;
                    hudGauge.customizeHandler.obtainMessage(id, object).sendToTarget();
                } else if (GaugeView.this instanceof ArcGauge) {
                    ArcGauge arcGauge = (ArcGauge) GaugeView.this;
                    arcGauge.customizeHandler.obtainMessage(id, object).sendToTarget();
                } else if (GaugeView.this instanceof HorizontalBarGauge) {
                    HorizontalBarGauge horizontalBarGauge = (HorizontalBarGauge) GaugeView.this;
                    horizontalBarGauge.customizeHandler.obtainMessage(id, object).sendToTarget();
                } else if (GaugeView.this instanceof VerticalBarGauge) {
                    VerticalBarGauge verticalBarGauge = (VerticalBarGauge) GaugeView.this;
                    verticalBarGauge.customizeHandler.obtainMessage(id, object).sendToTarget();
                } else if (GaugeView.this instanceof GraphGauge) {
                    GraphGauge graphGauge = (GraphGauge) GaugeView.this;
                    graphGauge.customizeHandler.obtainMessage(id, object).sendToTarget();
                }
                return false;
            }
        });
    }

    /**
     * A fresh instance prints Gauge{_id=0, dataType=null, gaugeType='null', customizeOption=null}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Gauge{");
        sb.append("_id=").append(gaugeId);
        sb.append(", dataType=").append(dataType);
        sb.append(", gaugeType='").append(gaugeType).append('\'');
        sb.append(", customizeOption=").append(customizeOption);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Unlike the Context-only constructor, this one leaves the static handlers as they were.
     */
    public GaugeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int get_id() {
        return this.gaugeId;
    }

    public GaugeConfig getCustomizeOption() {
        return this.customizeOption;
    }

    public DataType getDataType() {
        return this.dataType;
    }

    public void set_id(final int gaugeId) {
        this.gaugeId = gaugeId;
    }

    // No-op by default; gauge types that support auto scaling override this.
    public void setAutoScaling(int val, int state) {

    }

    public void setCustomizeOption(final GaugeConfig customizeOption) {
        this.customizeOption = customizeOption;
    }
}
