/*
 * Looks up vehicle maker data in WMI.db through MakerDao. getMakerAllData loads the full list once
 * into a static cache shared by every instance and returns that same list on later calls, even
 * when given a different context. The code and name lookups query the database on every call.
 */
package app.core2;

import android.content.Context;

import java.util.ArrayList;

import app.maker.Maker;
import app.maker.MakerDao;

public final class WmiMakerRepository {

    public static ArrayList<Maker> makerList;

    public ArrayList<Maker> getMakerAllData(Context context) {

        if (makerList == null) {
            MakerDao makerDB = MakerDao.getInstance(context, "WMI.db", null, 1);
            makerList = makerDB.getMakerAllData();
        }
        return makerList;

    }


    /**
     * Maps a maker name to its code.
     */
    public String getMakerCode(Context context, String sqlMakerName) {

        MakerDao makerDB = MakerDao.getInstance(context, "WMI.db", null, 1);
        return makerDB.getMakerCode(sqlMakerName);

    }

    /**
     * Maps an English maker name to its code.
     */
    public String getMakerCodeEn(Context context, String sqlMakerNameEn) {

        MakerDao makerDB = MakerDao.getInstance(context, "WMI.db", null, 1);
        return makerDB.getMakerNameEnToMakerCode(sqlMakerNameEn);

    }

    /**
     * Maps a Korean maker name to its code.
     */
    public String getMakerCodeKo(Context context, String sqlMakerNameKo) {

        MakerDao makerDB = MakerDao.getInstance(context, "WMI.db", null, 1);
        return makerDB.getMakerNameKoToMakerCode(sqlMakerNameKo);

    }


    /**
     * Returns the Maker whose code matches, as found by MakerDao.
     */
    public Maker getMakerFromCode(Context context, String sqlMakerCode) {

        MakerDao makerDB = MakerDao.getInstance(context, "WMI.db", null, 1);
        return makerDB.getMakerFromMakerCode(sqlMakerCode);

    }


}
