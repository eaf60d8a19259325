/*
 * Keeps dashboard gauge layouts in SharedPreferences as Gson JSON, one list per page under
 * "gauges_0", "gauges_1" and so on, plus a page count under "pages". The preferences file depends
 * on the static mobdMode flag, which getDashboardPreferences reads on every call. Edits load every
 * page, change the list at GaugeSettings.position and write every page back. The common setting
 * lives in a fixed file that ignores the mode.
 */
package nortatia.obdproject.Tools.Manager.Dashboard;

import Eb.CommonSetting;

import Ib.GaugeSettings;

import Rd.AdvertisingTerms;

import Sd.GaugeConsumer;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;

import nortatia.obdproject.Dashboard.Gauge.DashboardGauge;
import nortatia.obdproject.MOBD_Data.Profile.ProfileManager;

import rc.AppContext;
import rc.UserRepository;

import Yd.Logger;

public class DashboardManager {

    public static boolean mobdMode = false;

    /**
     * In mobd mode, or when NewAdvertisingTerms() is true, the stored count is used, 1 if unset;
     * otherwise the result is 1, so a stored count of 3 still yields 1.
     */
    public static int getDashboardPage() {
        if (mobdMode) return getDashboardPreferences().getInt("pages", 1);

        if (AdvertisingTerms.NewAdvertisingTerms()) {
            return getDashboardPreferences().getInt("pages", 1);
        } else {
            return 1;
        }
    }

    public static boolean hasDefaultGaugesBeenCreated() {
        return DashboardManager.getDashboardPreferences().getBoolean("hasDefaultGaugesBeenCreated", false);
    }

    public static void setDefaultGaugesBeenCreated() {
        DashboardManager.getDashboardPreferences().edit().putBoolean("hasDefaultGaugesBeenCreated", true).apply();
    }

    public static ArrayList<ArrayList<DashboardGauge>> loadAllGauges() {
        ArrayList<ArrayList<DashboardGauge>> savedGauges = new ArrayList<>();

        // A page whose key is missing loads as an empty list, so pages = 3 gives three lists.
        for (int i = 0; i < getDashboardPage(); i++) {
            savedGauges.add(loadGauges(i));
        }

        // Every gauge on every page is passed, in page order, to a GaugeConsumer built with 7
        // before the lists are returned.
        savedGauges.stream().flatMap(ArrayList::stream).forEach(new GaugeConsumer(7));

        return savedGauges;
    }

