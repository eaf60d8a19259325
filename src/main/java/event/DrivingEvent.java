/*
 * Holds one recorded driving event: identifiers, start and finish times as strings, a position, a
 * distance, and many float readings named as averages. The constructor copies each argument into a
 * public, mutable field of the same name. toString builds a single-line dump of every field, with
 * string fields in quotes. compareTo orders events by eventFinishTime parsed through DateUtil, so
 * sorting a list puts earlier finishes first.
 */
package event;

import app.core2.DateUtil;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import java.util.Calendar;

public final class DrivingEvent implements Comparable<DrivingEvent> {
    /**
     * Stored exactly as given; nothing in this class checks their ranges.
     */
    public int _id;
    public int userSN;
    public int drvValue;

    public String eventKey;
    public String eventCode;
    /**
     * Time fields stay raw strings; only eventFinishTime is ever parsed, in compareTo, so its
     * format must suit DateUtil.convertDateStringToCalendar for ordering to work.
     */
    public String eventStartTime;
    public String eventFinishTime;

    /**
     * Coordinates are doubles, while every other reading is a float.
     */
    public double eventLatitude;
    public double eventLongitude;
    public float eventDistance;
    public String eventTime;
    public float eventAvrSpeed;
    public float eventAvrRPM;
    public float eventAvrAPS;
    public float eventAvrTPS;
    public float eventAvrRPS;
    public float eventAvrMAF;
    public float eventAvrFuelLevel;
    public float eventAvrTorque;
    public float eventAvrEngineCoolantTemp;
    public float eventAvrEngineOilTemp;
    public float eventAvrEngineLoad;
    public float eventAvrFuelTrimB1S;
    public float eventAvrFuelTrimB2S;
    public float eventAvrFuelTrimB1L;
    public float eventAvrFuelTrimB2L;
    public float eventAvrIntakePress;
    public float eventAvrAmbientAirTemp;
    public float eventAvrAbsolutePress;
    public float eventAvrHybridBatteryT;
    public float eventAvrDPF;
    public float eventAvrDPFTemp;
    public float eventAvrIntakeTemp;
    public float eventAvrEGT1;
    public float eventAvrEGT2;
    public String eventUpdateTime;
    public String eventUploadTime;
    public String eventID;
    public String eventRegTime;
    public String eventGlobalTime;
    public float eventGapSpeed;
	/**
	 * Last in both the constructor and toString, which closes its quoted value with the final
	 * brace.
	 */
	public String eventDTCCode;
    
	/**
	 * Parameters follow field declaration order. Long runs of float parameters mean two swapped
	 * arguments still compile, so callers must keep this order exactly.
	 */
	public DrivingEvent(
			int _id,
	        int userSN,
	        int drvValue,
			String eventKey,
	        String eventCode,
	        String eventStartTime,
			String eventFinishTime,
	        double eventLatitude,
			double eventLongitude,
	        float eventDistance,
	        String eventTime,
			float eventAvrSpeed,
	        float eventAvrRPM,
			float eventAvrAPS,
			float eventAvrTPS,
			float eventAvrRPS,
	        float eventAvrMAF,
	        float eventAvrFuelLevel,
	        float eventAvrTorque,
			float eventAvrEngineCoolantTemp,
			float eventAvrEngineOilTemp,
	        float eventAvrEngineLoad,
	        float eventAvrFuelTrimB1S,
	        float eventAvrFuelTrimB2S,
			float eventAvrFuelTrimB1L,
			float eventAvrFuelTrimB2L,
			float eventAvrIntakePress,
			float eventAvrAmbientAirTemp,
	        float eventAvrAbsolutePress,
	        float eventAvrHybridBatteryT,
	        float eventAvrDPF,
			float eventAvrDPFTemp,
			float eventAvrIntakeTemp,
	        float eventAvrEGT1,
	        float eventAvrEGT2,
	        String eventUpdateTime,
	        String eventUploadTime,
			String eventID,
	        String eventRegTime,
	        String eventGlobalTime,
	        float eventGapSpeed,
	        String eventDTCCode
    ) {
    	// No validation happens here, so null strings and zero readings are stored unchanged.
    	this._id = _id;
        this.userSN = userSN;
        this.drvValue = drvValue;

    	this.eventKey = eventKey;
        this.eventCode = eventCode;
        this.eventStartTime = eventStartTime;
        this.eventFinishTime = eventFinishTime;

        this.eventLatitude = eventLatitude;
        this.eventLongitude = eventLongitude;
        this.eventDistance = eventDistance;
        this.eventTime = eventTime;
        this.eventAvrSpeed = eventAvrSpeed;
        this.eventAvrRPM = eventAvrRPM;
        this.eventAvrAPS = eventAvrAPS;
        this.eventAvrTPS = eventAvrTPS;
        this.eventAvrRPS = eventAvrRPS;
        this.eventAvrMAF = eventAvrMAF;
        this.eventAvrFuelLevel = eventAvrFuelLevel;
        this.eventAvrTorque = eventAvrTorque;
        this.eventAvrEngineCoolantTemp = eventAvrEngineCoolantTemp;
        this.eventAvrEngineOilTemp = eventAvrEngineOilTemp;
        this.eventAvrEngineLoad = eventAvrEngineLoad;
        this.eventAvrFuelTrimB1S = eventAvrFuelTrimB1S;
        this.eventAvrFuelTrimB2S = eventAvrFuelTrimB2S;
        this.eventAvrFuelTrimB1L = eventAvrFuelTrimB1L;
        this.eventAvrFuelTrimB2L = eventAvrFuelTrimB2L;
        this.eventAvrIntakePress = eventAvrIntakePress;
        this.eventAvrAmbientAirTemp = eventAvrAmbientAirTemp;
        this.eventAvrAbsolutePress = eventAvrAbsolutePress;
        this.eventAvrHybridBatteryT = eventAvrHybridBatteryT;
        this.eventAvrDPF = eventAvrDPF;
        this.eventAvrDPFTemp = eventAvrDPFTemp;
        this.eventAvrIntakeTemp = eventAvrIntakeTemp;
        this.eventAvrEGT1 = eventAvrEGT1;
        this.eventAvrEGT2 = eventAvrEGT2;
        this.eventUpdateTime = eventUpdateTime;
        this.eventUploadTime = eventUploadTime;
        this.eventID = eventID;
        this.eventRegTime = eventRegTime;
        this.eventGlobalTime = eventGlobalTime;
        this.eventGapSpeed = eventGapSpeed;
        this.eventDTCCode = eventDTCCode;
    }

