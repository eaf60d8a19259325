/*
 * Reads and writes the MAKER table through the static readable and writable SQLiteDatabase handles
 * held by WmiDatabase, so getInstance must run before any query. Lookups bind their arguments as
 * parameters and read columns by position: 0 _id, 1 makerCode, 2 makerNameKo, 3 makerNameEn, 4
 * makerUpdateTime. Lookups that return a single value loop over every match and keep the last one,
 * or return null when nothing matches. The list overload of makerInsert inserts or updates a whole
 * batch inside one transaction.
 */
package app.maker;

import app.db2.WmiDatabase;
import app.log.ErrorLogWriter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class MakerDao {

    //초기화
    public static synchronized MakerDao getInstance(Context context, String DATABASE_NAME, SQLiteDatabase.CursorFactory factory, int DATABASE_VERSION){

        // The database is set up again when the singleton or either handle is null; each call
        // still returns a new MakerDao, which holds no state of its own.
        if(WmiDatabase.sInstance == null || WmiDatabase.writeableDataBase == null || WmiDatabase.readableDataBase == null)
            WmiDatabase.sInstance = WmiDatabase.getInstance(context.getApplicationContext(),DATABASE_NAME,factory,DATABASE_VERSION);

        return new MakerDao();
    }

    /**
     * Rows come back in query order; an empty table gives an empty list, while any exception is
     * printed and gives null, so callers must handle both.
     */
    public ArrayList<Maker> getMakerAllData(){
        try{
            ArrayList<Maker> arrayList = new ArrayList<>();
            Cursor c = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MAKER", null);

            while (c.moveToNext()){
                arrayList.add(new Maker(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
            c.close();
            return arrayList;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    //이름으로 코드 가져오기
    public String getMakerCode(String name) {

        String code = null;
        // Matches on either the English or the Korean name; if several rows match, the code of the
        // last row is kept. String.valueOf turns a null name into the text "null" rather than
        // binding SQL NULL.
        Cursor c = WmiDatabase.readableDataBase.rawQuery("SELECT makerCode FROM MAKER WHERE makerNameEn = ? OR makerNameKo = ?", new String[]{String.valueOf(name), String.valueOf(name)});

        while (c.moveToNext()) {
            code = c.getString(0);
        }
        c.close();
        return code;
    }

    //코드로 한글이름 가져오기
    public ArrayList<String> getMakerCodeToMakerNameKo(String code){
        ArrayList<String> arrayList = new ArrayList<>();

        // Takes column 2 (makerNameKo) from every row with the code, so duplicate codes give one
        // entry each, and no match gives an empty list, not null.
        Cursor c = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MAKER WHERE makerCode = ?", new String[]{String.valueOf(code)});
        while (c.moveToNext()){
            arrayList.add(c.getString(2));
        }
        c.close();
        return arrayList;
    }


    //코드로 객체 가져오기
    public Maker getMakerFromMakerCode(String code){
        Maker object = null;

        Cursor c = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MAKER WHERE makerCode = ?", new String[]{String.valueOf(code)});

        // With duplicate codes, only the last row read is returned; with no match, the result
        // stays null.
        while (c.moveToNext()){
            object = new Maker(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
        }
        c.close();
        return object;
    }


    //영문이름으로 코드 가져오기
    public String getMakerNameEnToMakerCode(String makerNameEn){
        String makerCode = null;

        Cursor c = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MAKER WHERE makerNameEn = ?", new String[]{String.valueOf(makerNameEn)});
        while (c.moveToNext()){
            // Column 1 is makerCode.
            makerCode = c.getString(1);
        }
        c.close();
        return makerCode;
    }


    //한글이름으로 코드 가져오기
    public String getMakerNameKoToMakerCode(String makerNameKo){
        String makerCode = null;

        Cursor c = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MAKER WHERE makerNameKo = ?", new String[]{String.valueOf(makerNameKo)});
        while(c.moveToNext()){
            makerCode = c.getString(1);
        }
        c.close();
        return makerCode;
    }


    //코드로 영문이름 가져오기
    public String getStrMakerCodeToMakerNameEn(String code){

        String name = null;
        Cursor c = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MAKER WHERE makerCode = ?", new String[]{String.valueOf(code)});
        while(c.moveToNext()){
            // Column 3 is makerNameEn.
            name = c.getString(3);
        }
        c.close();
        return name;
    }

    //코드로 한글이름 가져오기
    public String getStrMakerCodeToMakerNameKo(String code){

        String name = null;
        Cursor c = WmiDatabase.readableDataBase.rawQuery("SELECT * FROM MAKER WHERE makerCode = ?", new String[]{String.valueOf(code)});
        while(c.moveToNext()){
            // Column 2 is makerNameKo.
            name = c.getString(2);
        }
        c.close();
        return name;
    }


    //제조사 테이블에 데이터 하나 넣기
    public void makerInsert(String makerCode, String makerNameKo, String makerNameEn, String makerUpdateTime){

        // The null fills the _id column, so the four bound values land in columns 1 to 4 in order.
        String SQL = "INSERT INTO MAKER VALUES (null, ?, ?, ?, ?);";
        WmiDatabase.writeableDataBase.execSQL(SQL, new Object[]{String.valueOf(makerCode), String.valueOf(makerNameKo), String.valueOf(makerNameEn), String.valueOf(makerUpdateTime)});
    }


    //코드에 맞는 제조사에 업데이트하기
    public void makerUpdate(String makerCode, String makerNameKo, String makerNameEn, String makerUpdateTime){

        String SQL = "UPDATE MAKER SET makerNameKo = ? , makerNameEn = ? , makerUpdateTime = ? WHERE makerCode = ?";
        // The bound values must follow the order of the placeholders, so the code comes last for
        // the WHERE clause. Every row with that code is updated, and no row is added when none
        // match.
        WmiDatabase.writeableDataBase.execSQL(SQL, new Object[]{String.valueOf(makerNameKo), String.valueOf(makerNameEn), String.valueOf(makerUpdateTime), String.valueOf(makerCode)});
    }


    //동시에 제조사 데이터 넣기
    public void makerInsert(ArrayList<Maker> objects, String makerUpdateTime){
        // Each incoming maker is looked up by code. If a row exists, its names are updated;
        // otherwise a new row is inserted. Every row gets the makerUpdateTime argument, and each
        // maker's own time is ignored. For example, if A already exists and B is new, this runs
        // one UPDATE and one INSERT. If the INSERT throws SQLException, setTransactionSuccessful
        // is skipped and A's update is rolled back as well.
        SQLiteDatabase tmpDb = WmiDatabase.writeableDataBase;
        try{
            tmpDb.beginTransaction();

            //데이터 하나 불러와서 시작.
            for(int i = 0; i < objects.size(); i++) {
                Maker single = objects.get(i);

                //제조사 코드가 맞는 데이터 목록
                ArrayList<Maker> findedWable = new ArrayList<>();

                //조회.
                Cursor c = tmpDb.rawQuery("SELECT * FROM MAKER WHERE makerCode = ?", new String[]{String.valueOf(single.makerCode)});
                while(c.moveToNext())
                    findedWable.add(new Maker(c.getInt(0),c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
                c.close();

                // A non-empty result means the code is already stored.
                if(!findedWable.isEmpty())//비어있지 않다면 디비에 데이터가 존재하는 것
                {
                    for(int j = 0; j < findedWable.size(); j++)
                    {
                        Maker realMaker = findedWable.get(j);
                        String SQL = "UPDATE MAKER SET makerNameKo = ? , makerNameEn = ? , makerUpdateTime = ? WHERE makerCode = ?";
                        // The incoming names and makerUpdateTime replace the stored ones.
                        tmpDb.execSQL(SQL, new Object[]{String.valueOf(single.makerNameKo), String.valueOf(single.makerNameEn), String.valueOf(makerUpdateTime), String.valueOf(realMaker.makerCode)});
                    }
                }
                else
                {
                    String SQL = "INSERT INTO MAKER VALUES (null, ?, ?, ?, ?);";
                    tmpDb.execSQL(SQL, new Object[]{String.valueOf(single.makerCode), String.valueOf(single.makerNameKo), String.valueOf(single.makerNameEn), String.valueOf(makerUpdateTime)});
                }
            }

            // Reached only if every statement succeeded; without this call, endTransaction
            // discards the whole batch.
            tmpDb.setTransactionSuccessful();
        }
        catch(SQLException e) {
            e.printStackTrace();
            new ErrorLogWriter().saveErrorLog(e);
        }
        finally {
            // endTransaction runs on both the success path and the failure path, committing or
            // rolling back depending on whether the transaction was marked successful.
            if(tmpDb == null)
                ;
            else
                tmpDb.endTransaction();
        }
    }
}
