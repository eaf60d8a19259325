/*
 * Adds up distance and fuel use over the stored driving records of the current user. It returns
 * the total distance together with the distance per unit of fuel.
 */
package app.drive2;

import android.content.Context;

import java.util.ArrayList;

import app.core2.CarInfoManager;
import app.core2.BradeLorHelper;
import ge.BradeLor;

/**
 * 주행 통계 (거리, 연비)
 */
public final class DrivingStats {

    public final class DrivingSummary {
        public float allDistance;
        public float allAvrFuelRatio;
        public DrivingSummary(float allDistance, float allAvrFuelRatio) {
            this.allDistance = allDistance;
            this.allAvrFuelRatio = allAvrFuelRatio;
        }
    }

    public DrivingSummary drvDataCreate(Context context) {
        ArrayList<BradeLor> jalteTraStyleData = new BradeLorHelper().getJaltetraStyleArrayList(CarInfoManager.getUserSN(), context);
        float dSum = 0;
        float fSum = 0;
        for (int i = 0; i < jalteTraStyleData.size(); i++) {
            BradeLor dataSet = jalteTraStyleData.get(i);
            dSum += dataSet.drvDistance;
            fSum += dataSet.drvFuelUse;
        }
        // Zero fuel is replaced by about 1e-9 so the division stays finite. For example, 120
        // distance over 8 fuel gives 15, 120 over zero fuel gives about 1.2e11, and zero distance
        // gives 0.
        if (fSum == 0) {
            fSum = (float) 0.000000001d;
        }
        return new DrivingSummary(dSum, dSum / fSum);
    }
}
