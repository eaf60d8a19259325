/*
 * Reads and writes rows of the MODEL table through the shared read and write handles held as
 * static fields on WmiDatabase, mapping each row by column position into a ModelRecord or a
 * ModelItem. getInstance must run first so that those handles exist. Single-row lookups return
 * null when nothing matches, and the maker list lookups return null rather than an empty list. The
 * batch modelInsert applies insert-or-update for each record inside one transaction and rolls back
 * the whole batch when an SQLException occurs.
 */
package app.model2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model.option.ModelItem;

import app.db2.WmiDatabase;

import app.log.ErrorLogWriter;

public final class ModelDao {

    public static synchronized ModelDao getInstance(Context context, String dbName, SQLiteDatabase.CursorFactory cursorFactory, int newVersion) {

        // Rebuilds the shared database object when it or either handle is null, so a released
        // handle is reopened on the next call.
        if (WmiDatabase.sInstance == null || WmiDatabase.writeableDataBase == null || WmiDatabase.readableDataBase == null) {
            WmiDatabase.sInstance = WmiDatabase.getInstance(context.getApplicationContext(), dbName, cursorFactory, newVersion);
        }

        // Each call returns a new instance, but all state lives in WmiDatabase's static fields, so
        // instances are interchangeable.
        return new ModelDao();
    }

    public ModelRecord getModel(String modelCode) {

        ModelRecord md = null;
        // String.valueOf turns a null code into the text "null", so a null argument matches only a
        // row whose modelCode is literally "null".
        Cursor cursor = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MODEL WHERE modelCode = ?;", new String[]{String.valueOf(modelCode)});

        // If several rows match, each overwrites md and the last one is returned; with no match
        // the result stays null.
        while (cursor.moveToNext()) {
            md = new ModelRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
        }
        cursor.close();

        return md;
    }

    public ArrayList<ModelRecord> getModelAllData() {

        ArrayList<ModelRecord> mdList = new ArrayList<>();

        Cursor cursor = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MODEL", null);

        while (cursor.moveToNext()) {
            mdList.add(new ModelRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
        }

        cursor.close();
        return mdList;
    }

    public String getModelCode(String modelName) {
        String ret = null;

        // Matches the name against either the Korean or the English column; if several rows match,
        // the code from the last row is returned.
        String query = "SELECT modelCode FROM MODEL WHERE modelKo = ? OR " + "modelEn = ?";
        Cursor cursor = WmiDatabase.readableDataBase.rawQuery(query, new String[]{String.valueOf(modelName), String.valueOf(modelName)});

        while (cursor.moveToNext()) {
            ret = cursor.getString(0);
        }
        cursor.close();

        return ret;
    }

    public ArrayList<ModelItem> getModelEnList(String makerCode) {
        ArrayList<ModelItem> modleList = new ArrayList<>();

        Cursor cursor = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MODEL WHERE makerCode = ?", new String[]{String.valueOf(makerCode)});

        /*
          MODEL item 저장
         */
        while (cursor.moveToNext()) {
            // Column 3 is modelCode and column 5 is modelEn, so each item pairs a code with its
            // English name; rows whose code equals the literal "chvtbz" are skipped, and a null
            // code here would throw.
            if (!cursor.getString(3).equals("chvtbz")) {
                modleList.add(new ModelItem(cursor.getString(3), cursor.getString(5)));
            }
        }
        cursor.close();

        // 결과가 없으면 null 반환
        if (modleList.isEmpty()) {
            // Callers get null, not an empty list, when the maker has no listed models.
            return null;
        } else {
            return modleList;
        }
    }

    public ModelRecord getModelFromModelCode(String modelCode) {
        ModelRecord modelRecord = null;

        Cursor cursor = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MODEL WHERE modelCode = ?", new String[]{String.valueOf(modelCode)});

        while (cursor.moveToNext()) {
            modelRecord = new ModelRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8));
        }
        cursor.close();

