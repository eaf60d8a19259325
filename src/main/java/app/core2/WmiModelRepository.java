/*
 * Looks up vehicle model data in WMI.db through ModelDao, following the same pattern as the maker
 * repository. getModelAllData caches the full list in a static field on its first call and returns
 * that list afterwards. Every other method queries the database on each call.
 */
package app.core2;

import android.content.Context;

import java.util.ArrayList;

import app.model.option.ModelItem;
import app.model2.ModelDao;
import app.model2.ModelRecord;

public final class WmiModelRepository {

    public static ArrayList<ModelRecord> modelList;

    /**
     * Passes the VIN string straight to ModelDao.getModel, which picks the matching model record.
     */
    public ModelRecord getModel(Context context, String getVIN) {

        ModelDao modelDB = ModelDao.getInstance(context, "WMI.db", null, 1);
        return modelDB.getModel(getVIN);
    }

    public ArrayList<ModelRecord> getModelAllData(Context context) {

        if (modelList == null) {
            ModelDao modelDB = ModelDao.getInstance(context, "WMI.db", null, 1);
            modelList = modelDB.getModelAllData();
        }

        return modelList;

    }

    public String getModelCode(Context context, String sqlModelName) {

        ModelDao modelDB = ModelDao.getInstance(context, "WMI.db", null, 1);
        return modelDB.getModelCode(sqlModelName);

    }

    public ModelRecord getModelFromModelCode(Context context, String modelCode) {

        ModelDao model = ModelDao.getInstance(context, "WMI.db", null, 1);
        return model.getModelFromModelCode(modelCode);

    }

    /**
     * Returns ModelDao's English-name item list for the given maker code.
     */
    public ArrayList<ModelItem> getModelListEn(Context context, String sqlMakerCodeEn) {

        ArrayList<ModelItem> modelItemList = new ArrayList<>();
        ModelDao modelDB = ModelDao.getInstance(context, "WMI.db", null, 1);
        return modelDB.getModelEnList(sqlMakerCodeEn);

    }


    /**
     * Korean-name counterpart of getModelListEn. It also takes the parameter named for the English
     * maker code and passes it unchanged.
     */
    public ArrayList<ModelItem> getModelListKo(Context context, String sqlMakerCodeEn) {

        ArrayList<ModelItem> modelItemList = new ArrayList<>();
        ModelDao modelDB = ModelDao.getInstance(context, "WMI.db", null, 1);
        return modelDB.getModelKoList(sqlMakerCodeEn);

    }



}
