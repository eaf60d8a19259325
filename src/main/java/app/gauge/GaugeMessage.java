/*
 * Bundles a target gauge, the kind of value and the reading, so one Handler message can carry all
 * three.
 */
package app.gauge;

import app.drive2.SensorReading;

public final class GaugeMessage {
    public DataType dataType;
    public SensorReading srcData;
    public GaugeView gague;

    public GaugeMessage(final GaugeView gague, final DataType dataType, final SensorReading srcData) {
        this.gague = gague;
        this.dataType = dataType;
        this.srcData = srcData;
    }
}
