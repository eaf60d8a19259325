/*
 * Plain data holder for one user's driving event counts, with hard, normal and raw tallies for
 * each of six categories: accel, decel, rotate, speeding, idling and pattern. It also carries
 * identifiers, a driving value, an event version and four time strings. The constructor copies all
 * its arguments into the matching public fields, and toString prints them one per line.
 */
package eventcount;

import androidx.annotation.NonNull;

/**
 * All fields are public and non-final, so any holder can change a record after construction.
 */
public final class EventCount
{
	//DB 아이디
	public int _id;

	//이벤트카운트 아이디
	public String eventCountID;

	//User PK
	public int userSN;

	//주행값
	public int drvValue;

	//이벤트 카운트키
	public String eventCountKey;

	//* Accel event
	public int hardAccelCount;
	/**
	 * Each category comes as a hard, normal and raw trio; nothing here checks how the three
	 * relate.
	 */
	public int normalAccelCount;
	public int rawAccelCount;

	//* Decel event
	public int hardDecelCount;
	public int normalDecelCount;
	public int rawDecelCount;

	//* Rotate event
	public int hardRotateCount;
	public int normalRotateCount;
	public int rawRotateCount;

	//* Speeding event
	public int hardSpeedingCount;
	public int normalSpeedingCount;
	public int rawSpeedingCount;

	//* Idling
	public int hardIdlingCount;
	public int normalIdlingCount;
	public int rawIdlingCount;

	//* Pattern
	public int hardEventPatternCount;
	public int normalEventPatternCount;
	public int rawEventPatternCount;

	//이벤트 버전
	public int eventVersion;

	//등록일시
	public String eventCountRegTime;
	//수정일시
	public String eventCountUpdateTime;
	//글로벌 시간
	public String eventCountGlobalTime;
	//업로드 시간
	public String eventCountUploadTime;

	/**
	 * The time parameters come in the order registration, global, upload, update, which differs
	 * from the field declarations where update is second; callers must follow the parameter order.
	 */
	public EventCount(int _id, String eventCountID, int userSN, int drvValue, String eventCountKey, int hardAccelCount, int normalAccelCount, int rawAccelCount, int hardDecelCount, int normalDecelCount, int rawDecelCount, int hardRotateCount, int normalRotateCount, int rawRotateCount, int hardSpeedingCount, int normalSpeedingCount, int rawSpeedingCount, int hardIdlingCount, int normalIdlingCount, int rawIdlingCount, int hardEventPatternCount, int normalEventPatternCount, int rawEventPatternCount, int eventVersion, String eventCountRegTime, String eventCountGlobalTime, String eventCountUploadTime, String eventCountUpdateTime)
	{
		this._id = _id;
		this.eventCountID = eventCountID;
		this.userSN = userSN;
		this.drvValue = drvValue;
		this.eventCountKey = eventCountKey;
		this.hardAccelCount = hardAccelCount;
		this.normalAccelCount = normalAccelCount;
		this.rawAccelCount = rawAccelCount;
		this.hardDecelCount = hardDecelCount;
		this.normalDecelCount = normalDecelCount;
		this.rawDecelCount = rawDecelCount;
		this.hardRotateCount = hardRotateCount;
		this.normalRotateCount = normalRotateCount;
		this.rawRotateCount = rawRotateCount;
		this.hardSpeedingCount = hardSpeedingCount;
		this.normalSpeedingCount = normalSpeedingCount;
		this.rawSpeedingCount = rawSpeedingCount;
		this.hardIdlingCount = hardIdlingCount;
		this.normalIdlingCount = normalIdlingCount;
		this.rawIdlingCount = rawIdlingCount;
		this.hardEventPatternCount = hardEventPatternCount;
		this.normalEventPatternCount = normalEventPatternCount;
		this.rawEventPatternCount = rawEventPatternCount;
		this.eventVersion = eventVersion;
		// Assignments go by name, so each time string lands in its own field regardless of
		// declaration order.
		this.eventCountRegTime = eventCountRegTime;
		this.eventCountGlobalTime = eventCountGlobalTime;
		this.eventCountUploadTime = eventCountUploadTime;
		this.eventCountUpdateTime = eventCountUpdateTime;
	}

	@NonNull
	@Override
	public String toString()
	{
		// Output starts with EVENT_COUNT{ and puts each field on its own line, with a comma before
		// every field but the first. String fields are wrapped in single quotes, and null strings
		// print as null.
		return "EVENT_COUNT{" +
				 "\n_id=" + _id +
				"\n, eventCountID='" + eventCountID + '\'' +
				"\n, userSN=" + userSN +
				"\n, drvValue=" + drvValue +
				"\n, eventCountKey='" + eventCountKey + '\'' +
				"\n, hardAccelCount=" + hardAccelCount +
				"\n, normalAccelCount=" + normalAccelCount +
				"\n, rawAccelCount=" + rawAccelCount +
				"\n, hardDecelCount=" + hardDecelCount +
				"\n, normalDecelCount=" + normalDecelCount +
				"\n, rawDecelCount=" + rawDecelCount +
				"\n, hardRotateCount=" + hardRotateCount +
				"\n, normalRotateCount=" + normalRotateCount +
				"\n, rawRotateCount=" + rawRotateCount +
				"\n, hardSpeedingCount=" + hardSpeedingCount +
				"\n, normalSpeedingCount=" + normalSpeedingCount +
				"\n, rawSpeedingCount=" + rawSpeedingCount +
				"\n, hardIdlingCount=" + hardIdlingCount +
				"\n, normalIdlingCount=" + normalIdlingCount +
				"\n, rawIdlingCount=" + rawIdlingCount +
				"\n, hardEventPatternCount=" + hardEventPatternCount +
				"\n, normalEventPatternCount=" + normalEventPatternCount +
				"\n, rawEventPatternCount=" + rawEventPatternCount +
				"\n, eventVersion=" + eventVersion +
				"\n, eventCountRegTime='" + eventCountRegTime + '\'' +
				"\n, eventCountGlobalTime='" + eventCountGlobalTime + '\'' +
				"\n, eventCountUploadTime='" + eventCountUploadTime + '\'' +
				"\n, eventCountUpdateTime='" + eventCountUpdateTime + '\'' +
				"\n" + '}';
	}
}
