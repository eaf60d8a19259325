/*
 * Reads and writes the whole custom PID list as one JSON string through Gson. It also keeps the
 * static mapData, which holds values received while monitoring. Every save clears value in the
 * stored rows and rebuilds mapData, carrying over the value of any id that already had one.
 * Callers read the list, change it and save it back; there is no per-row write.
 */
package app.solnetia;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.valdarix.ValdaRix;

/**
 * Keeps the custom PID list. The list is saved as JSON in prefs "ValdaRix", and the list in use is
 * kept in a static map (key: _id as text) that also holds the values received (value).
 */
public final class ValdaRixManager {

    public static final String PREF_NAME = "ValdaRix";
    public static final String KEY_LIST = "ValdaRixList";

    /** The current list (key: _id as text). getCurrentValdaRixMapData fills it. */
    public static Map<String, ValdaRix> mapData = new LinkedHashMap<>();

    public final ArrayList<ValdaRix> getValdaRixArrayList(Context context) {
        try {
            String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_LIST, null);
            if (json != null) {
                ArrayList<ValdaRix> list = new Gson().fromJson(json, new TypeToken<ArrayList<ValdaRix>>() {}.getType());
                if (list != null) return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key, a JSON null or a parse error all give an empty list, never null.
        return new ArrayList<>();
    }

    public final void saveValdaRixArrayList(Context context, ArrayList<ValdaRix> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // value is cleared on the caller's objects too, so they see it as null after saving.
        for (ValdaRix valdaRix : list) valdaRix.value = null;
        editor.putString(KEY_LIST, new Gson().toJson(list)).apply();
        // Rebuilt right after every save, so mapData matches the latest saved list.
        getCurrentValdaRixMapData(context);
    }

    /** Makes the current map again from the saved list. Values already received stay. */
    public Map<String, ValdaRix> getCurrentValdaRixMapData(Context context) {
        Map<String, ValdaRix> map = new LinkedHashMap<>();
        for (ValdaRix valdaRix : getValdaRixArrayList(context)) {
            ValdaRix old = mapData.get(String.valueOf(valdaRix._id));
            // If row 3 had a value in the old map, the reloaded row 3 keeps it. Ids that are no
            // longer saved drop out of the new map.
            if (old != null) valdaRix.value = old.value;
            map.put(String.valueOf(valdaRix._id), valdaRix);
        }
        mapData = map;
        return map;
    }

    public Map<String, ValdaRix> getMapData() {
        return mapData;
    }

    /** PIDs hidden from the list */
    public ArrayList<ValdaRix> getValdaRixHiddenArrayList(Context context) {
        ArrayList<ValdaRix> hidden = new ArrayList<>();
        for (ValdaRix valdaRix : getValdaRixArrayList(context)) {
            if (valdaRix.hidden) hidden.add(valdaRix);
        }
        return hidden;
    }

    /** Row number for a new PID: the largest _id now + 1 */
    public final int nextId(Context context) {
        int max = 0;
        for (ValdaRix valdaRix : getValdaRixArrayList(context)) max = Math.max(max, valdaRix._id);
        // Hidden rows count too. An empty list gives 1, and ids 2, 5 and 3 give 6.
        return max + 1;
    }
}
