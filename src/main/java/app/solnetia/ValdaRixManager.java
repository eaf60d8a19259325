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
 * 사용자 정의 PID 목록 관리. 목록은 prefs "ValdaRix" 에 JSON 으로 저장하고, 지금 쓰는 목록은
 * 정적 맵 (키: _id 문자열) 에 두어 받은 값 (value) 도 함께 가진다.
 */
public final class ValdaRixManager {

    public static final String PREF_NAME = "ValdaRix";
    public static final String KEY_LIST = "ValdaRixList";

    /** 현재 목록 (키: _id 문자열). getCurrentValdaRixMapData 가 채운다. */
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
        return new ArrayList<>();
    }

    public final void saveValdaRixArrayList(Context context, ArrayList<ValdaRix> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        for (ValdaRix valdaRix : list) valdaRix.value = null;
        editor.putString(KEY_LIST, new Gson().toJson(list)).apply();
        getCurrentValdaRixMapData(context);
    }

    /** 저장된 목록으로 현재 맵을 다시 만든다. 이미 받은 값은 유지한다. */
    public Map<String, ValdaRix> getCurrentValdaRixMapData(Context context) {
        Map<String, ValdaRix> map = new LinkedHashMap<>();
        for (ValdaRix valdaRix : getValdaRixArrayList(context)) {
            ValdaRix old = mapData.get(String.valueOf(valdaRix._id));
            if (old != null) valdaRix.value = old.value;
            map.put(String.valueOf(valdaRix._id), valdaRix);
        }
        mapData = map;
        return map;
    }

    public Map<String, ValdaRix> getMapData() {
        return mapData;
    }

    /** 목록에서 숨긴 PID */
    public ArrayList<ValdaRix> getValdaRixHiddenArrayList(Context context) {
        ArrayList<ValdaRix> hidden = new ArrayList<>();
        for (ValdaRix valdaRix : getValdaRixArrayList(context)) {
            if (valdaRix.hidden) hidden.add(valdaRix);
        }
        return hidden;
    }

    /** 새 PID 에 줄 번호: 지금 가장 큰 _id + 1 */
    public final int nextId(Context context) {
        int max = 0;
        for (ValdaRix valdaRix : getValdaRixArrayList(context)) max = Math.max(max, valdaRix._id);
        return max + 1;
    }
}
