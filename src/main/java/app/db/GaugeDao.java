/*
 * Stores, reads, reorders and deletes dashboard gauge layouts as rows of the SQLite table
 * GAUGE_V2, using the static readable and writable database handles held by CarDbHelper. New rows
 * get their colors from theme color resources, their value size from the gauge type and their
 * upper range from the data type. Reads go through fillGaugeList, which maps each cursor row by
 * column position into a GaugeConfig wrapped in a DiagnosisItem. The positional INSERT lists and
 * those column indexes must stay in step. The updateMaxRange, updateMinRange and updateValueSize
 * passes run once each, gated by a SharedPreferences flag.
 */
package app.db;

import app.customize.GaugeConfig;
import app.mivalin.UnitConverter;
import app.gauge.DataType;
import app.gauge.GaugeView;
import app.gauge.ui.RealBoardHostFragment;
import app.infocar.CarDbHelper;
import app.prefs.AppSettings;
import app.text.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nortatia.obdproject.R;

/**
 * Holds no instance state: every method works through CarDbHelper's static database fields.
 * CarDbHelper must therefore be initialised, as getInstance does, before any instance method runs.
 */
public final class GaugeDao {
    /**
     * Makes sure the shared CarDbHelper and both its database handles exist, then returns a fresh
     * DAO. Each call returns a new object, but all of them share the same static databases. It is
     * synchronized so that two threads cannot both find the helper missing and create it twice.
     */
    public static synchronized GaugeDao getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The helper is rebuilt if any one of the three static references is null, not only when
        // the helper itself is missing.
        if(CarDbHelper.sInstance == null || CarDbHelper.writeableDataBase == null || CarDbHelper.readableDataBase == null)
            CarDbHelper.sInstance = CarDbHelper.getInstance(context.getApplicationContext(), name, factory, version);
        return new GaugeDao();
    }
    /**
     * Maps a DataType name to the upper gauge limit used when a row is created or migrated. Names
     * are compared exactly with equals, so a null dataType throws a NullPointerException.
     * Temperature, speed and economy limits pass through UnitConverter so they follow the user's
     * unit setting. For example, "Rpm" returns 8000 unchanged, while "Speed" returns
     * Math.round(UnitConverter.getSpeed(context, 255)).
     */
    public static int getMaxRange(Context context, String dataType){
        if(dataType.equals(DataType.EngineLoad.name()) ||
                dataType.equals(DataType.Tps.name()) ||
                dataType.equals(DataType.Aps.name()) ||
                dataType.equals(DataType.FuelLevel.name()) ||
                dataType.equals(DataType.Dpf.name())) {
            return 100;
        } else if(dataType.equals(DataType.Maf.name()) ||
                dataType.equals(DataType.Rps.name()) ||
                dataType.equals(DataType.Torque.name())) {
            return 655;
        } else if(dataType.equals(DataType.IntakeTemp.name()) ||
                dataType.equals(DataType.CoolantTemp.name()) ||
                dataType.equals(DataType.EngineOilTemp.name()) ||
                dataType.equals(DataType.AmbientAirTemp.name())) {
            // The converted value is a float, so Math.round turns it into the int the table
            // stores.
            return Math.round(UnitConverter.getTemp(context, 215));
        } else if(dataType.equals(DataType.Egt1.name()) ||
                dataType.equals(DataType.Egt2.name())) {
            return Math.round(UnitConverter.getTemp(context, 1150));
        } else if(dataType.equals(DataType.DpfTemp.name())) {
            return Math.round(UnitConverter.getTemp(context, 1495));
        } else if(dataType.equals(DataType.Rpm.name())) {
            return 8000;
        } else if(dataType.equals(DataType.Speed.name()) ||
                dataType.equals(DataType.AvgSpeed.name())) {
            return Math.round(UnitConverter.getSpeed(context, 255));
        }else if(dataType.equals(DataType.MomentEconomy.name()) || dataType.equals(DataType.StartingEconomy.name())) {
            // The economy limit depends on the gas-mileage setting. The value "2" gives a fixed
            // 23, and every other setting converts 46 through UnitConverter.getLiquidAndDistance.
            String gas = AppSettings.getGasMileage(context);
            if(gas.equals("2")) return 23;
            else
                return Math.round(UnitConverter.getLiquidAndDistance(context, 46));
        }else if(dataType.equals(DataType.IntakePress.name()) ||
                dataType.equals(DataType.AbsolutePress.name())) {
            return 253;
        }

        // Any data type not listed above, such as one added to DataType later, falls back to 100.
        return 100;
    }
    /**
     * Returns 0 for every data type. updateMinRange relies on this, so it writes 0 into every row.
     */
    public static int getMinRange(String dataType){
        return 0;
    }
    /**
     * Picks the value text size for a gauge type. Any type not listed, including a null-free but
     * unknown string, gets 0. "GraphGagueType" must match the literal stored in rows and used in
     * the WHERE clause of gaugeDesignRenewal.
     */
    public static int getValueSize(String gaugeType) {
        int valueSize = 0;
        if(gaugeType.equals("DashboardGauge") ||
                gaugeType.equals("ArcGauge"))
             valueSize = 27;
        else if(gaugeType.equals("HudGauge"))
            valueSize = 65;
        else if(gaugeType.equals("VerticalBarGauge") ||
                gaugeType.equals("HorizontalBarGauge"))
             valueSize = 15;
        else if(gaugeType.equals("GraphGagueType"))
            valueSize = 17;
        // Worked case: "HudGauge" returns 65, and "ArcGauge" returns 27.
        return valueSize;
    }
    public ArrayList<DiagnosisItem> GAUGE_List(int userSn, int slideNum) {
        // Returns the gauges on one slide in ascending _id order. That order is what swapGauge
        // changes by exchanging _id values.
        try {
            //ORDER BY : 오름차순으로 정렬한다.
            Cursor c = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM GAUGE_V2 WHERE userSN = 0 AND slideNum = " + slideNum + " ORDER BY _id", null);
            ArrayList<DiagnosisItem> gaugeList = new ArrayList<>();
            // fillGaugeList closes the cursor after reading it. With no matching rows, the result
            // is an empty list rather than null.
            gaugeList = fillGaugeList(c, gaugeList);
            return gaugeList;
        } catch (Exception e) {
            e.printStackTrace();
            // null is returned only when the query itself throws, so callers must handle both null
            // and an empty list.
            return null;
        }
    }
    /**
     * Inserts a gauge row with default styling for the given slide, gauge type and data type. The
     * sizes and ranges are computed before the transaction starts, so a bad dataType, such as a
     * null one, throws before anything is written.
     */
    public void Gauge_DefaultInsert(Context context, int userSn, int slideNum, String gaugeType, String dataType){
        int valueSize = getValueSize(gaugeType);
        int maxRange = getMaxRange(context, dataType);
        int minRange = getMinRange(dataType);
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            // getColor yields ARGB. The 0xFFFFFF mask drops the alpha byte and %06X prints six
            // uppercase hex digits. For example, 0xFF12AB34 becomes "#12AB34".
            String white = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_595a5a_ffffff, null)));

            // The type-specific colors are resolved but not stored; every type keeps the same value color.
            if(gaugeType.equals("GraphGagueType"))
                String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_134d74_ffffff, null)));
            else if(gaugeType.equals("HudGauge"))
                String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_595a5a_ffffff, null)));

            // The single insert runs inside a transaction. If anything throws before
            // setTransactionSuccessful, endTransaction in the finally block rolls it back.
            db.beginTransaction();

            // Each color comes from a theme-dependent resource, so the stored hex string reflects
            // the theme active when the row is created.
            String bgColor = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_ffffff_202141, null)));
            String bdrColor = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_cccccc, null)));
            String titleColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_00a0e9_c3c4c9, null)));
            int bdrSize = 0;
            int titleSize = 22;
            int valueTypeSize = 1;
            int unitSize = 15;

            String unitColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_134d74_ffffff, null)));

            String graphLnColor =  "#FF5A00";
            String graphLblColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_595a5a_ffffff, null)));
            String gaugeBgColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_383f49_000000, null)));
            String gaugeValueColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_00a0e9, null)));

            String sql = "INSERT INTO GAUGE_V2 VALUES ("
                    + "null"
                    + ", 0"
                    + ", "+ slideNum
                    + ", '"+ gaugeType+ "'"
                    + ", '"+ dataType+ "'"
                    +", 1"
                    + ", '" + bgColor + "'"//bgColor
                    + ", '" + bdrColor + "'"//bdrColor
                    + ", " + bdrSize//bdrSize
                    + ", 1"
                    + ", null"
                    + ", '" + titleColor + "'"
                    + ", 1"
                    + ", " + titleSize
                    + ", 1"
                    + ", '0.#'"//valueForamt
                    + ", '" + white + "'"
                    + ", " + valueTypeSize
                    + ", " + valueSize
                    + ", '" + unitColor + "'"//unitColor
                    + ", 1"
                    + ", " + unitSize//unitSize
                    + ", '" + graphLnColor + "'"//graphLnColor
                    + ", '" + graphLblColor + "'"//graphLblColor
                    + ", '" + gaugeBgColor + "'"//gaugeBgColor
                    + ", '" + gaugeValueColor + "'"//gaugeValueColor
                    + ", 1"
                    + ", 100"
                    + ", " + maxRange
                    + ", " + minRange
                    + ", " + 1//defBackground
                    + ", 1"//defTitle
                    + ", 1"//defValue
                    + ", 1"//defUnit
                    + ", 1"//defGraph
                    + ", 1"//defBar
                    + ", 0"//isDigitFont
                    + ");";
            // The VALUES list is positional. Its order has to match the column indexes read in
            // fillGaugeList and getGAUGE, for example bgColor at index 6, valueSize at 18 and
            // maxRange at 28. Adding or moving a column means updating all three places.
            db.execSQL(sql);
            // Marking success here is what lets endTransaction commit rather than roll back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If db is null, beginTransaction already threw inside the try. This check stops
            // endTransaction from throwing a second time.
            if(db != null)
                db.endTransaction();
        }
    }
    /**
     * Performs the same default-styled insert as Gauge_DefaultInsert, but takes slideNum,
     * gaugeType and dataType from an existing DiagnosisItem. None of that item's GaugeConfig
     * styling is copied, so the new row always starts from defaults.
     */
    public void Gauge_insert(Context context, DiagnosisItem gaugeClass){
        int valueSize = getValueSize(gaugeClass.gaugeType);
        int minRange = getMinRange(gaugeClass.dataType);
        int maxRange = getMaxRange(context, gaugeClass.dataType);
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            String white = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_595a5a_ffffff, null)));

            // The type-specific colors are resolved but not stored; every type keeps the same value color.
            if(gaugeClass.gaugeType.equals("GraphGagueType"))
                String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_134d74_ffffff, null)));
            else if(gaugeClass.gaugeType.equals("HudGauge"))
                String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_595a5a_ffffff, null)));

            db.beginTransaction();
            // The fields are read after beginTransaction. A null gaugeType would already have
            // thrown in getValueSize above, before any transaction was opened.
            int slideNum = gaugeClass.slideNum;
            String gaugeType = gaugeClass.gaugeType;
            String dataType = gaugeClass.dataType;

            String bgColor = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_ffffff_202141, null)));
            String bdrColor = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_cccccc, null)));
            String titleColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_00a0e9_c3c4c9, null)));
            int bdrSize = 0;
            int titleSize = 22;
            int valueTypeSize = 1;
            int unitSize = 15;
            String unitColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_134d74_ffffff, null)));
            String graphLnColor =  "#FF5A00";
            String graphLblColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_595a5a_ffffff, null)));
            String gaugeBgColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_383f49_000000, null)));
            String gaugeValueColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_00a0e9, null)));

            String sql = "INSERT INTO GAUGE_V2 VALUES ("
                    + "null"
                    + ", "+ 0
                    + ", "+ slideNum
                    + ", '"+ gaugeType+ "'"
                    + ", '"+ dataType+ "'"
                    +", 1"
                    + ", '" + bgColor + "'"//bgColor
                    + ", '" + bdrColor + "'"//bdrColor
                    + ", " + bdrSize//bdrSize
                    + ", 1"
                    + ", null"
                    + ", '" + titleColor + "'"
                    + ", 1"
                    + ", " + titleSize
                    + ", 1"
                    + ", '0.#'"//valueForamt
                    + ", '" + white + "'"
                    + ", " + valueTypeSize
                    + ", " + valueSize
                    + ", '" + unitColor + "'"//unitColor
                    + ", 1"
                    + ", " + unitSize//unitSize
                    + ", '" + graphLnColor + "'"//graphLnColor
                    + ", '" + graphLblColor + "'"//graphLblColor
                    + ", '" + gaugeBgColor + "'"//gaugeBgColor
                    + ", '" + gaugeValueColor + "'"//gaugeValueColor
                    + ", 1"
                    + ", 100"
                    + ", " + maxRange
                    + ", " + minRange
                    + ", " + 1//defBackground
                    + ", 1"//defTitle
                    + ", 1"//defValue
                    + ", 1"//defUnit
                    + ", 1"//defGraph
                    + ", 1"//defBar
                    + ", 0"//isDigitFont
                    + ");";
            // The column order is the same positional layout as the default insert. Both
            // statements must change together with fillGaugeList.
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null)
                db.endTransaction();
        }
    }
    /**
     * Appends one DiagnosisItem per remaining cursor row to the given list and returns that same
     * list. Columns 6 to 36 build the GaugeConfig, skipping 9, 12, 14, 17, 20 and 26. Columns 0 to
     * 4 go to the item itself.
     */
    public final ArrayList<DiagnosisItem> fillGaugeList(Cursor cursor, ArrayList<DiagnosisItem> gauageList){
        try {
            // Reads every row of the cursor into a gauge item.
            while(cursor.moveToNext()){
                // Columns 30 to 36 are stored as integers and read back as booleans, with any
                // non-zero value meaning true. This matches the 1 and 0 that updateGaue writes.
                GaugeConfig config = new GaugeConfig(cursor.getString(6),
                                                    cursor.getString(7),
                                                    cursor.getInt(8),
                                                    cursor.getString(10),
                                                    cursor.getString(11),
                                                    cursor.getInt(13),
                                                    cursor.getString(15),
                                                    cursor.getString(16),
                                                    cursor.getInt(18),
                                                    cursor.getString(19),
                                                    cursor.getInt(21),
                                                    cursor.getString(22),
                                                    cursor.getString(23),
                                                    cursor.getString(24),
                                                    cursor.getString(25),
                                                    cursor.getInt(27),
                                                    cursor.getInt(28),
                                                    cursor.getInt(29),
                                                    cursor.getInt(30) != 0,
                                                    cursor.getInt(31) != 0,
                                                    cursor.getInt(32) != 0,
                                                    cursor.getInt(33) !=0 ,
                                                    cursor.getInt(34) !=0,
                                                    cursor.getInt(35) !=0,
                                                    cursor.getInt(36) != 0);

                // The item's own fields come from columns 0 to 4, the same positions the inserts
                // fill with _id, 0, slideNum, gaugeType and dataType.
                DiagnosisItem item = new DiagnosisItem(cursor.getInt(0),
                                                        cursor.getInt(1),
                                                        cursor.getInt(2),
                                                        cursor.getString(3),
                                                        cursor.getString(4),
                                                        config);
                gauageList.add(item);
            }
            // The cursor is closed only after every row has been read.
            cursor.close();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // If an exception stops the loop, it is logged, and the rows added so far are still
        // returned.
        return gauageList;
    }
    /**
     * Re-applies the current theme colors to every stored gauge in one transaction. It first sets
     * all rows, then overrides the value color for HUD and graph rows. That order matters: running
     * the general update last would wipe out the per-type value colors.
     */
    public void gaugeDesignRenewal(Context context){
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();

            String bgColor = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_ffffff_202141, null)));
            String bdrColor = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_cccccc, null)));
            String titleColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_00a0e9_c3c4c9, null)));
            // This white-based value color applies only to rows that neither later WHERE clause
            // matches.
            String valueColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_ffffff, null)));
            String unitColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_134d74_ffffff, null)));
            String graphLblColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_595a5a_ffffff, null)));
            String gaugeBgColor =  String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_383f49_000000, null)));
            String sql = "UPDATE GAUGE_V2 "
                    +"SET bgColor" + " = '"
                    + bgColor + "'"
                    +", bdrColor = '"+ bdrColor +"'"
                    + ", titleColor = '" + titleColor + "'"
                    + ", valueColor = '" + valueColor + "'"
                    + ", unitColor = '" + unitColor + "'"
                    +", graphLblColor = '" + graphLblColor + "'"
                    + ", gaugeBgColor = '" + gaugeBgColor + "'"
                    +";";
            // This statement has no WHERE clause, so it rewrites every row on every slide,
            // including title, border and background colors that users may have customised.
            db.execSQL(sql);
            sql = "UPDATE GAUGE_V2 "
                    +"SET bgColor = '" + bgColor + "'"//bgColor
                    + ", bdrColor = '" + bdrColor + "'"//bdrColor
                    + ", titleColor = '" + titleColor + "'"
                    + ", valueColor = '" + graphLblColor + "'"
                    + ", unitColor = '" + unitColor + "'"
                    +", graphLblColor = '" + graphLblColor + "'"
                    + ", gaugeBgColor = '" + gaugeBgColor + "'"
                    +" WHERE gaugeType = 'HudGauge';";
            // For HUD gauges, the value color is set to the graph-label color instead.
            db.execSQL(sql);

            sql = "UPDATE GAUGE_V2 "
                    +"SET bgColor = '" + bgColor + "'"//bgColor
                    + ", bdrColor = '" + bdrColor + "'"//bdrColor
                    + ", titleColor = '" + titleColor + "'"
                    + ", valueColor = '" + unitColor + "'"
                    + ", unitColor = '" + unitColor + "'"
                    +", graphLblColor = '" + graphLblColor + "'"
                    + ", gaugeBgColor = '" + gaugeBgColor + "'"
                    +" WHERE gaugeType = 'GraphGagueType';";
            // For graph gauges, the value color is set to the unit color. The literal must match
            // the gaugeType string stored by the inserts.
            db.execSQL(sql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null)
                db.endTransaction();
        }
    }
    /**
     * Loads the single gauge with the given _id and builds it with the same column mapping as
     * fillGaugeList.
     */
    public DiagnosisItem getGAUGE(int idx){
        try {
            Cursor c = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM GAUGE_V2 WHERE _id = " + idx + ";", null);

            // If no row matches, moveToNext returns false and the following getString throws. The
            // catch below then makes the method return null.
            c.moveToNext();
            GaugeConfig config = new GaugeConfig(c.getString(6),
                    c.getString(7),
                    c.getInt(8),
                    c.getString(10),
                    c.getString(11),
                    c.getInt(13),
                    c.getString(15),
                    c.getString(16),
                    c.getInt(18),
                    c.getString(19),
                    c.getInt(21),
                    c.getString(22),
                    c.getString(23),
                    c.getString(24),
                    c.getString(25),
                    c.getInt(27),
                    c.getInt(28),
                    c.getInt(29),
                    c.getInt(30) != 0,
                    c.getInt(31) != 0,
                    c.getInt(32) != 0,
                    c.getInt(33) !=0 ,
                    c.getInt(34) !=0,
                    c.getInt(35) !=0,
                    c.getInt(36) != 0);

            DiagnosisItem item = new DiagnosisItem(c.getInt(0),
                    c.getInt(1),
                    c.getInt(2),
                    c.getString(3),
                    c.getString(4),
                    config);

            c.close();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so null means either no such row or a failed read.
        return null;
    }
    /**
     * Reports whether any gauge row with userSN 0 exists. It reads every such row into a list only
     * to test whether that list is empty. The query is not wrapped in a try, so a database error
     * reaches the caller.
     */
    public boolean isGaugeData(int uid){
        Cursor c = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM GAUGE_V2 WHERE userSN = 0 ORDER BY _id", null);
        ArrayList<DiagnosisItem> gaugeList = new ArrayList<>();
        gaugeList = fillGaugeList(c, gaugeList);
        return !gaugeList.isEmpty();
    }
    /**
     * Deletes one gauge by _id inside its own transaction. An id that matches no row deletes
     * nothing and raises no error.
     */
    public void removeGauge(int idx){

        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            String sql = "DELETE FROM GAUGE_V2 WHERE _id = " + idx + ";";
            db.execSQL(sql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null)
                db.endTransaction();
        }
    }
    /**
     * Deletes every gauge on one slide with userSN 0. The delete is a single statement, so the
     * transaction either removes all of the slide's rows or none of them.
     */
    public void removePage(int userSN, int slideNum){

        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            String sql = "DELETE FROM GAUGE_V2 WHERE userSN = 0 AND slideNum = " + slideNum + ";";
            db.execSQL(sql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null)
                db.endTransaction();
        }
    }
    /**
     * Empties the whole table across every slide without a transaction. The table itself stays in
     * place, unlike with dropTable.
     */
    public void removeUserGauge(){
        try {
            String sql = "DELETE FROM GAUGE_V2;";
            CarDbHelper.writeableDataBase.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Exchanges the _id values of two gauges on one slide, which swaps their positions in the
     * _id-ordered lists. The swap goes through a temporary _id of -1, because a direct exchange
     * would briefly give two rows the same _id. For example, with id1=5 and id2=9, row 9 becomes
     * -1, row 5 becomes 9, and row -1 becomes 5.
     */
    public void swapGauge(int userSn, int slideNum, int id1, int id2){
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            try{
                // This step assumes no row already holds _id -1. Otherwise the third statement
                // would also move that row to id1.
                String sql = "UPDATE GAUGE_V2 SET _id = -1 WHERE _id = "+ id2 + " AND userSN = 0 AND slideNum = "+ slideNum + ";";
                db.execSQL(sql);
                sql = "UPDATE GAUGE_V2 SET _id = "+ id2 + " WHERE _id = "+ id1 + " AND userSN = 0 AND slideNum = "+ slideNum + ";";
                db.execSQL(sql);
                sql = "UPDATE GAUGE_V2 SET _id = "+ id1 + " WHERE _id = -1 AND userSN = 0 AND slideNum = "+ slideNum + ";";
                db.execSQL(sql);
            }catch (Exception e){ }
            // The inner catch swallows any failure among the three updates, so this line still
            // runs and whatever steps completed are committed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null)
                db.endTransaction();
        }
    }
    /**
     * Writes every setting of a gauge view back to its row in one transaction. The main update
     * targets RealBoardHostFragment.selectedId, while the title updates target gaugeView.get_id().
     * Both ids therefore have to refer to the same row for the write to stay in one place.
     */
    public void updateGaue(GaugeView gaugeView){
        GaugeConfig config = gaugeView.getCustomizeOption();

        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Booleans are written as 1 or 0, and string values are quoted inline. Only the title
            // goes through argument binding.
            String sql = "UPDATE GAUGE_V2"
            +" SET dataType = '" + gaugeView.getDataType().name() + "'"
            +", gaugeType = '" + gaugeView.gaugeType + "'"
            +", bgColor = '" + config.bgColor + "'"
            +", bdrColor = '" + config.bdrColor + "'"
            +", bdrSize = " + config.bdrSize
            +", titleColor = '" + config.titleColor + "'"
            +", titleSize = " + config.titleSize
            +", valueFormat = '" + config.valueFormat + "'"
            +", valueColor = '" + config.valueColor + "'"
            +", valueSize = " + config.valueSize
            +", unitColor = '" + config.unitColor + "'"
            +", unitSize = " + config.unitSize
            +", graphLnColor = '" + config.graphLnColor + "'"
            +", graphLblColor = '" + config.graphLblColor + "'"
            +", gaugeBgColor = '" + config.gaugeBgColor + "'"
            +", gaugeValueColor = '" + config.gaugeValueColor + "'"
            +", gaugeCornerRadius = " + config.gaugeCornerRadius
            +", maxRange = " + config.maxRange
            +", minRange = " + config.minRange
            +", defBackground = " + (config.defBackground ? 1 : 0)
            +", defTitle = " + (config.defTitle ? 1 : 0)
            +", defValue = " + (config.defValue ? 1 : 0)
            +", defUnit = " + (config.defUnit ? 1 : 0)
            +", defGraph = " + (config.defGraph ? 1 : 0)
            +", defBar = " + (config.defBar ? 1 : 0)
            +", isDigitFont = " + (config.isDigitFont ? 1 : 0)
            + " WHERE _id = " + RealBoardHostFragment.selectedId +";";
            // Running this update first means the title statements below commit or roll back
            // together with it.
            db.execSQL(sql);
            // A null title is stored as an empty string, so reading it back never returns null for
            // a row this method updated.
            if(config.title == null) {
                sql = "UPDATE GAUGE_V2 SET title = ''" + " WHERE _id = "+ gaugeView.get_id()+";";
                db.execSQL(sql);
            } else {
                // The user-entered title is bound as an argument so quotes in it cannot break the statement.
                sql = "UPDATE GAUGE_V2 SET title = ?" + "  WHERE _id = "+ gaugeView.get_id()+";";
                db.execSQL(sql, new Object[]{config.title});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null)
                db.endTransaction();
        }
    }
    /**
     * Runs once per install: it recomputes maxRange for every row with getMaxRange, then records
     * completion in SharedPreferences. Until the flag is written, each call repeats the whole
     * pass.
     */
    public void updateMaxRange(Context context){
        try {
            SharedPreferences pref = context.getSharedPreferences("GaugeMaxRangeUpdate", Context.MODE_PRIVATE);
            boolean updated = pref.getBoolean("GaugeMaxRangeUpdate", false);
            // The preference file and the key share the same name. Clearing the flag makes the
            // pass run again and overwrite any user-edited ranges.
            if(!updated) {
                Cursor c = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM GAUGE_V2 ORDER BY _id", null);
                ArrayList<DiagnosisItem> gaugeList = new ArrayList<>();
                gaugeList = fillGaugeList(c, gaugeList);
                for(DiagnosisItem gauge : gaugeList){
                    int maxRange = getMaxRange(context, gauge.dataType);
                    String sql = "UPDATE GAUGE_V2 SET maxRange = "+ maxRange + " WHERE _id = "+gauge.id+";";
                    // Each update runs as its own statement with no surrounding transaction, so a
                    // failure partway leaves earlier rows changed.
                    CarDbHelper.writeableDataBase.execSQL(sql);
                }
                // The flag is set only after the loop finishes. An exception in the loop skips
                // this line, so the pass retries on the next call. commit writes the flag
                // synchronously.
                pref.edit().putBoolean("GaugeMaxRangeUpdate", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the same one-time pass pattern for minRange, gated by its own preference flag. Because
     * getMinRange always returns 0, every row ends up with minRange 0.
     */
    public void updateMinRange(Context context){
        try {
            SharedPreferences pref = context.getSharedPreferences("GaugeMinRangeUpdate", Context.MODE_PRIVATE);
            boolean updated = pref.getBoolean("GaugeMinRangeUpdate", false);
            if(!updated) {
                Cursor c = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM GAUGE_V2 ORDER BY _id", null);
                ArrayList<DiagnosisItem> gaugeList = new ArrayList<>();
                gaugeList = fillGaugeList(c, gaugeList);
                for(DiagnosisItem gauge : gaugeList){
                    // Each gauge's minRange is recomputed by data type, which currently always
                    // gives 0.
                    int minRange = getMinRange(gauge.dataType);
                    String sql = "UPDATE GAUGE_V2 SET minRange = "+ minRange + " WHERE _id = "+gauge.id+";";
                    CarDbHelper.writeableDataBase.execSQL(sql);
                }
                pref.edit().putBoolean("GaugeMinRangeUpdate", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs once: it resets valueSize for every row from its gauge type, gated by the
     * "GaugeValueUpdate" flag. Types getValueSize does not know receive 0.
     */
    public void updateValueSize(Context context){
        try {
            SharedPreferences pref = context.getSharedPreferences("GaugeValueUpdate", Context.MODE_PRIVATE);
            boolean updated = pref.getBoolean("GaugeValueUpdate", false);
            if(!updated) {
                Cursor c = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM GAUGE_V2 ORDER BY _id", null);
                ArrayList<DiagnosisItem> gaugeList = new ArrayList<>();
                gaugeList = fillGaugeList(c, gaugeList);
                SQLiteDatabase db = CarDbHelper.writeableDataBase;
                try {
                    // Unlike the range passes, these updates share one transaction, so a failure
                    // rolls back every row in the pass.
                    db.beginTransaction();
                    for(DiagnosisItem gauge : gaugeList){
                        int valueSize = getValueSize(gauge.gaugeType);
                        String sql = "UPDATE GAUGE_V2 SET valueSize = "+ valueSize + " WHERE _id = "+gauge.id+";";
                        db.execSQL(sql);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(db != null)
                        db.endTransaction();
                }
                // This line runs even when the inner transaction failed and rolled back, because
                // the inner catch swallows the error. The pass is then marked done and will not
                // retry.
                pref.edit().putBoolean("GaugeValueUpdate", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes GAUGE_V2 entirely, and exceptions reach the caller. Until the table is created
     * again, every other method's query fails: the reads return null or nothing, and the writes
     * only log.
     */
    public void dropTable(){
        String sql = "DROP TABLE GAUGE_V2";
        CarDbHelper.writeableDataBase.execSQL(sql);
    }

}
