/*
 * Reads and updates PROFILE_DTC rows through the static handles in ProfileDbHelper. getInstance
 * reopens the helper when any of its three static fields is null and returns a fresh, stateless
 * DAO, so every query reaches the same shared handles. Queries pass their cursor to parseCursor,
 * which maps columns by position into ProfileDtc objects. Readers return null when no readable
 * handle exists and an empty list when nothing matches, while updateProfileDTC writes a whole
 * batch inside one transaction.
 */
package app.profile;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/* 프로파일 진단 및 삭제 모드 DB */

public final class ProfileDtcDao {


    public static synchronized ProfileDtcDao getInstance(Context context) {
        if (ProfileDbHelper.sInstance == null || ProfileDbHelper.readableDatabase == null || ProfileDbHelper.writeableDatabase == null)
            ProfileDbHelper.sInstance = ProfileDbHelper.getInstance(context);

        return new ProfileDtcDao();
    }

    /**
     * Columns are read by index, so this relies on SELECT * returning the table's column order.
     * The cursor is closed even after a read error, and the list then holds only the rows parsed
     * before it.
     */
    public final ArrayList<ProfileDtc> parseCursor(Cursor cursor, ArrayList<ProfileDtc> profileDtcArrayList) {
        try {
            while (cursor.moveToNext()) {
                profileDtcArrayList.add(new ProfileDtc(cursor.getInt(0), // _id
                        cursor.getString(1),    // vehicleMakerID
                        cursor.getString(2),    // header
                        cursor.getString(3),    // diagnosis_open
                        cursor.getString(4),    // diagnosis_close
                        cursor.getString(5),    // diagnosis_pid
                        cursor.getString(6),    // remove_open
                        cursor.getString(7),    // remove_close
                        cursor.getString(8),    // remove_pid
                        cursor.getString(9)     // create_time
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        return profileDtcArrayList;
    }

    public ArrayList<ProfileDtc> getProfileDTC(Context context) {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;
        ArrayList<ProfileDtc> profileDtcArrayList = null;

        if (readableDatabase != null) {
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_DTC", null);
            profileDtcArrayList = new ArrayList<>();
            this.parseCursor(cursor, profileDtcArrayList);
        }

        return profileDtcArrayList;
    }

    public String getProfileDTCUpdateTime(Context context) {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;
        String profileDtcUpdateTime = null;

        if (readableDatabase != null) {
            // Ascending text order puts NULL first, so the loop skips nulls and returns the
            // smallest non-null value; for create_time values null, b and a it returns a. It
            // returns null if the table is empty or every value is null.
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_DTC ORDER BY create_time ASC", null);

            while (cursor.moveToNext()) {
                // Index 9 is create_time in PROFILE_DTC.
                profileDtcUpdateTime = cursor.getString(9);

                if (profileDtcUpdateTime != null)
                    break;
            }

            cursor.close();
        }

        return profileDtcUpdateTime;
    }

    // vehicleMakerID로 진단 테이블 데이터 가져오기
    public ArrayList<ProfileDtc> getProfileDTCWhereVehicleMakerID(String vehicleMakerID) {
        SQLiteDatabase readableDatabase = ProfileDbHelper.readableDatabase;

        if (readableDatabase != null) {
            // String.valueOf turns a null ID into the text "null", so only rows storing that text
            // match.
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM PROFILE_DTC WHERE vehicleMakerID = ?", new String[]{String.valueOf(vehicleMakerID)});
            ArrayList<ProfileDtc> profileDtcArrayList = new ArrayList<>();
            this.parseCursor(cursor, profileDtcArrayList);
            return profileDtcArrayList;
        }

        return null;
    }

    /**
     * Every UPDATE runs in one transaction; an exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch. vehicleMakerID and create_time are left
     * unchanged.
     */
    public void updateProfileDTC(Context context, ArrayList<ProfileDtc> dataList) {
        SQLiteDatabase database = ProfileDbHelper.writeableDatabase;

        try {
            database.beginTransaction();
            for (ProfileDtc profileDtc : dataList) {

                // Null fields are stored as the string "null" because of String.valueOf.
                database.execSQL("UPDATE PROFILE_DTC SET header = ? , diagnosis_open = ?"
                        + ", diagnosis_close = ?, diagnosis_pid = ?"

                        + ", remove_open = ?, remove_close = ?, remove_pid = ?"


                        + " WHERE _id = ?", new Object[]{String.valueOf(profileDtc.header), String.valueOf(profileDtc.diagnosis_open),
                        String.valueOf(profileDtc.diagnosis_close), String.valueOf(profileDtc.diagnosis_pid),
                        String.valueOf(profileDtc.remove_open), String.valueOf(profileDtc.remove_close), String.valueOf(profileDtc.remove_pid),
                        profileDtc._id});
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If the writable handle is null, beginTransaction throws, the catch prints the error,
            // and this guard keeps endTransaction from being called.
            if (database != null)
                database.endTransaction();
        }
    }
}