    @Override
    public String toString() {
    	// Starts the builder with the opening prefix; the _id value follows directly after it.
    	StringBuilder sb = DataSetItemMapper.newStringBuilder("EVENT{_id=");
    	sb.append(_id);
        sb.append(", userSN=").append(userSN);
        sb.append(", drvValue=").append(drvValue);
    	sb.append(", eventKey='");
        // Each helper call gets a string value, its closing quote and the next field's label, so
        // one field's text spans two statements; reordering fields means moving labels between
        // calls.
        CommonUtils.appendCharAndString(sb, eventKey, '\'', ", eventCode='");
        CommonUtils.appendCharAndString(sb, eventCode, '\'', ", eventStartTime='");
        CommonUtils.appendCharAndString(sb, eventStartTime, '\'', ", eventFinishTime='");
        CommonUtils.appendCharAndString(sb, eventFinishTime, '\'', ", eventLatitude=");
        sb.append(eventLatitude);
        sb.append(", eventLongitude=").append(eventLongitude);
        sb.append(", eventDistance=").append(eventDistance);
        sb.append(", eventTime='");
        CommonUtils.appendCharAndString(sb, eventTime, '\'', ", eventAvrSpeed=");
        sb.append(eventAvrSpeed);
        sb.append(", eventAvrRPM=").append(eventAvrRPM);
        sb.append(", eventAvrAPS=").append(eventAvrAPS);
        sb.append(", eventAvrTPS=").append(eventAvrTPS);
        sb.append(", eventAvrRPS=").append(eventAvrRPS);
        sb.append(", eventAvrMAF=").append(eventAvrMAF);
        sb.append(", eventAvrFuelLevel=").append(eventAvrFuelLevel);
        sb.append(", eventAvrTorque=").append(eventAvrTorque);
        sb.append(", eventAvrEngineCoolantTemp=").append(eventAvrEngineCoolantTemp);
        sb.append(", eventAvrEngineOilTemp=").append(eventAvrEngineOilTemp);
        sb.append(", eventAvrEngineLoad=").append(eventAvrEngineLoad);
        sb.append(", eventAvrFuelTrimB1S=").append(eventAvrFuelTrimB1S);
        sb.append(", eventAvrFuelTrimB2S=").append(eventAvrFuelTrimB2S);
        sb.append(", eventAvrFuelTrimB1L=").append(eventAvrFuelTrimB1L);
        sb.append(", eventAvrFuelTrimB2L=").append(eventAvrFuelTrimB2L);
        sb.append(", eventAvrIntakePress=").append(eventAvrIntakePress);
        sb.append(", eventAvrAmbientAirTemp=").append(eventAvrAmbientAirTemp);
        sb.append(", eventAvrAbsolutePress=").append(eventAvrAbsolutePress);
        sb.append(", eventAvrHybridBatteryT=").append(eventAvrHybridBatteryT);
        sb.append(", eventAvrDPF=").append(eventAvrDPF);
        sb.append(", eventAvrDPFTemp=").append(eventAvrDPFTemp);
        sb.append(", eventAvrIntakeTemp=").append(eventAvrIntakeTemp);
        sb.append(", eventAvrEGT1=").append(eventAvrEGT1);
        sb.append(", eventAvrEGT2=").append(eventAvrEGT2);
        sb.append(", eventUpdateTime='");
        CommonUtils.appendCharAndString(sb, eventUpdateTime, '\'', ", eventUploadTime='");
        CommonUtils.appendCharAndString(sb, eventUploadTime, '\'', ", eventID='");
        CommonUtils.appendCharAndString(sb, eventID, '\'', ", eventRegTime='");
        CommonUtils.appendCharAndString(sb, eventRegTime, '\'', ", eventGlobalTime='");
        CommonUtils.appendCharAndString(sb, eventGlobalTime, '\'', ", eventGapSpeed=");
    	// The last call gets both the closing quote and the closing brace, then returns the
    	// finished string.
    	return CommonUtils.appendCharsAndBuild(sb.append(eventGapSpeed).append(", eventDTCCode='"), eventDTCCode, '\'', '}');
    }

    @Override
    public int compareTo(DrivingEvent drivingEvent) {
        try {
            // Each side gets its own DateUtil. Both finish times become Calendars and are compared
            // by epoch milliseconds, so a finish one second earlier returns -1.
            Calendar c1 = new DateUtil().convertDateStringToCalendar(this.eventFinishTime);
            Calendar c2 = new DateUtil().convertDateStringToCalendar(drivingEvent.eventFinishTime);
            return Long.compare(c1.getTimeInMillis(), c2.getTimeInMillis());
        } catch (Exception e) {
            return 0;
        }
    }
}
