/*
 * Keeps the user's vehicle profiles as one Gson JSON array in shared storage, under the key
 * "Profile" in a store named per user key. Each read rebuilds the whole list from storage and puts
 * it in the static cachedProfiles. Each write (setProfiles, deleteProfiles, updateProfile) rereads
 * the list, changes it, sorts it by natural order and saves the whole list back. The current
 * profile is the one whose id matches the selected-car id string from UserRepository, and the fuel
 * type is taken from that profile's engine label. ProfileRestorer starts a restore by requesting
 * the user's download record.
 */
package nortatia.obdproject.MOBD_Data.Profile;

import server.MobdDbChecker;

import androidx.annotation.Nullable;

import common.SharedJsonHelper;

import com.yandex.mobile.ads.impl.A1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Collectors;

import app.UserRepository;

import logging.AppLog;

public class ProfileManager extends SharedJsonHelper {
    public enum FuelType {
        GASOLINE, DIESEL, LPG, EV
    }

    /**
     * Raw list replaced on every read and write below; it is the list itself, so callers of
     * getProfiles share and can mutate it.
     */
    public static ArrayList cachedProfiles;

    /**
     * Returns a new list, so removing items from it leaves cachedProfiles untouched; it keeps only
     * profiles that pass isMobdDownloaded(noSkip) and have a model.
     */
    public static ArrayList<VehicleProfile> getProfiles(boolean noSkip) {
        ArrayList<VehicleProfile> list = getProfiles();
        return list.stream().filter(p -> p.isMobdDownloaded(noSkip)).filter(p -> p.model != null)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public static ArrayList<VehicleProfile> getProfiles() {
        // Always rereads storage; a missing JSON string gives an empty list through
        // convertJsonToObject.
        cachedProfiles = new ProfileManager().convertJsonToObject(SharedJsonHelper.getJsonShared(getSharedName(), "Profile"));
        if (cachedProfiles != null) {
            // ArrayList.remove(Object) drops the first null entry, such as one produced by a JSON
            // null element.
            cachedProfiles.remove(null);
            // Ascending by group region, then descending by group model within the same region;
            // this differs from the natural order used by the write methods.
            cachedProfiles.sort(Comparator.comparing(VehicleProfile::getGroupRegion).thenComparing(VehicleProfile::getGroupModel, Comparator.reverseOrder()));
        }
        return cachedProfiles;
    }

    /**
     * Synchronized so concurrent callers do not interleave the read, the null removal and the sort
     * on the shared static field.
     */
    public static synchronized ArrayList<VehicleProfile> getProfiles_sync() {
        cachedProfiles = new ProfileManager().convertJsonToObject(SharedJsonHelper.getJsonShared(getSharedName(), "Profile"));
        if (cachedProfiles != null) {
            cachedProfiles.remove(null);
            // Uses VehicleProfile's natural ordering, the same order the write methods save in.
            Collections.sort(cachedProfiles);
        }
        // Hands out a copy, so callers can iterate or modify it while another thread replaces
        // cachedProfiles.
        return new ArrayList<>(cachedProfiles);
    }

    @Nullable
    public static VehicleProfile getProfile(int id) {
        for (VehicleProfile profile : getProfiles()) {
            if (profile.id == id) return profile;
        }
        return null;
    }

    @Nullable
    public static VehicleProfile getProfile_sync(int id) {
        for (VehicleProfile profile : getProfiles_sync()) {
            if (profile.id == id) return profile;
        }
        return null;
    }

    /**
     * Each getProfiles() call here rereads storage, so the emptiness check and the loop may see
     * separate list instances.
     */
    public static VehicleProfile getCurrentProfile() {
        if (getProfiles().isEmpty()) return null;
        // The selected id is stored as a string, and the literal "null" counts as no selection,
        // like a real null.
        if (UserRepository.getCarSelectedMOBD() == null || UserRepository.getCarSelectedMOBD().equals("null"))
            return null;
        for (VehicleProfile profile : getProfiles()) {
            if (profile == null) continue;
            try {
                // A non-numeric id makes parseInt throw; the exception is logged and the loop
                // moves on, so the method ends by returning null.
                if (profile.id == Integer.parseInt(UserRepository.getCarSelectedMOBD()))
                    return profile;
            } catch (Exception e) {
                AppLog.e(e.toString());
            }
        }
        return null;
    }

    /**
     * Falls back to GASOLINE when there is no current profile, when no keyword matches, or when
     * anything throws.
     */
    public static FuelType getFuelType() {
        try {
            VehicleProfile profile = getCurrentProfile();
            if (profile == null) return FuelType.GASOLINE;
            // 현재 차량과 동일한 연료 타입을 반환
            String engineName = profile.engineType.getLabel().toUpperCase();
            // Checked in order DIESEL, GASOLINE, LPG, EV against the upper-cased label, for
            // example "Diesel 2.0" becomes "DIESEL 2.0" and matches DIESEL first; a label holding
            // two keywords takes the earlier one.
            if (engineName.contains(FuelType.DIESEL.name())
                    || engineName.contains("디젤")) {
                return FuelType.DIESEL;
            } else if (engineName.contains(FuelType.GASOLINE.name())
                    || engineName.contains("가솔린")) {
                return FuelType.GASOLINE;
            } else if (engineName.contains(FuelType.LPG.name())
                    || engineName.contains("LPG")) {
                return FuelType.LPG;
            } else if (engineName.contains(FuelType.EV.name())
                    || engineName.contains("일렉트로닉")) {
                return FuelType.EV;
            }
        } catch (Exception e) {
            AppLog.e(e.toString());
        }
        return FuelType.GASOLINE;
    }

    /**
     * Upserts by VehicleProfile.equals: an equal entry is replaced in place, otherwise the profile
     * is appended, and the full sorted list is then saved.
     */
    public static void setProfiles(VehicleProfile profile) {
        ArrayList<VehicleProfile> profiles = getProfiles();
        if (profiles.contains(profile)) {
            profiles.set(profiles.indexOf(profile), profile);
        } else {
            profiles.add(profile);
        }
        cachedProfiles = profiles;
        Collections.sort(profiles);

        SharedJsonHelper.setJsonShared(getSharedName(), "Profile", SharedJsonHelper.getGson().toJson(profiles));
    }

    public static void deleteProfiles(VehicleProfile profile) {
        ArrayList<VehicleProfile> profiles = getProfiles();
        profiles.remove(profile);
        cachedProfiles = profiles;
        Collections.sort(profiles);

        SharedJsonHelper.setJsonShared(getSharedName(), "Profile", SharedJsonHelper.getGson().toJson(profiles));
    }

    /**
     * Does nothing when the id is not stored; otherwise optionally stamps updateTime from A1_2.g()
     * and saves through setProfiles, which replaces the equal entry.
     */
    public static void updateProfile(int id, boolean isTimeRefresh) {
        VehicleProfile profile = ProfileManager.getProfile(id);
        if (profile != null) {
            if (isTimeRefresh) {
                profile.updateTime = A1_2.g();
            }
            ProfileManager.setProfiles(profile);
        }
    }

    @Override
    public <T> ArrayList<T> convertJsonToObject(String json) {
        // A null string gives an empty mutable list instead of reaching Gson.
        if (json == null) return new ArrayList<>();
        return SharedJsonHelper.getGson().fromJson(json,
                new ProfileManager$1().getType());
    }

    /**
     * Each user key gets its own store, so profiles of different users never mix.
     */
    public static String getSharedName() {
        return "Profile" + UserRepository.getUserKey();
    }

    /**
     * Clears the list of the given user, not the current one, by writing null under the same
     * "Profile" key.
     */
    public static void deleteUserProfiles(String userKey) {
        SharedJsonHelper.setJsonShared("Profile" + userKey, "Profile", null);
    }

    public static class ProfileRestorer {
        /**
         * Separate from the outer class's cachedProfiles; nothing shown here writes it.
         */
        public static ArrayList cachedProfiles;

        /**
         * The result of the download-record request reaches the caller only through
         * RestoreDownloadRecordListener, which wraps the given callback.
         */
        public static void restoreMissingOrCheckOldVersionProfile(RestoreCallback callback) {
            MobdDbChecker mobdDbChecker = new MobdDbChecker();
            mobdDbChecker.getUserDownloadRecord(new RestoreDownloadRecordListener(callback));
        }
    }
}
