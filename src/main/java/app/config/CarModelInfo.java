/*
 * Holds one vehicle selection (a maker code plus model, detail, year and engine menu items) and
 * reads lists of these saved as JSON in the private "InfoCar" SharedPreferences file. getMfrDatas
 * turns a stored list back into objects with Gson. toString joins the parts with slashes and uses
 * getMakerString to turn the maker code into a localized name.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.core2.AppContextHolder;
import app.menu.model.EngineMenuItem;
import app.menu.model.ModelDetailMenuItem;
import app.menu.model.ModelMenuItem;
import app.menu.model.YearMenuItem;
import com.google.gson.Gson;
import nortatia.obdproject.R;
import com.google.gson.reflect.TypeToken;

public final class CarModelInfo {
    public String maker;
    public ModelMenuItem model;
    public ModelDetailMenuItem modelDetail;
    public YearMenuItem modelYear;
    public EngineMenuItem engineCode;

    public CarModelInfo(String maker, ModelMenuItem model, ModelDetailMenuItem modelDetail, YearMenuItem modelYear, EngineMenuItem engineCode) {
        this.maker = maker;
        this.model = model;
        this.modelDetail = modelDetail;
        this.modelYear = modelYear;
        this.engineCode = engineCode;
    }

    /**
     * Reads the key "MOBD_" + link + "_List", so link "abc" reads "MOBD_abc_List". A missing key
     * returns a new empty list, not null, and a present one is parsed by Gson as a JSON array of
     * CarModelInfo.
     */
    public static ArrayList<CarModelInfo> getMfrDatas(Context context, String link) {
        Gson json = new Gson();
        SharedPreferences pref = context.getSharedPreferences("InfoCar", Context.MODE_PRIVATE);
        String jsonData = pref.getString("MOBD_" + link + "_List", null);
        if (jsonData == null)
            return new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CarModelInfo objects instead of untyped maps.
        return (ArrayList<CarModelInfo>) json.fromJson(jsonData, new TypeToken<ArrayList<CarModelInfo>>() {
        }.getType());
    }

    @androidx.annotation.NonNull
    @Override
    public String toString() {
        // Missing menu items print as the text "null", so a selection with only a model set prints
        // as "<maker>/<model>/null/null/null".
        return getMakerString() + "/" +
                (model == null ? "null" : model.toString()) + "/" +
                (modelDetail == null ? "null" : modelDetail.toString()) + "/" +
                (modelYear == null ? "null" : modelYear.toString()) + "/" +
                (engineCode == null ? "null" : engineCode.toString());
    }

    public EngineMenuItem getEngineCode() {
        return engineCode;
    }

    public String getMaker() {
        return maker;
    }

    /**
     * Maker code "1" maps to the modb_hyd string and any other value maps to modb_kia. Both
     * strings come from the main context held by AppContextHolder.
     */
    public String getMakerString() {
        return getMaker().equals("1") ? AppContextHolder.getMainContext().getString(R.string.modb_hyd) : AppContextHolder.getMainContext().getString(R.string.modb_kia);
    }

    public ModelMenuItem getModel() {
        return model;
    }

    public ModelDetailMenuItem getModelDetail() {
        return modelDetail;
    }

    public YearMenuItem getModelYear() {
        return modelYear;
    }

    public void setEngineCode(EngineMenuItem engineCode) {
        this.engineCode = engineCode;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public void setModel(ModelMenuItem model) {
        this.model = model;
    }

    public void setModelDetail(ModelDetailMenuItem modelDetail) {
        this.modelDetail = modelDetail;
    }

    public void setModelYear(YearMenuItem modelYear) {
        this.modelYear = modelYear;
    }
}
