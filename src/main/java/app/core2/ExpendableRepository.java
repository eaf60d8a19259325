/*
 * Reads and updates a user's expendable records through the ExpendableDao singleton, which every
 * call opens on "InfoCar.db" at version 1. addExpendableAfterDist adds a driven distance to each
 * stored after-distance, while the other methods pass values straight to DAO update or insert
 * calls. The cycle and data updates take the user from CarInfoManager.getUserSN() rather than from
 * a parameter.
 */
package app.core2;

import android.content.Context;

import expendable.Expendable;
import expendable.ExpendableDao;

import java.util.ArrayList;

public final class ExpendableRepository {

	/**
	 * For every expendable of userSN, parses expendableAfterDist as a float, adds
	 * afterDist_no_carChange_origin, and writes the sum back as a string with every other field
	 * copied unchanged. Example: a stored "1200.5" plus 30.0 gives "1230.5".
	 */
	public void addExpendableAfterDist(Context context, int userSN, float afterDist_no_carChange_origin) {
		try {
			ExpendableDao expendable = ExpendableDao.getInstance(context, "InfoCar.db", null, 1);
			ArrayList<Expendable> all_exp_arraylist = new ArrayList<>();
			all_exp_arraylist = expendable.getExpendableList(userSN);
			Expendable exp;
			String str_afterDist;
			float f_afterDist_fm_DB_sec_addResult;
	
			for(int i =0;i<all_exp_arraylist.size();i++) {
				exp = all_exp_arraylist.get(i);
	
				float afterDist_no_carChange_fm_DB = Float.parseFloat(exp.expendableAfterDist);
	
			
				f_afterDist_fm_DB_sec_addResult = afterDist_no_carChange_fm_DB +afterDist_no_carChange_origin;
	
				str_afterDist = String.valueOf(f_afterDist_fm_DB_sec_addResult);

			
				expendable.EXPENDABLE_upDate(
					userSN, exp.expendableTitle,
					exp.expendableCycleDist, exp.expendableCycleTerm, str_afterDist,
					exp.expendableChangeDate, exp.expendablePreAfterDist, exp.expendablePreChangeDate,
					exp.expendableIsChange
				);
			}
		} catch (Exception e) {
			// A non-numeric stored distance or a DAO failure stops the loop here. Rows updated
			// before it keep the added distance, while the rest do not.
			e.printStackTrace();
		}
	}

	/**
	 * Expendable list of a user
	 * @param context
	 * @param userSN
	 * @return ArrayList<Expendable>
	 */
	public ArrayList<Expendable> getExpendableList(Context context, int userSN) {
		ArrayList<Expendable> expendableList = null;
		// A null context falls back to AppContextHolder.getMainContext(); this is the only method
		// here that does so, and any exception reaches the caller.
		if (context == null) {
			context = AppContextHolder.getMainContext();
		}
		ExpendableDao expendableDao = ExpendableDao.getInstance(context, "InfoCar.db", null, 1);
		expendableList = new ArrayList<Expendable>();
		expendableList = expendableDao.getExpendableList(userSN);
		return expendableList;
	}

	/**
	 * Update an expendable
	 * @param context
	 * @param expendable
	 */
	public void expendableUpdate(Context context, Expendable expendable) {
		// Writes every field of the given object back, passing its own userSN and title first.
		ExpendableDao expendableDao = ExpendableDao.getInstance(context, "InfoCar.db", null, 1);
		expendableDao.EXPENDABLE_upDate(expendable.userSN, expendable.expendableTitle, expendable.expendableCycleDist,
				expendable.expendableCycleTerm, expendable.expendableAfterDist, expendable.expendableChangeDate,
				expendable.expendablePreAfterDist, expendable.expendablePreChangeDate, expendable.expendableIsChange);
	}

	/**
	 * Modify Data Cycle 
	 * @param context
	 * @param expTitle
	 * @param expCycleDistance
	 * @param expCycleTerm
	 */
	public void expendableUpdateCycle(Context context, String expTitle, String expCycleDistance, String expCycleTerm) {
		ExpendableDao expendableDao = ExpendableDao.getInstance(context, "InfoCar.db", null, 1);
		// The user comes from CarInfoManager, not from the caller, so this edits the records of
		// whichever user CarInfoManager currently holds.
		expendableDao.EXPENDABLE_upDateCycle(CarInfoManager.getUserSN(), expTitle, expCycleDistance, expCycleTerm);
	}

	/**
	 * Modify Data 
	 * @param context
	 * @param expTitle
	 * @param expCycleDistance
	 * @param expCycleTerm
	 * @param expAfterDistance
	 * @param expChangeDate
	 */
	public void expendableUpdateData(Context context, String expTitle, String expCycleDistance, String expCycleTerm, String expAfterDistance, String expChangeDate) {
		ExpendableDao expendableDao = ExpendableDao.getInstance(context, "InfoCar.db", null, 1);
		// Also uses CarInfoManager's user, and passes a fixed 1 as the final argument.
		expendableDao.EXPENDABLE_upDateData(CarInfoManager.getUserSN(), expTitle, expCycleDistance, expCycleTerm, expAfterDistance, expChangeDate, 1);

	}

	/**
	 * Insert the initial expendables
	 * @param context
	 * @param userSN
	 */
	public void expendableInsert(Context context, int userSN) {
		ExpendableDao expendableDao = ExpendableDao.getInstance(context, "InfoCar.db", null, 1);
		// Writes the starting set of expendables for userSN through initExpendable_insert.
		expendableDao.initExpendable_insert(userSN);
	}

	/**
	 * Insert added expendables
	 * @param context
	 * @param userSN
	 * @param strSpinnerValue
	 */
	public void expendableAddInsert(Context context, int userSN, String[] strSpinnerValue) {
		ExpendableDao expendableDao = ExpendableDao.getInstance(context, "InfoCar.db", null, 1);
		// Hands the spinner values array unchanged to initExpendable_Addinsert.
		expendableDao.initExpendable_Addinsert(userSN, strSpinnerValue);
	}


}