    public static Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(DashboardGauge.class, new DashboardGaugeDeserializer())
                .create();
    }

    public static class DashboardGaugeDeserializer implements JsonDeserializer<DashboardGauge> {
        @Override
        public DashboardGauge deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A plain Gson without this adapter registered, so parsing the gauge here doesn't
            // re-enter this deserializer.
            Gson gson = new Gson();

            DashboardGauge dashboardGauge = gson.fromJson(json, DashboardGauge.class);
            JsonObject jsonObject = json.getAsJsonObject();

            // The center-value default and the value-format default are applied independently.
            if (!jsonObject.has("isCenterValue")) {
                dashboardGauge.setCenterValue(true);
            }
            // Because serializeNulls writes "valueFormat": null, the key can be present but null;
            // both cases take the format indexed by the parameter's point, which must be a valid
            // index into getValueFormats().
            if (!jsonObject.has("valueFormat")) {
                dashboardGauge.setValueFormat(DashboardGauge.getValueFormats()[dashboardGauge.getParameter().point]);
            } else if (jsonObject.has("valueFormat") && dashboardGauge.getValueFormat() == null) {
                dashboardGauge.setValueFormat(DashboardGauge.getValueFormats()[dashboardGauge.getParameter().point]);
            }

            return dashboardGauge;
        }
    }

    public static ArrayList<DashboardGauge> loadGauges(int page) {
        ArrayList<DashboardGauge> savedGauges = new ArrayList<>();

        Gson gson = createGson();

        String json = getDashboardPreferences().getString("gauges_" + page, null);

        if (json != null) {
            savedGauges = gson.fromJson(json, new TypeToken<ArrayList<DashboardGauge>>() {
            }.getType());
        }

        return savedGauges;
    }

    public static void saveAllGauges(ArrayList<ArrayList<DashboardGauge>> allGauges) {
        Gson gson = createGson(); // 구성된 Gson 생성 메서드 호출

        // Each page is written to the key of its index, and a failure on one page is logged while
        // the other pages are still written. Keys at or past allGauges.size() keep their old
        // values.
        for (int i = 0; i < allGauges.size(); i++) {
            ArrayList<DashboardGauge> gauges = allGauges.get(i);
            try {
                String json = gson.toJson(gauges);
                getDashboardPreferences().edit().putString("gauges_" + i, json).apply();
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }

    public static void removeGauges(ArrayList<Integer> selectedGauges) {
        // Descending order lets each removal happen before any lower index shifts: removing [1, 3]
        // from [a, b, c, d] takes d, then b, leaving [a, c]. The loop variable is an int, so
        // remove works by index, and out-of-range indexes are skipped. The caller's list is sorted
        // in place.
        Collections.sort(selectedGauges, Collections.reverseOrder());

        ArrayList<ArrayList<DashboardGauge>> allGauges = loadAllGauges();

        // GaugeSettings.position must be below the page count, or get throws
        // IndexOutOfBoundsException.
        ArrayList<DashboardGauge> gauges = allGauges.get(GaugeSettings.position);

        for (int selectedGaugeIndex : selectedGauges) {
            if (selectedGaugeIndex >= 0 && selectedGaugeIndex < gauges.size())
                gauges.remove(selectedGaugeIndex);
        }

        saveAllGauges(allGauges);
    }

    public static void addGauge(@NonNull DashboardGauge newGauge) {
        ArrayList<ArrayList<DashboardGauge>> allGauges = loadAllGauges();

        //페이지에 관계없이 현재 위치값을 이용해서 저장하는 구조임...
        allGauges.get(GaugeSettings.position).add(newGauge);
        saveAllGauges(allGauges);
    }

    public static void modifyGauge(final int gaugePosition, @NonNull DashboardGauge gauge) {
        ArrayList<ArrayList<DashboardGauge>> allGauges = loadAllGauges();

        allGauges.get(GaugeSettings.position).set(gaugePosition, gauge);
        saveAllGauges(allGauges);
    }

    public static CommonSetting getCommonSetting() {
        // Read from the fixed "DashboardManager" file whatever the mode; a missing entry gives
        // CommonSetting.getDefault().
        String json = AppContext.getMainContext().getSharedPreferences("DashboardManager", Context.MODE_PRIVATE).getString("commonSetting", null);

        return json == null ? CommonSetting.getDefault() : createGson().fromJson(json, CommonSetting.class);
    }

    public static void setCommonSetting(CommonSetting commonSetting) {
        AppContext.getMainContext().getSharedPreferences("DashboardManager", Context.MODE_PRIVATE).edit().putString("commonSetting", createGson().toJson(commonSetting)).apply();
    }

    public static void setDashboardPage(int page) {
        getDashboardPreferences().edit().putInt("pages", page).apply();
    }

    public static boolean isMOBD() {
        return mobdMode;
    }

    public static void setMOBD(boolean mobdMode) {
        DashboardManager.mobdMode = mobdMode;
    }

    @NonNull
    public static SharedPreferences getDashboardPreferences() {
        String sharedPreferenceName;

        if (mobdMode) {
            // In mobd mode the name joins the user id and the current profile number, e.g. user u1
            // with profile 2 gives "DashboardManager_u1_2", and no current profile gives 0.
            // Otherwise all users share "STD_DashboardManager".
            sharedPreferenceName = String.join("_", "DashboardManager", UserRepository.getUserId(), String.valueOf(Optional.ofNullable(ProfileManager.getCurrentProfile())
                    .map(profile -> profile.getProfileNumber())
                    .orElse(0)));
        } else {
            sharedPreferenceName = String.join("_", "STD", "DashboardManager");
        }

        return AppContext.getMainContext().getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
    }
}
