/*
 * Computes a trip's safe-driving and eco-driving scores from its stored trip record and event
 * list, and publishes them. setScore is the entry point. It loads the trip record, classifies the
 * events into risk patterns and per-category counts, and saves those counts through
 * EventCountData's static setters followed by saveEventCountInsert. For trips that pass the time
 * and distance check, it runs the counts and trip values through the helper methods. Most helpers
 * feed an input through a fitted polynomial and clamp the result, falling back to a fixed value on
 * NaN or exception. The two set* methods clamp the final scores to 30–100 and push them to
 * DrvAlgorithm and FloatingOverlay, after which setScore writes both scores to the database.
 */
package app.drive2;

import app.text.CommonUtils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.core2.EventCountData;
import app.core2.EventManager;
import ge.BradeLor;
import event.DrivingEvent;
import app.floating.FloatingOverlay;

public final class DriveScoreCalculator
{
	/**
	 * Formats the calendar as yyyyMMddHHmmss and reads characters 8–10, the two-digit 24-hour
	 * field. Hours 22 through 03 count as night, so 21:59 is not night and 03:59 is.
	 */
	public final boolean isNightHour(Calendar cal)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String strTime = formatter.format(cal.getTime());

		String hour = strTime.substring(8, 10);

		return (hour.equals("22") || hour.equals("23") ||
				hour.equals("00") || hour.equals("01") || hour.equals("02") || hour.equals("03"));
	}

	/**
	 * Clamps speed to 1–110, evaluates the polynomial, clamps the result to ±20 and divides by
	 * 100, so the weight lies in -0.2..0.2. For example, speed 1 gives about -18.86, which returns
	 * -0.1886. NaN or an exception yields 0.2.
	 */
	public double getAvgSpeedWeight(double speed)
	{
		//5차 회귀식
		double drvAvrSpeedWeight;

		if (speed < 1) speed = 1;
		else if (speed > 110) speed = 110;

		try {
			drvAvrSpeedWeight = ((0.0000000563 * Math.pow(speed, 5) - 0.0000144740 * Math.pow(speed, 4)
					+ 0.0012437251 * Math.pow(speed, 3)) - 0.0470080844 * Math.pow(speed, 2) + 1.1666261224 * speed) - 19.9809063691;

			if(!Double.isNaN(drvAvrSpeedWeight)) {
				if (drvAvrSpeedWeight < -20) return -20;
				else if (drvAvrSpeedWeight > 20) return 20;

				return (drvAvrSpeedWeight / 100);
			} else return 0.2;
		} catch(Exception ex) {
			ex.printStackTrace();
			return 0.2;
		}
	}

	public double getAvrFuelScore(double fuelRatio)
	{
		// A zero ratio returns 0 before car info is read.
		if (fuelRatio == 0) return 0;

		String carFuel = "Gasoline";
		int carCc = 2000;

		// If either lookup throws, the gasoline and 2000 cc defaults above stay in force.
		try {
			carFuel = CarInfoManager.getCarFuelType();
			carCc = CarInfoManager.getCarCC();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		double avrMinKmL;
		double fuelFacCity;
		double fuelFacHwy;

		// Displacement bands pick the city and highway factors that scale the reference
		// efficiencies below.
		if (carCc <= 1000) {
			fuelFacCity = 1.039;
			fuelFacHwy = 1.295;
		} else if (carCc <= 1600) {
			fuelFacCity = 1.271;
			fuelFacHwy = 1.235;
		} else if (carCc <= 2000) {
			fuelFacCity = 1.124;
			fuelFacHwy = 1.095;
		} else if (carCc <= 2500) {
			fuelFacCity = 0.966;
			fuelFacHwy = 0.933;
		} else {
			fuelFacCity = 0.690;
			fuelFacHwy = 0.747;
		}

		// Gasoline references are 10.69 × city × 0.886 and 15.19 × highway × 0.886. For 2000 cc
		// that is 12.016 → 10.646 and 16.633 → 14.737.
		double MinKmL = 10.69 * fuelFacCity;
		avrMinKmL = MinKmL * 0.886;

		double MaxKmL = 15.19 * fuelFacHwy;
		double avrMaxKmL = MaxKmL * 0.886;

		// Any fuel label not listed keeps the gasoline references. The group ending in "Diesel"
		// replaces both references with the formulas below, and the LPG group scales the unreduced
		// MinKmL and MaxKmL by 0.817 instead of 0.886.
		switch (carFuel) {
			case "\u0921\u0940\u091c\u093c\u0932":
			case "煤油":
			case "軽油":
			case "轻油":
			case "경유":
			case "Дизель":
			case "Gasolio":
			case "Diesel":
			case "Diésel":
				avrMinKmL = fuelFacCity * 9.09 * 1.154;
				avrMaxKmL = 1.154 * (fuelFacHwy * 12.051);
				break;
			case "LPG":
			case "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938":
			case "GPL":
				avrMinKmL = MinKmL * 0.817;
				avrMaxKmL = MaxKmL * 0.817;
				break;
		}

		// 최소 ~ 최대 연비 reference 사이에서 차량 연비의 위치 (Z-Score)
		double x = (fuelRatio - avrMinKmL) / ((avrMaxKmL - avrMinKmL) / 1.0);

		// 표준 정규분포 밀도를 -4부터 x까지 1000 구간으로 적분
		double step = (x - -4.0) / 1000;
		// x places the vehicle's ratio on a scale where the minimum reference is 0 and the maximum
		// is 1. The loop takes a left Riemann sum of the standard normal density from -4 to x in
		// 1000 steps, approximating the normal CDF, so a ratio equal to the maximum reference (x =
		// 1) sums to about 0.841.
		double avrFuelScore = 0;

		for (int i = 0; i < 1000; i++) {
			avrFuelScore = avrFuelScore + Math.exp(-Math.pow(i * step + -4.0, 2.00) / 2.00) / Math.sqrt(2.00 * Math.PI) * step;
		}

		// Maps the CDF value p to p × 50 − 15, so p 0.841 gives about 27.07 and p 0.5 gives 10.
		avrFuelScore = avrFuelScore * 100 * 0.50 + 50.00 - 65.00;

		return avrFuelScore;
	}

	/**
	 * Scores speed-change spread relative to average moving speed, clamped to 0.01..1. For
	 * example, spread 10 at average 40 gives 1 − 0.25 + 0.01 = 0.76. A zero average with a
	 * positive spread gives -Infinity, which clamps to 0.01, while 0/0 gives NaN, which maps to 1.
	 */
	public double getChangeSpeedScore(double cngspread, double avrSpeedWithoutZero)
	{
		double drvChangeSpeedScore;

		// 최소 0.01, 최대 1
		drvChangeSpeedScore = 1.00 - cngspread / avrSpeedWithoutZero + 0.01;
		try {
			if (!Double.isNaN(drvChangeSpeedScore)) {
				if (drvChangeSpeedScore > 1.00) drvChangeSpeedScore = 1;
				if (drvChangeSpeedScore <= 0.01) drvChangeSpeedScore = 0.01;
			} else drvChangeSpeedScore = 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			drvChangeSpeedScore = 1;
		}
		return drvChangeSpeedScore;
	}

	/**
	 * Parses both yyyyMMddHHmmss strings and returns the gap in whole seconds, truncated by
	 * integer division. It is negative if finish precedes start and 0 if either string fails to
	 * parse.
	 */
	public long getDrvTerm(String drvStartTime, String drvFinishTime)
	{
		long difInSec = 0;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date formatDrvStartTime = formatter.parse(drvStartTime);
			Date formatDrvFinishTime = formatter.parse(drvFinishTime);

			long difference = formatDrvFinishTime.getTime() - formatDrvStartTime.getTime();

			difInSec = (difference / 1000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return difInSec;
	}

	/**
	 * Weights the counts as hard 7, normal 5 and raw 2, scales the total by the driving-time
	 * weight, caps it at 100, then applies the cubic and clamps the score to 60..100. For example,
	 * one hard and two normal events at weight 1 give 17, which scores about 82.35. NaN or an
	 * exception gives 100.
	 */
	public double getEventAccelScore(int hardCnt, int normalCnt, int rawCnt, double drvTimeWeight)
	{
		//3차 회귀식
		double drvAccelScore;
		double drvAccelEventCount = (hardCnt * 7 + normalCnt * 5 + rawCnt * 2) * drvTimeWeight;

		if (drvAccelEventCount >= 100) drvAccelEventCount = 100;
		try {
			drvAccelScore = (-0.00010419810175 * Math.pow(drvAccelEventCount, 3) + 0.01770490432366 * Math.pow(drvAccelEventCount, 2) - 1.301287141225 * drvAccelEventCount) + 99.8689405042493;

			if(!Double.isNaN(drvAccelScore)) {
				if (drvAccelScore > 100) drvAccelScore = 100;
				else if (drvAccelScore < 60) drvAccelScore= 60;
			} else drvAccelScore = 100;
		} catch (Exception ex) {
			ex.printStackTrace();
			drvAccelScore = 100;
		}
		return drvAccelScore;
	}

	/**
	 * Uses the same weighting, cap and 60..100 clamp as the acceleration score but with its own
	 * cubic. With no events the score is 99.818, not 100.
	 */
	public double getEventDecelScore(int hardCnt, int normalCnt, int rawCnt, double drvTimeWeight)
	{
		//3차 회귀식
		double drvDecelScore;
		double drvDecelEventCount = (hardCnt * 7 + normalCnt * 5 + rawCnt * 2) * drvTimeWeight;

		if (drvDecelEventCount >= 100) drvDecelEventCount = 100;
		try {
			drvDecelScore = (-0.0000499099600 * Math.pow(drvDecelEventCount, 3) + 0.01166137066 * Math.pow(drvDecelEventCount, 2) - 1.14228946921 * drvDecelEventCount) + 99.81767643006;

			if(!Double.isNaN(drvDecelScore)) {
				if (drvDecelScore > 100) drvDecelScore = 100;
				else if (drvDecelScore < 60) drvDecelScore= 60;
			} else drvDecelScore = 100;
		} catch (Exception ex) {
			ex.printStackTrace();
			drvDecelScore = 100;
		}
		return drvDecelScore;
	}

	/**
	 * Uses the same scheme as the other event scores. With zero events it scores 99.774.
	 */
	public double getEventRotationScore(int hardCnt, int normalCnt, int rawCnt, double drvTimeWeight)
	{
		//3차 회귀식
		double drvRotationScore;
		double drvRotationEventCount = (hardCnt * 7 + normalCnt * 5 + rawCnt * 2) * drvTimeWeight;

		if (drvRotationEventCount >= 100) drvRotationEventCount = 100;
		try {
			drvRotationScore = (-0.00005 * Math.pow(drvRotationEventCount, 3) + 0.0115 * Math.pow(drvRotationEventCount, 2) - 1.1372 * drvRotationEventCount) + 99.774;

			if(!Double.isNaN(drvRotationScore)) {
				if (drvRotationScore > 100) drvRotationScore = 100;
				else if (drvRotationScore < 60) drvRotationScore= 60;
			} else drvRotationScore = 100;
		} catch (Exception ex) {
			ex.printStackTrace();
			drvRotationScore = 100;
		}
		return drvRotationScore;
	}

	/**
	 * Uses the same scheme with the flattest cubic of the four. With zero events it scores 99.737.
	 */
	public double getEventSpeedingScore(int hardCnt, int normalCnt, int rawCnt, double drvTimeWeight)
	{
		//3차 회귀식
		double drvSpeedingScore;
		double drvSpeedingEventCount = (hardCnt * 7 + normalCnt * 5 + rawCnt * 2) * drvTimeWeight;

		if (drvSpeedingEventCount >= 100) drvSpeedingEventCount = 100;
		try {
			drvSpeedingScore = (-0.00005 * Math.pow(drvSpeedingEventCount, 3) + 0.0066 * Math.pow(drvSpeedingEventCount, 2) - 0.6836 * drvSpeedingEventCount) + 99.737;

			if(!Double.isNaN(drvSpeedingScore)) {
				if (drvSpeedingScore > 100) drvSpeedingScore = 100;
				else if (drvSpeedingScore < 60) drvSpeedingScore= 60;
			} else drvSpeedingScore = 100;
		} catch (Exception ex) {
			ex.printStackTrace();
			drvSpeedingScore = 100;
		}
		return drvSpeedingScore;
	}

	/**
	 * Unlike getAvgSpeedWeight, this clamps speed only from above. The polynomial result is
	 * clamped to -20..5 and divided by 100, giving -0.2..0.05. For example, speed 0 gives -11.549,
	 * which returns -0.1155.
	 */
	public double getEventAvgSpeedWeight(double speed)
	{
		//5차 회귀식
		double EVTdrvAvrSpeedWeight;

		if (speed >= 110) speed = 110;
		try {
			EVTdrvAvrSpeedWeight = (- 0.0000000252 * Math.pow(speed, 5) + 0.0000093399 * Math.pow(speed, 4) -0.0011793237 * Math.pow(speed, 3)) + 0.0536669120 * Math.pow(speed, 2) - 0.4178681486 * speed - 11.5492957245;

			if(!Double.isNaN(EVTdrvAvrSpeedWeight)) {
				if (EVTdrvAvrSpeedWeight > 5) EVTdrvAvrSpeedWeight = 5;
				else if (EVTdrvAvrSpeedWeight < -20) EVTdrvAvrSpeedWeight = -20;

				return (EVTdrvAvrSpeedWeight / 100);
			} else return 0.05;
		} catch(Exception ex) {
			ex.printStackTrace();
			return 0.05;
		}
	}

	/**
	 * Converts drvTime to minutes, evaluates the polynomial and takes its reciprocal, clamped to
	 * 2/3..2. For example, 3600 gives 60 minutes, about 0.9706, so the weight is about 1.03.
	 * drvTime 0 gives 1/0.372, about 2.69, which clamps to 2.
	 */
	public double getEventDrivingTimeWeight(int drvTime)
	{
		// 5차 회귀식의 역수
		double drvTimeWeight;
		double drvTimeSum = drvTime / 60.0;

		try {
			drvTimeWeight = (-0.0000000000001 * Math.pow(drvTimeSum, 5) + 0.0000000006 * Math.pow(drvTimeSum, 4) - 0.0000001544 *
					Math.pow(drvTimeSum, 3)) - 0.0000330865 * Math.pow(drvTimeSum, 2) + 0.0123882380 * drvTimeSum + 0.3720882912;

			// A polynomial value of exactly 0 gives Infinity here, which the clamp below turns
			// into 2.
			drvTimeWeight = Math.pow(drvTimeWeight, -1);

			if (!Double.isNaN(drvTimeWeight)) {
				if (drvTimeWeight > 2) drvTimeWeight = 2;
				else if (drvTimeWeight < 0.6666666666666666) drvTimeWeight = 0.6666666666666666;
			} else drvTimeWeight = 2;
		} catch (Exception ex) {
			ex.printStackTrace();
			drvTimeWeight = 2;
		}
		return drvTimeWeight;
	}

	/**
	 * Returns 300 divided by the sum of the three scores. Since setScore passes scores clamped to
	 * 60..100, this ranges from 1 (all 100) to about 1.667 (all 60). setEcoScore divides by it.
	 */
	public double getUneconomicEventScore(double acrlScore, double decelScore, double rotationScore)
	{
		double uneconomicScore;

		try {
			uneconomicScore = Math.pow((acrlScore + decelScore + rotationScore), -1) * 300;

			if(!Double.isNaN(uneconomicScore)) return uneconomicScore;
			else return 1;
		} catch(Exception ex) {
			ex.printStackTrace();
			return 1;
		}
	}

	/**
	 * The weighted times are summed in int arithmetic before the cast. For example, fuel-cut 60,
	 * idling 30, overrun 0 and drvTime 600 give (300 − 60) × 10 / 600 + 100 = 104. setScore calls
	 * this only with drvTime of 180 or more.
	 */
	public double getEconomicScore(int fuelcut_Sum_H, int idling_Sum_H, int overrun_Sum_H, int drvTime)	// ECO
	{
		//(fuelcut time long(시간)*5-idling(시간*2)-overrun(시간*3))*10/운행시간+100
		double Economic_Driving_score_Sum_A = ((double)(fuelcut_Sum_H * 5 - idling_Sum_H * 2 - overrun_Sum_H * 3) * 10 / (double)drvTime + 100);

		//최소 50점, 최대 150점
		if (Economic_Driving_score_Sum_A <= 50) Economic_Driving_score_Sum_A = 50;
		else if (Economic_Driving_score_Sum_A >= 150) Economic_Driving_score_Sum_A = 150;
		return Economic_Driving_score_Sum_A;
	}

	/**
	 * Returns the share of driving time spent speeding, capped at 0.2. For example, 30 of 600
	 * gives 0.05. A 0/0 ratio is NaN and maps to the cap.
	 */
	public double getSpeedingPenal(int drvSpeedingTime, int drvTime) // 과속
	{
		double speedingPenal;
		speedingPenal = ((double) drvSpeedingTime / (double) drvTime);

		try {
			if(!Double.isNaN(speedingPenal)) {
				if (speedingPenal > 0.2) speedingPenal = 0.2;
			} else speedingPenal = 0.2;
		} catch(Exception ex) {
			ex.printStackTrace();
			speedingPenal = 0.2;
		}

		return speedingPenal;
	}

	/**
	 * Converts seconds to minutes. Up to 55 minutes carries no penalty and 380 minutes or more
	 * carries the full 0.15. In between, the polynomial is clamped to 0..15 percent and returned
	 * as a fraction.
	 */
	public double getEventContinuousDrvPenal(int contDrvSec)
	{
		// 5차 회귀식
		double continuousDrvPenal;
		double continuousDrvTime = (double)contDrvSec / 60;

		if (continuousDrvTime <= 55) {
			return 0;
		}
		else if (continuousDrvTime >= 380) {
			return 0.15;
		}

		try {
			continuousDrvPenal = 0.0000000000010 * Math.pow(continuousDrvTime, 5) + 0.0000000003000 * Math.pow(continuousDrvTime, 4)
					- 0.0000004891000 * Math.pow(continuousDrvTime, 3) + 0.0002252173000 * Math.pow(continuousDrvTime, 2)
					- 0.0102479906000 * continuousDrvTime - 0.0544118128000;

			if(!Double.isNaN(continuousDrvPenal)) {
				if (continuousDrvPenal > 15) continuousDrvPenal = 15;
				else if (continuousDrvPenal < 0) continuousDrvPenal = 0;
				return (continuousDrvPenal / 100);
			} else return 0.15;
		} catch(Exception ex) {
			ex.printStackTrace();
			return 0.15;
		}
	}

	/**
	 * Takes the night share of the trip times 10, giving a percentage capped at 10, then returns
	 * it as a fraction. For example, 1800 night seconds of 3600 gives 5, which returns 0.05, and
	 * an all-night trip gives 0.1. A 0/0 ratio returns 0.
	 */
	public double getEventNightDrvPenal(int nightDrvTime, int drvTime)
	{
		double drvNightTimePenal;

		drvNightTimePenal = (double)nightDrvTime / (double)drvTime * 100 * 0.1;

		try {
			if(!Double.isNaN(drvNightTimePenal)) {
				if (drvNightTimePenal > 10) drvNightTimePenal = 10;
				else if (drvNightTimePenal < 0) drvNightTimePenal = 0;

				return (drvNightTimePenal / 100);
			} else return 0;
		} catch(Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	/**
	 * Weights the pattern counts as 7, 5 and 2, caps the total at 60, evaluates the polynomial,
	 * clamps it to 0..15 and divides by 100. With no patterns the result is 0.2505 / 100 = 0.0025.
	 */
	public double getEventRiskPatternPenal(int hardPtnCnt, int normalPtnCnt, int rawPtnCnt)
	{
		// 5차 회귀식
		double eventRiskPattern;
		double eventRiskSum = (hardPtnCnt * 7 + normalPtnCnt * 5 + rawPtnCnt * 2);
		if (eventRiskSum >= 60) eventRiskSum = 60;

		try {
			eventRiskPattern = (0.0000000060 * Math.pow(eventRiskSum, 5) - 0.0000020000 * Math.pow(eventRiskSum, 4)
					+ 0.0002000000 * Math.pow(eventRiskSum, 3)) - 0.0115000000 * Math.pow(eventRiskSum, 2) + 0.5689000000 * eventRiskSum + 0.2505000000;

			if(!Double.isNaN(eventRiskPattern)) {
				if (eventRiskPattern > 15) eventRiskPattern = 15;
				else if (eventRiskPattern < 0) eventRiskPattern = 0;

				return (eventRiskPattern / 100);
			}
			else return 0.15;
		} catch(Exception ex) {
			ex.printStackTrace();
			return 0.15;
		}
	}

	/**
	 * Clamps the fuel score to ±100 and stores that unscaled value on DrvAlgorithm. It returns 10
	 * percent of it as a fraction, so 27.07 becomes 0.02707. On NaN or an exception the stored
	 * score is reset to 0 and 0 is returned.
	 */
	public double getFuelRatioWeight(double drvAvrFuelRatio)
	{
		double drvAvrFuelRatioScore;

		try{
			drvAvrFuelRatioScore = getAvrFuelScore(drvAvrFuelRatio);

			if (drvAvrFuelRatioScore < -100) drvAvrFuelRatioScore = -100;
			else if (drvAvrFuelRatioScore > 100) drvAvrFuelRatioScore = 100;

			DrvAlgorithm.setDrvFuelRatioScore((float) drvAvrFuelRatioScore);

			drvAvrFuelRatioScore = drvAvrFuelRatioScore * 0.10;	//10%

			if(!Double.isNaN(drvAvrFuelRatioScore)) return drvAvrFuelRatioScore / 100;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		DrvAlgorithm.setDrvFuelRatioScore(0);
		return 0;
	}

	/**
	 * The four weights sum to 1, though three are float literals and so not exact decimals. The
	 * weighted mean is scaled up by the speed weight and down by each penalty. For example, all
	 * scores 90, speed weight -0.1 and zero penalties give 81, which lies inside the 30..100
	 * clamp.
	 */
	public double setSafeInScore(double accelScore, double decelScore, double speedingScore,
						  double rotationScore, double avrSpdWgt, double contDrvPenal, double timeInterval, double riskPat)
	{
		double SafeInScore;
		// 가중 평균: 급가속 20%, 급감속 35%, 과속 20%, 급선회 25%

		SafeInScore = ((accelScore * 0.2f + decelScore * 0.35f + speedingScore * 0.2f + rotationScore * 0.25) * (1.00 + avrSpdWgt)
				* (1.00 - contDrvPenal)) * (1.00 - timeInterval) * (1.00 - riskPat) / 1.0;

		if (SafeInScore < 30) SafeInScore = 30;    //최소 30점
		else if (SafeInScore > 100) SafeInScore = 100;

		// Publishes the clamped score to DrvAlgorithm and, as an int, to the overlay.
		new DrvAlgorithm().setDrvSafeInScore((float) SafeInScore);

		FloatingOverlay.setSafeScoreData((int)SafeInScore);

		return SafeInScore;
	}

	/**
	 * Multiplies the economic base by the change-speed score, divides by the uneconomic-event
	 * ratio, applies the weights and the speeding penalty, and clamps the result to 30..100. For
	 * example, 104 × 0.76 / 1 × 0.8114 × 1.02707 × 0.95 gives about 62.6. Like the safe score, the
	 * result goes to DrvAlgorithm and the overlay.
	 */
	public double setEcoScore(double econScore, double chgSpdScore, double uncmEvtScore,
					   double avrSpd_weight, double fuelRatio_weight, double spdPenal)
	{
		double EcoScore;

		EcoScore = econScore * chgSpdScore / uncmEvtScore * (1.00 + avrSpd_weight) * (1.00 + fuelRatio_weight) * (1.00 - spdPenal);

		if (EcoScore < 30) EcoScore = 30;    //최소 30점
		else if (EcoScore > 100) EcoScore = 100;

		new DrvAlgorithm().setDrvEcoScore((float) EcoScore);

		FloatingOverlay.setEcoScoreData((int)EcoScore);

		return EcoScore;
	}

	/**
	 * Walks from the start to the next top of the hour, then hour by hour, adding each segment
	 * whose starting hour is night. The final partial segment ends at the finish time. For
	 * example, 21:30–23:15 adds 22:00–23:00 (3600) and 23:00–23:15 (900) for a total of 4500. The
	 * total is also stored as a string through BradeLorHelper.
	 */
	public int getNightDrvTime(String drvStartTime, String drvFinishTime)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar result_start = null;
		Calendar result_end = null;

		long nightTime=0;
		int totalNightTime=0;

		Calendar tmp = new DateUtil().convertDateStringToCalendar(drvFinishTime);

		// 한시간 간격으로 밤 시간 찾기
		while(true){
			if (result_start == null) {
				result_start = new DateUtil().convertDateStringToCalendar(drvStartTime);
			} else {
				result_start = result_end;
			}

			// Cloning keeps result_start intact. result_end is rounded up to the next hour, so
			// only the first segment can start mid-hour.
			result_end = (Calendar) result_start.clone();
			result_end.add(Calendar.HOUR_OF_DAY, 1);
			result_end.set(Calendar.MINUTE, 0);
			result_end.set(Calendar.SECOND, 0);

			// The comparison is strict, so an hour boundary exactly at the finish is counted in
			// full, and the next pass adds a zero-length final segment.
			if (result_end.after(tmp)) {
				/* 마지막 운행시간을 더해준다  */
				if (isNightHour(result_start)) {
					nightTime = getDrvTerm(formatter.format(result_start.getTime()), drvFinishTime);
					totalNightTime = (int) (totalNightTime + nightTime);
				}
				break; // break out of while
			}

			if (isNightHour(result_start)) {
				nightTime = getDrvTerm(formatter.format(result_start.getTime()), formatter.format(result_end.getTime()));
				totalNightTime = (int) (totalNightTime + nightTime);
			}
		}

		BradeLorHelper.setDrvNightTime(String.valueOf(totalNightTime));

		return totalNightTime;
	}

	/**
	 * The method runs in a fixed order: it loads the trip record, finds risk patterns among
	 * consecutive events, and tallies per-category counts. It then saves the counts
	 * unconditionally, and only afterwards scores the trip or zeroes the live scores.
	 */
	public void setScore(Context context) {
		//운행정보
		BradeLor jaltetra = new BradeLorHelper().getDrvValueJaltetra(context, CarInfoManager.getUserSN(), BradeLorHelper.getDrvValue());	//운행정보를 id로 가져옴

		// drvTime stays 0 when the record is null or its value does not parse. The score branch
		// then short-circuits before jaltetra is touched and zeroes the live scores.
		int drvTime = 0;

		try {
			if (jaltetra != null) {
				drvTime = Integer.parseInt(jaltetra.drvTime);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}


		ArrayList<DrivingEvent> eventPtnDataArray = new ArrayList();		//일정 시간 내의 데이터들 (Ptn)
		EventManager eventCodeDataArray = new EventManager();	//전체 운행에서 발생한 이벤트코드 (Event Code)

		// Both loops below index this list and pair each event with the one after it by position.
		eventPtnDataArray = eventCodeDataArray.getEventPatternArrayList(CarInfoManager.getUserSN(), BradeLorHelper.getDrvValue());	//해당 운행의 데이터를 가져옴

		String regTime 	= CommonUtils.getRealTimeString();
		// The millisecond timestamp becomes the ID of the event-count record filled in below.
		String eventCntId	= new DateUtil().getMsecTime();

		EventCountData.setEventCountID(eventCntId);
		EventCountData.setUserSN(CarInfoManager.getUserSN());
		EventCountData.setDrvValue(BradeLorHelper.getDrvValue());
		EventCountData.setEventVersion(5);
		EventCountData.setEventCountRegTime(regTime);
		EventCountData.setEventCountGlobalTime(new DateUtil().getGlobalTime());
		EventCountData.setEventCountUpdateTime(regTime);

		int rawEvtPtnCnt = 0;
		int noralEvtPtnCnt = 0;
		int hardEvtPtnCnt = 0;

		// Only codes containing 02, 03, 10 or 12 that have a successor are considered, although
		// the successor may carry any code. Hard is level 2, Raw 0 and anything else 1. Within 30
		// s the level becomes the higher of the pair plus 1, within 120 s the higher of the pair,
		// from 121 to 300 s the lower of the pair, and beyond 300 s no pattern is counted. For
		// example, Hard followed by Raw 20 s later gives 3, which counts as hard.
		for (int i = 0; i < eventPtnDataArray.size(); i++) {
			DrivingEvent eventPtnData = (DrivingEvent) eventPtnDataArray.get(i);

			// Event Pattern Code 확인: 다음 이벤트와의 시간 간격에 따라 위험 패턴 단계 결정

			if (!eventPtnData.eventCode.contains("EventCode02") &&
					!eventPtnData.eventCode.contains("EventCode03") &&
					!eventPtnData.eventCode.contains("EventCode10") &&
					!eventPtnData.eventCode.contains("EventCode12"))
				continue;

			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

			// The last element has no successor to compare with.
			if (i > eventPtnDataArray.size() - 2)
				continue;

			long difInSec = -1;
			int curRiskPtn = -1;
			int nextRiskPtn = -1;

			try {
				DrivingEvent eventPtnNextData = (DrivingEvent) eventPtnDataArray.get(i + 1);
				Date formatNextTime = formatter.parse(eventPtnNextData.eventStartTime);
				Date formatCurTime = formatter.parse(eventPtnData.eventStartTime);

				// A parse failure in either start time jumps to the catch and skips this event
				// only.
				difInSec = formatNextTime.getTime() - formatCurTime.getTime();
				difInSec = difInSec / 1000;

				if (eventPtnData.eventCode.contains("Hard")) curRiskPtn = 2;
				else if (eventPtnData.eventCode.contains("Raw")) curRiskPtn = 0;
				else curRiskPtn = 1;

				if (eventPtnNextData.eventCode.contains("Hard")) nextRiskPtn = 2;
				else if (eventPtnNextData.eventCode.contains("Raw")) nextRiskPtn = 0;
				else nextRiskPtn = 1;

				if (difInSec <= 30) {
					if (curRiskPtn < nextRiskPtn)
						curRiskPtn = nextRiskPtn + 1;
					else
						curRiskPtn = curRiskPtn + 1;
				} else if (difInSec <= 120) {
					if (curRiskPtn < nextRiskPtn)
						curRiskPtn = nextRiskPtn;
				} else if (difInSec > 300) {
					curRiskPtn = -1;
				} else {
					if (curRiskPtn >= nextRiskPtn)
						curRiskPtn = nextRiskPtn;
				}

				// Levels above 2, reachable only through the 30-second escalation, fall into the
				// hard count.
				if (curRiskPtn != -1) {
					if (curRiskPtn == 0) {    //raw
						rawEvtPtnCnt++;
					} else if (curRiskPtn == 1) { //nomal
						noralEvtPtnCnt++;
					} else {   //hard
						hardEvtPtnCnt++;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// ArrayList에서 순회하면서 비교 후 count
		int hardAclrCnt = 0;
		int noralAclrCnt = 0;
		int rawAclrCnt = 0;
		int hardDcrlCnt = 0;
		int noralDcrlCnt = 0;
		int rawDcrlCnt = 0;
		int hardOvrspdCnt = 0;
		int noralOvrspdCnt = 0;
		int rawOvrspdCnt = 0;
		int hardRvlCnt = 0;
		int noralRvlCnt = 0;
		int rawRvlCnt = 0;
		int hardIdlCnt = 0;
		int noralIdlCnt = 0;
		int rawIdlCnt = 0;

		int evtCd = -1;
		DrivingEvent eventPtnData = null;

		// Matches exact codes. Suffix 01 means idling, 02 acceleration, 03 deceleration, 10
		// rotation and 12 speeding, while the Hard, bare or Raw prefix selects the level.
		// EventCode13 counts as raw idling, and every other code is skipped.
		for (int i = 0; i < eventPtnDataArray.size(); i++) {

			evtCd = -1;
			eventPtnData = (DrivingEvent) eventPtnDataArray.get(i);

			// Event Code 확인
			if (eventPtnData.eventCode.equals("HardEventCode01")) evtCd = 0;
			else if (eventPtnData.eventCode.equals("HardEventCode02")) evtCd = 1;
			else if (eventPtnData.eventCode.equals("HardEventCode03")) evtCd = 2;
			else if (eventPtnData.eventCode.equals("EventCode13")) evtCd = 3;
			else if (eventPtnData.eventCode.equals("HardEventCode10")) evtCd = 4;
			else if (eventPtnData.eventCode.equals("HardEventCode12")) evtCd = 5;

			else if (eventPtnData.eventCode.equals("EventCode01")) evtCd = 6;
			else if (eventPtnData.eventCode.equals("EventCode02")) evtCd = 7;
			else if (eventPtnData.eventCode.equals("EventCode03")) evtCd = 8;
			else if (eventPtnData.eventCode.equals("EventCode10")) evtCd = 9;
			else if (eventPtnData.eventCode.equals("EventCode12")) evtCd = 10;

			else if (eventPtnData.eventCode.equals("RawEventCode02")) evtCd = 11;
			else if (eventPtnData.eventCode.equals("RawEventCode03")) evtCd = 12;
			else if (eventPtnData.eventCode.equals("RawEventCode10")) evtCd = 13;
			else if (eventPtnData.eventCode.equals("RawEventCode12")) evtCd = 14;

			if (evtCd < 0)
				continue;

			switch (evtCd) {
				case 0:
					hardIdlCnt++;
					break;
				case 1:
					hardAclrCnt++;
					break;
				case 2:
					hardDcrlCnt++;
					break;
				case 3:
					rawIdlCnt++;
					break;
				case 4:
					hardRvlCnt++;
					break;
				case 5:
					hardOvrspdCnt++;
					break;

				case 6:
					noralIdlCnt++;
					break;
				case 7:
					noralAclrCnt++;
					break;
				case 8:
					noralDcrlCnt++;
					break;
				case 9:
					noralRvlCnt++;
					break;
				case 10:
					noralOvrspdCnt++;
					break;

				case 11:
					rawAclrCnt++;
					break;
				case 12:
					rawDcrlCnt++;
					break;
				case 13:
					rawRvlCnt++;
					break;
				case 14:
					rawOvrspdCnt++;
					break;
				default:
					break;
			}
		}

		// The static setters must all be filled before the insert at the end of this block runs.
		// The counts are saved even for trips that are later left unscored.
		EventCountData.setHardEventPatternCount(hardEvtPtnCnt);
		EventCountData.setNormalEventPatternCount(noralEvtPtnCnt);
		EventCountData.setRawEventPatternCount(rawEvtPtnCnt);

		EventCountData.setHardAccelCount(hardAclrCnt);
		EventCountData.setNormalAccelCount(noralAclrCnt);
		EventCountData.setRawAccelCount(rawAclrCnt);

		EventCountData.setHardDecelCount(hardDcrlCnt);
		EventCountData.setNormalDecelCount(noralDcrlCnt);
		EventCountData.setRawDecelCount(rawDcrlCnt);

		EventCountData.setHardRotateCount(hardRvlCnt);
		EventCountData.setNormalRotateCount(noralRvlCnt);
		EventCountData.setRawRotateCount(rawRvlCnt);

		EventCountData.setHardSpeedingCount(hardOvrspdCnt);
		EventCountData.setNormalSpeedingCount(noralOvrspdCnt);
		EventCountData.setRawSpeedingCount(rawOvrspdCnt);

		EventCountData.setHardIdlingCount(hardIdlCnt);
		EventCountData.setNormalIdlingCount(noralIdlCnt);
		EventCountData.setRawIdlingCount(rawIdlCnt);

		EventCountData eventCntData = new EventCountData();
		eventCntData.saveEventCountInsert(context);

		//점수 계산
		if (drvTime >= 180 && !(jaltetra.drvDistance < 0.2)) {

			// Scoring requires drvTime of at least 180 and a distance of at least 0.2. The safe
			// and eco variables start from DrvAlgorithm's current values, so if a try block below
			// throws, that earlier value is what gets written to the database.
			double drvAccelScore = 0;
			double drvDecelScore = 0;
			double drvSpeedingScore = 0;
			double drvRotationScore = 0;

			// 안전운행점수 계산
			double drvSafeScore = new DrvAlgorithm().drvSafeInScore();
			double drvEcoScore = new DrvAlgorithm().drvEcoScore();

			//EVENT 값 총 합에 대한 가중치
			double drvTimeWeight = getEventDrivingTimeWeight(drvTime);

			// These four scores sit outside the try blocks because the eco block reuses the
			// acceleration, deceleration and rotation scores.
			drvAccelScore = getEventAccelScore(hardAclrCnt, noralAclrCnt, rawAclrCnt, drvTimeWeight);
			drvDecelScore = getEventDecelScore(hardDcrlCnt, noralDcrlCnt, rawDcrlCnt, drvTimeWeight);
			drvSpeedingScore = getEventSpeedingScore(hardOvrspdCnt, noralOvrspdCnt, rawOvrspdCnt, drvTimeWeight);
			drvRotationScore = getEventRotationScore(hardRvlCnt, noralRvlCnt, rawRvlCnt, drvTimeWeight);

			try {
				// The event-based speed weight (-0.2..0.05) feeds the safe score, while
				// getAvgSpeedWeight (-0.2..0.2) feeds the eco score further down.
				double drvAvrSpeedWeight = getEventAvgSpeedWeight(jaltetra.drvAvrSpeedWithoutZero);

				// The start-to-finish span serves as the continuous-driving time and as the
				// denominator of the night ratio, whereas the economic and speeding ratios use
				// drvTime.
				long contDrvTime = getDrvTerm(jaltetra.drvStartTime, jaltetra.drvFinishTime);

				//연속운행 penal
				double contDrvPenal = getEventContinuousDrvPenal((int) contDrvTime);

				//야간운행 penal
				int drvNightTime = getNightDrvTime(jaltetra.drvStartTime, jaltetra.drvFinishTime);
				double drvNightTimePenal = getEventNightDrvPenal(drvNightTime, (int) contDrvTime);

				//위험 패턴 penal
				double riskPattern = getEventRiskPatternPenal(hardEvtPtnCnt, noralEvtPtnCnt, rawEvtPtnCnt);

				// If any earlier step in this block throws, setSafeInScore is skipped, so neither
				// DrvAlgorithm nor the overlay receives a new safe score.
				drvSafeScore = setSafeInScore(drvAccelScore, drvDecelScore, drvSpeedingScore, drvRotationScore, drvAvrSpeedWeight, contDrvPenal, drvNightTimePenal, riskPattern);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				// 연비 & 기타 이벤트 점수 계산

				double drvFuelOption = getEconomicScore(
						Integer.parseInt(jaltetra.drvFuelCutTime), Integer.parseInt(jaltetra.drvIdlingTime), Integer.parseInt(jaltetra.drvHighRpmTime), drvTime);

				double drvAvrChangeSpeedScore = getChangeSpeedScore(jaltetra.drvAvrChangeSpeed,
						jaltetra.drvAvrSpeedWithoutZero);

				double uncomEvtSc = getUneconomicEventScore(drvAccelScore, drvDecelScore, drvRotationScore);

				double drvAvrSpeedWeight2 = getAvgSpeedWeight(jaltetra.drvAvrSpeedWithoutZero);
				// This call also stores the clamped fuel-ratio score on DrvAlgorithm as a side
				// effect.
				double drvAvrFuelRatioWeight = getFuelRatioWeight(jaltetra.drvAvrFuelRatio);

				// drvTime is parsed again from the record here rather than reusing the local
				// variable.
				double spdPenal = getSpeedingPenal(Integer.parseInt(jaltetra.drvSpeedingTime), Integer.parseInt(jaltetra.drvTime));

				drvEcoScore = setEcoScore(drvFuelOption, drvAvrChangeSpeedScore, uncomEvtSc, drvAvrSpeedWeight2, drvAvrFuelRatioWeight, spdPenal);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			//점수 DB Update
			BradeLorHelper drvupdate = new BradeLorHelper();
			// Both scores are narrowed to float for the database update.
			drvupdate.updateSafeEcoScore(context, CarInfoManager.getUserSN(), BradeLorHelper.getDrvValue(), (float)drvSafeScore, (float)drvEcoScore);
		} else {
			// Short or near-zero-distance trips reset the live scores and the overlay to 0 without
			// updating the database.
			new DrvAlgorithm().setDrvSafeInScore(0.0f);
			FloatingOverlay.setSafeScoreData(0);
			new DrvAlgorithm().setDrvEcoScore(0.0f);
			FloatingOverlay.setEcoScoreData(0);
		}
	}
}
