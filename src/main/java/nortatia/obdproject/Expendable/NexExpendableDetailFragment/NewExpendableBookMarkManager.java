/*
 * Saves and loads per-vehicle bookmark lists of Consumable items as JSON through the
 * SharedJsonHelper storage, under the ExpendableBookMark key and the given selectVin. Saving
 * serializes the list with the shared Gson, and loading parses it back through the overridden
 * converter.
 */
package nortatia.obdproject.Expendable.NexExpendableDetailFragment;

import com.google.gson.reflect.TypeToken;

import expendable.Consumable;

import prefs.SharedJsonHelper;

import java.util.ArrayList;

public class NewExpendableBookMarkManager extends SharedJsonHelper {

    public static ArrayList<Consumable> getExpendableBookMark(String selectVin) {
        String json = getJsonShared("ExpendableBookMark", selectVin);
        ArrayList<Consumable> expendableBookMarks = new NewExpendableBookMarkManager().convertJsonToObject(json);
        // ArrayList.remove(Object) drops only the first null entry, not every one.
        expendableBookMarks.remove(null);
        return expendableBookMarks;
    }

    public static void setExpendableBookMark(ArrayList<Consumable> bookMarks, String selectVin) {
        String json = getGson().toJson(bookMarks);
        setJsonShared("ExpendableBookMark", selectVin, json);
    }

    @Override
    public <T> ArrayList<T> convertJsonToObject(String json) {
        // When nothing has been stored yet, this returns an empty list instead of null.
        if (json == null) return new ArrayList<>();
        TypeToken<ArrayList<Consumable>> typeToken = new TypeToken<ArrayList<Consumable>>() {};
        return getGson().fromJson(json, typeToken.getType());
    }

}
