package nortatia.obdproject.MOBD.MOBD_Main.MOBD_QuickAction;

import android.content.Context;
import android.content.SharedPreferences;

import storage.SharedJsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yandex.mobile.ads.impl.A1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nortatia.obdproject.MOBD_Data.Extended_DB.Coverage.Coverage;
import nortatia.obdproject.MOBD_Data.Profile.ProfileManager;
import nortatia.obdproject.MOBD_Data.Profile.VehicleProfile;

import common.AppContext;
import common.UserRepository;

/**
 * Quick action history stored as JSON in the "NewWorkHistory" preferences, one key per user and
 * BLE device type, as "<userSN>_<bleDeviceType>".
 */
public class MobdQuickActionManager extends SharedJsonHelper {
    public static ArrayList<QuickActionItem> recentMobdQuickAction;

    /**
     * MOBD 빠른 동작 최신 내역 가져오기
     * @return 최신 MOBD 빠른 동작 배열
     */
    public static ArrayList<QuickActionItem> getMobdQuickActionHistory(int bleDeviceType) {
        // The cast holds because the list is either a new ArrayList or one parsed by Gson for a
        // List type. The static cache is replaced on every call.
        recentMobdQuickAction = (ArrayList<QuickActionItem>) getMobdQuickActionList(bleDeviceType);
        // remove(null) drops only the first null entry.
        recentMobdQuickAction.remove(null);
        Collections.sort(recentMobdQuickAction);

        return recentMobdQuickAction;
    }

    public static List<QuickActionItem> getMobdQuickActionList(int bleDeviceType) {
        List<QuickActionItem> quickActionArrayList = new ArrayList<>();

        try {
            SharedPreferences sharedPreferences = AppContext.getMainContext().getSharedPreferences("NewWorkHistory", Context.MODE_PRIVATE);
            String json = sharedPreferences.getString(UserRepository.getUserSN() + "_" + bleDeviceType, "");
            // A missing or empty key gives an empty list. A parse failure is caught, and the empty
            // list is returned instead.
            if (!json.isEmpty())
                quickActionArrayList = new Gson().fromJson(json, new TypeToken<List<QuickActionItem>>() {
                }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quickActionArrayList;
    }

    /**
     * MOBD 빠른 동작 내역 저장하기
     * 1. 기존에 없던 경우: 맨 앞에 추가, 최대 개수(10개)를 넘으면 맨 끝 동작 하나 삭제
     * 2. 같은 내용의 기존 동작 내역이 있는 경우: 업데이트
     * 3. 기존에 있던 경우(내용이 다른 경우): 맨 앞에 추가, 최대 개수(10개)를 넘으면 맨 끝 동작 하나 삭제
     * @param data_code 빠른 동작 코드
     */
    public static void setMobdQuickActionHistory(QuickActionItem.QuickActionKind data_code, ArrayList<Coverage> data, int bleDeviceType) {
        ArrayList<QuickActionItem> quickActionArrayList = getMobdQuickActionHistory(bleDeviceType);

        // 현재 프로필 가져오기
        VehicleProfile profile = ProfileManager.getCurrentProfile();
        // 빠른 동작 객체 만들기
        QuickActionItem addedItem = new QuickActionItem(data_code, profile, data, A1_2.g());

        // A match is found through QuickActionItem.equals, and the coverage lists are then
        // compared on their own. If an item matches but its coverage differs, a second entry is
        // added, so both stay in the history.
        if (quickActionArrayList.contains(addedItem)) {                                 // 기존에 있던 경우
            int index = quickActionArrayList.indexOf(addedItem);                        // 해당 동작 인덱스 찾기
            if (quickActionArrayList.get(index).getCoverageArrayList().equals(addedItem.getCoverageArrayList())) {
                quickActionArrayList.set(index, addedItem);                             // 2. 기존 동작 내역 업데이트
            } else {                                                                    // 3. 내용이 다른 경우
                quickActionArrayList.add(0, addedItem);
                // Keeps at most 10 entries: with 10 stored, the add makes 11, and the last entry
                // of the sorted list is removed.
                if (quickActionArrayList.size() > 10)
                    quickActionArrayList.remove(quickActionArrayList.size() - 1);
            }
        } else {                                                                        // 1. 기존에 없던 경우
            quickActionArrayList.add(0, addedItem);
            if (quickActionArrayList.size() > 10)                                       // 맨 끝 내역 하나 삭제
                quickActionArrayList.remove(quickActionArrayList.size() - 1);
        }

        Collections.sort(quickActionArrayList);
        // The cache and the saved list are the same object.
        MobdQuickActionManager.recentMobdQuickAction = quickActionArrayList;

        quickActionArrayList.remove(null);
        Collections.sort(quickActionArrayList);

        setMobdQuickActionList(quickActionArrayList, bleDeviceType);
    }

    /**
     * Overwrites the whole list under the key. apply() writes in the background.
     */
    public static void setMobdQuickActionList(List<QuickActionItem> quickActionArrayList, int bleDeviceType) {
        SharedPreferences.Editor editor = AppContext.getMainContext().getSharedPreferences("NewWorkHistory", Context.MODE_PRIVATE).edit();
        String json = new Gson().toJson(quickActionArrayList);
        editor.putString(UserRepository.getUserSN() + "_" + bleDeviceType, json);
        editor.apply();
    }


    /**
     * MOBD 빠른 동작 내역 업데이트
     * 1. 같은 내용의 동작 내역이 있는 경우: 업데이트
     * @param updatedItem 업데이트 될 빠른 동작 객체
     */
    public static void updateMobdQuickActionHistory(QuickActionItem updatedItem, int bleDeviceType) {
        // The caller's object gets the new date even when no stored entry matches.
        updatedItem.date = A1_2.g();

        ArrayList<QuickActionItem> quickActionList = getMobdQuickActionHistory(bleDeviceType);

        // Without a match with equal coverage, the list is saved again with only the null removal
        // and sorting applied.
        if (quickActionList.contains(updatedItem)) {
            int index = quickActionList.indexOf(updatedItem);
            if (quickActionList.get(index).getCoverageArrayList().equals(updatedItem.getCoverageArrayList())) {
                quickActionList.set(index, updatedItem);
            }
        }

        Collections.sort(quickActionList);
        MobdQuickActionManager.recentMobdQuickAction = quickActionList;

        quickActionList.remove(null);
        Collections.sort(quickActionList);

        setMobdQuickActionList(quickActionList, bleDeviceType);
    }


    @Override
    public <T> ArrayList<T> convertJsonToObject(String json) {
        // A null JSON gives an empty list instead of a parse.
        return json == null ?
                new ArrayList<>() : // null 이라면 빈 객체 반환
                SharedJsonHelper.getGson().fromJson(json, new TypeToken<ArrayList<QuickActionItem>>() {
                }.getType());
    }

}