        return modelRecord;
    }

    public ArrayList<ModelItem> getModelKoList(String makerCode) {
        ArrayList<ModelItem> modleList = new ArrayList<>();

        Cursor cursor = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MODEL WHERE makerCode = ?", new String[]{String.valueOf(makerCode)});

        while (cursor.moveToNext()) {
            // Same filter as the English list, but column 4 supplies the Korean name.
            if (!cursor.getString(3).equals("chvtbz")) {
                modleList.add(new ModelItem(cursor.getString(3), cursor.getString(4)));
            }
        }
        cursor.close();

        if (modleList.isEmpty()) {
            return null;
        } else {
            return modleList;
        }
    }

    public void modelInsert(String makerCode, String makerNm, String modelCode, String modelKo, String modelEn, String detailModelKo, String detailModelEn) {

        // _id and modelUpdateTime are not in the column list, so they take whatever the table
        // gives them by default.
        String insertSt = "INSERT INTO MODEL (makerCode, makerName, modelCode, modelKo, modelEn, detailModelKo, detailModelEn) VALUES (?, ?, ?, ?, ?, ?, ?);";

        WmiDatabase.writeableDataBase.execSQL(insertSt, new Object[]{makerCode, makerNm, modelCode, modelKo, modelEn, detailModelKo, detailModelEn});
    }

    public void modelUpdate(String makerCode, String makerNm, String modelCode, String modelKo, String modelEn, String detailModelKo, String detailModelEn, String modelUpdateTime) {

        String updateSt = "UPDATE MODEL SET makerName = ? , modelKo = ? , modelEn = ? , detailModelKo = ? , detailModelEn = ? , " +
                "modelUpdateTime = ? WHERE makerCode = ? AND modelCode = ?";

        // Matches on the maker and model code pair; if no row matches, nothing changes and no row
        // is inserted.
        WmiDatabase.writeableDataBase.execSQL(updateSt, new Object[]{makerNm, modelKo, modelEn, detailModelKo, detailModelEn, modelUpdateTime, makerCode, modelCode});
    }

    /**
     * Upserts every record in modelList and stamps inserted or updated rows with date as
     * modelUpdateTime.
     */
    public void modelInsert(ArrayList<ModelRecord> modelList, String date) {

        final SQLiteDatabase db = WmiDatabase.writeableDataBase;
        try {
            // One transaction covers the whole list, so the batch is committed or rolled back as a
            // unit.
            db.beginTransaction();

            int i = 0;
            while (i < modelList.size()) {
                ModelRecord md = modelList.get(i);
                ArrayList<ModelRecord> getModelList = new ArrayList<>();
                // The lookup uses the same connection inside the transaction, so it sees rows
                // inserted earlier in this batch; two records with equal codes give one insert and
                // then one update.
                Cursor cursor = db.rawQuery("SELECT * FROM MODEL WHERE makerCode = ? AND modelCode = ?", new String[]{String.valueOf(md.makerCode), String.valueOf(md.modelCode)});
                while (cursor.moveToNext()) {
                    getModelList.add(new ModelRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
                }
                cursor.close();

                // 이미 있는 모델은 갱신, 없으면 새로 추가
                if (!getModelList.isEmpty()) {
                    int j = 0;
                    // Issues one update per matched row; all matched rows share the same key, so
                    // each pass repeats the same statement.
                    while (j < getModelList.size()) {
                        ModelRecord m = getModelList.get(j);
                        // Parameters are bound from the incoming record md, and date becomes
                        // modelUpdateTime.
                        db.execSQL("UPDATE MODEL SET makerName = ? , modelKo = ? , modelEn = ? , detailModelKo = ? , detailModelEn = ? , " +
                                "modelUpdateTime = ? WHERE makerCode = ? AND modelCode = ?",
                                new Object[]{md.makerName, md.modelKo, md.modelEn, md.detailModelKo, md.detailModelEn, date, m.makerCode, m.modelCode});
                        j++;
                    }
                } else {
                    // This positional insert depends on the table having nine columns in
                    // ModelRecord's order; null is passed for _id.
                    db.execSQL("INSERT INTO MODEL VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?);",
                            new Object[]{md.makerCode, md.makerName, md.modelCode, md.modelKo, md.modelEn, md.detailModelKo, md.detailModelEn, date});
                }
                i++;
            }
            // execSQL 작업 성공시 트랜잭션 완료로 변경
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            // setTransactionSuccessful is skipped on this path, so endTransaction rolls back every
            // record, and the error is logged but not rethrown.
            e.printStackTrace();
            new ErrorLogWriter().saveErrorLog(e);

        } finally {
            // 트랜잭션 종료 (성공일 경우 commit(), 실패일 경우 rollback())
            if (db != null) {
                // Runs on every path so the transaction never stays open.
                db.endTransaction();
            }
        }
    }
}
