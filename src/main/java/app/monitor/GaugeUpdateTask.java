/*
 * Delivers one reading to every gauge on the board page currently shown. call compares
 * MainPageHelper.getPageNum() with the ordinals of four board pages and takes the static gauge
 * list of the matching fragment. For each non-null gauge it queues a message on
 * GaugeView.gaugeHandler that carries the gauge, the data type and a SensorReading built from
 * value and flag. Drawing therefore happens on whatever thread that handler runs on, not on the
 * thread that runs the task. When no page matches, or the matching list is null, nothing is sent.
 */
package app.monitor;

import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.analytics.MainPageHelper;
import app.drive2.SensorReading;
import app.gauge.DataType;
import app.gauge.GaugeMessage;
import app.gauge.GaugeView;
import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;
import app.nav.FragmentPage;

public final class GaugeUpdateTask implements Callable {


    /**
     * Final fields fix the reading at construction, so every run of call sends the same reading.
     */
    public final DataType dataType;
    public final float value;
    public final boolean flag;

    public GaugeUpdateTask(DataType dataType, float value, boolean flag) {
        this.dataType = dataType;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final Object call() {
        if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_A.ordinal()
                && RealGaugeFragmentA.gaugeArrayList != null) {
            for (GaugeView gaugeView :
                    RealGaugeFragmentA.gaugeArrayList) {
                if (gaugeView != null) {
                    // Message what is 0 and obj is the GaugeMessage. Each gauge gets its own
                    // message and its own SensorReading instance.
                    Message message = GaugeView.gaugeHandler.obtainMessage(0, new
                            GaugeMessage(gaugeView,
                            dataType,
                            new SensorReading(value, flag)));
                    message.sendToTarget();
                }
            }
        } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_B.ordinal()
                && RealGaugeFragmentB.gaugeArrayList != null) {
            for (GaugeView gaugeView :
                    RealGaugeFragmentB.gaugeArrayList) {
                if (gaugeView != null) {
                    Message message = GaugeView.gaugeHandler.obtainMessage(0, new
                            GaugeMessage(gaugeView,
                            dataType,
                            new SensorReading(value, flag)));
                    message.sendToTarget();
                }
            }
        } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_C.ordinal()
                && RealCFragment.gaugeArrayList != null) {
            for (GaugeView gaugeView :
                    RealCFragment.gaugeArrayList) {
                if (gaugeView != null) {
                    Message message = GaugeView.gaugeHandler.obtainMessage(0, new
                            GaugeMessage(gaugeView,
                            dataType,
                            new SensorReading(value, flag)));
                    message.sendToTarget();
                }
            }
        } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_D.ordinal()) {
            ArrayList<GaugeView> gaugeArrayList = RealDFragment.gaugeArrayList;
            if (gaugeArrayList != null) {
                for (GaugeView gaugeView :
                        gaugeArrayList) {
                    if (gaugeView != null) {
                        Message message = GaugeView.gaugeHandler.obtainMessage(0, new
                                GaugeMessage(gaugeView,
                                dataType,
                                new SensorReading(value, flag)));
                        message.sendToTarget();
                    }
                }
            }
        }
        // The result carries no information: every path ends here with Boolean.FALSE, after any
        // messages have been queued.
        return Boolean.FALSE;
    }

}
