/*
 * Looks up PROFILE_VEHICLE rows through the static readable handle in ProfileDbHelper: by maker
 * code, by maker ID, by the standardFlag = 1 filter, or all at once. getInstance reopens the
 * helper when any of its three static fields is null and returns a new stateless DAO, so all
 * instances share the same handles. Each query goes through parseCursor, which turns rows into
 * ProfileVehicle objects and closes the cursor; single-record methods then take the first element.
 * A null result means either no readable handle or, for the single-record methods, no matching
 * row.
 */
package app.profile;

import app.log.DebugLog;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/* OBD-II 프로파일(OBD-II 모드) 메이커, 정보 DB */
public final class ProfileVehicleDao {
    /**
     * A new instance costs little because the DAO holds no state; only the helper is shared.
     */
    public static synchronized ProfileVehicleDao getInstance(Context context) {
        if (ProfileDbHelper.sInstance == null || ProfileDbHelper.readableDatabase == null || ProfileDbHelper.writeableDatabase == null)
            ProfileDbHelper.sInstance = ProfileDbHelper.getInstance(context);

        return new ProfileVehicleDao();
    }

    /**
     * Columns are read by position from SELECT *, so the table's column order must match indexes 0
     * to 9. After a read error the cursor is still closed and the list keeps the rows parsed so
     * far.
     */
    public final ArrayList<ProfileVehicle> parseCursor(Cursor cursor, ArrayList<ProfileVehicle> profileVehicleArrayList) {
        try {
            while (cursor.moveToNext()) {
                profileVehicleArrayList.add(new ProfileVehicle(cursor.getInt(0), // _id
                        cursor.getString(1),    // maker_ko
                        cursor.getString(2),    // maker_en
                        cursor.getString(3),    // makerCode
                        cursor.getString(4),    // makerID
                        cursor.getInt(5),   // standardFlag
                        cursor.getString(6),    // profileTitle
                        cursor.getString(7),    // profileSubTitle_ko
                        cursor.getString(8),    // profileSubTitle_en
                        cursor.getString(9)     // create_time
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        return profileVehicleArrayList;
    }

    /**
     * Takes the makerID of whichever standard row the query yields first; with no ORDER BY, the
     * SQL does not fix which of several matches that is.
     */
    public String getVehicleMakerID(Context context, String makerCode) {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;
        ArrayList<ProfileVehicle> profileVehicleArrayList;

        if (readableDatabase != null) {
            // A null makerCode becomes the text "null" through String.valueOf.
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_VEHICLE WHERE makerCode = ? AND standardFlag = 1", new String[]{String.valueOf(makerCode)});
            profileVehicleArrayList = new ArrayList<>();
            this.parseCursor(cursor, profileVehicleArrayList);
            try {
                if (!profileVehicleArrayList.isEmpty())
                    return profileVehicleArrayList.get(0).makerID;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Unlike the makerCode lookups, this one has no standardFlag filter.
     */
    public ProfileVehicle getProfileVehicleFromMakerID(String makerID){
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;
        ArrayList<ProfileVehicle> profileVehicleArrayList;

        if (readableDatabase != null) {
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_VEHICLE WHERE makerID = ?", new String[]{String.valueOf(makerID)});
            profileVehicleArrayList = new ArrayList<>();
            this.parseCursor(cursor, profileVehicleArrayList);
            try {
                if (!profileVehicleArrayList.isEmpty())
                    return profileVehicleArrayList.get(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }




    /**
     * Same query as getVehicleMakerID, but it returns the whole first record instead of only its
     * makerID.
     */
    public ProfileVehicle getProfileVehicleFromMakerCode(String makerCode) {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;
        ArrayList<ProfileVehicle> profileVehicleArrayList;

        if (readableDatabase != null) {
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_VEHICLE WHERE makerCode = ? AND standardFlag = 1", new String[]{String.valueOf(makerCode)});
            profileVehicleArrayList = new ArrayList<>();
            this.parseCursor(cursor, profileVehicleArrayList);
            try {
                if (!profileVehicleArrayList.isEmpty())
                    return profileVehicleArrayList.get(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /* 전체 프로파일 정보를 가져오는 메소드 */
    public ArrayList<ProfileVehicle> getProfileVehicle(Context context) {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;
        ArrayList<ProfileVehicle> profileVehicleArrayList = null;

        if (readableDatabase != null) {
            // Returns every row regardless of standardFlag; an empty table gives an empty list,
            // not null.
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_VEHICLE", null);
            profileVehicleArrayList = new ArrayList<>();
            this.parseCursor(cursor, profileVehicleArrayList);
        }

        return profileVehicleArrayList;
    }

    public String getProfileVehicleUpdateTime(Context context) {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;
        String profileVehicleUpdateTime = null;

        if (readableDatabase != null) {
            // NULL sorts first in ascending order, so the loop returns the first non-null value at
            // index 9; if every row has null there, or there are no rows, null is returned. Read
            // errors are printed and the cursor is still closed.
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_VEHICLE ORDER BY create_time ASC", null);

            try {
                while (cursor.moveToNext()) {
                    profileVehicleUpdateTime = cursor.getString(9);

                    if (profileVehicleUpdateTime != null)
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            cursor.close();
        }

        return profileVehicleUpdateTime;
    }

    public ArrayList<ProfileVehicle> getProfileVehicleWhereMakerCode(String makerCode) {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;

        if (readableDatabase != null) {
            // No standardFlag filter, so all rows for the maker code come back, unlike
            // getProfileVehicleFromMakerCode.
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_VEHICLE WHERE makerCode = ?", new String[]{String.valueOf(makerCode)});
            ArrayList<ProfileVehicle> profileVehicleArrayList = new ArrayList<>();
            this.parseCursor(cursor, profileVehicleArrayList);

            return profileVehicleArrayList;
        }

        return null;
    }

    public ArrayList<ProfileVehicle> getProfileVehicleWithStandard() {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;

        if (readableDatabase != null) {
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_VEHICLE WHERE standardFlag = 1", null);
            // Passes the row count before parsing, and the list size after it, to DebugLog.error,
            // so the two can be compared when rows are lost to a read error.
            DebugLog.error("cursor Count : " + cursor.getCount());
            ArrayList<ProfileVehicle> profileVehicleArrayList = new ArrayList<>();
            this.parseCursor(cursor, profileVehicleArrayList);
            DebugLog.error("profileVehicleArrayList Size : " + profileVehicleArrayList.size());
            return profileVehicleArrayList;
        }

        return null;
    }
}
