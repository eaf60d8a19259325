/*
 * Sorts BradeLor records by their drvFinishTime strings, newest first; getLastDrivingTime then
 * reads index 0.
 */
package app.core2;

import java.util.Comparator;

import ge.BradeLor;

public final class LastDrivingTimeComparator implements Comparator<BradeLor> {
	@Override
	public int compare(BradeLor jalteTra1, BradeLor jalteTra2) {
		    return  jalteTra2.drvFinishTime.compareTo(jalteTra1.drvFinishTime);
	}
}
