/*
 * Applies one bulk choice to every row of a MonitoringAdapter and saves the result: a message
 * whose what equals MessageCodes.getCode(62) marks all rows true, and any other message marks them
 * false. In system mode it writes the static isFinds map and saves the chosen Parameters through
 * DiagnosisDataHelper. Otherwise it writes isFinds, isValdaRixFinds and isDownloadPidFinds, joins
 * the true ids into comma-separated strings and saves them through AppSettings. The static
 * RealTimeDiagnosisFragment.flag picks the save target, and the adapter is redrawn afterwards.
 */
package app.monitoring2;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.common.MessageCodes;

import app.core2.CarInfoManager;

import app.monitoring.MonitoringComplexFragment;
import app.monitoring.MonitoringFragment;
import app.monitoring.MultipleMonitorFragment;

import monitoring.MonitoringListFragment;

import app.nav.FragmentPage;

import app.diagnostic.DiagnosisDataHelper;

import app.prefs.AppSettings;

import parameter.Parameter;

import java.util.ArrayList;

public final class SelectionHandler implements Handler.Callback {
    public final MonitoringAdapter adapter;

    public SelectionHandler(MonitoringAdapter adapter) {
        this.adapter = adapter;
    }

    // Marks every legend item as selected or deselected, then stores the resulting selection
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            int i;
            boolean isAvailable;
            String userID;

            // isSystemMode picks the branch; system items are keyed in isFinds by Parameter _id as
            // a string.
            if (adapter.isSystemMode) {
                for (i = 0; i < adapter.systemItems.size(); i++) {
                    isAvailable = msg.what == MessageCodes.getCode(62);
                    MonitoringAdapter.isFinds.put(String.valueOf(adapter.systemItems.get(i)._id), isAvailable);
                }
                // Walks allSystemItems rather than systemItems, so the saved list keeps
                // allSystemItems order and also includes items marked true earlier outside the
                // current systemItems; ids with no entry are skipped instead of unboxing null.
                ArrayList<Parameter> systemItems = new ArrayList<>();
                for (Parameter parameter : adapter.allSystemItems) {
                    userID = String.valueOf(parameter._id);
                    if (MonitoringAdapter.isFinds.get(userID) != null) {
                        if (MonitoringAdapter.isFinds.get(userID)) {
                            systemItems.add(parameter);
                        }
                    }
                }
                // Saves under the car key and the ECU code of the adapter's static
                // lastMonitoringEcuCode, using one DiagnosisDataHelper method per monitoring page;
                // if flag matches none, nothing is saved but the list still refreshes.
                String carKey = CarInfoManager.getCarKey();
                if(RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringListFragment.ordinal()) {
                    DiagnosisDataHelper diagnosisDataHelper = new DiagnosisDataHelper();
                    diagnosisDataHelper.setUserDataSettingMap_list(adapter.context, carKey, MonitoringAdapter.lastMonitoringEcuCode.ecu_code, systemItems);
                } else if(RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                    DiagnosisDataHelper diagnosisDataHelper = new DiagnosisDataHelper();
                    diagnosisDataHelper.setUserDataSettingMap_multi(adapter.context, carKey, MonitoringAdapter.lastMonitoringEcuCode.ecu_code, systemItems);
                } else if(RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringComplexFragment.ordinal()) {
                    DiagnosisDataHelper diagnosisDataHelper = new DiagnosisDataHelper();
                    diagnosisDataHelper.setUserDataSettingMap_complex(adapter.context, carKey, MonitoringAdapter.lastMonitoringEcuCode.ecu_code, systemItems);
                }
                adapter.notifyDataSetChanged();
            } else {
                for (i = 0; i < adapter.standardItems.size(); i++) {
                    isAvailable = msg.what == MessageCodes.getCode(62);
                    MonitoringAdapter.isFinds.put(String.valueOf(adapter.standardItems.get(i)._id), isAvailable);
                }
                // Custom and downloaded ids are strings used directly as keys in their own maps.
                for (i = 0; i < adapter.selectedCustomIds.size(); i++) {
                    isAvailable = msg.what == MessageCodes.getCode(62);
                    MonitoringAdapter.isValdaRixFinds.put(adapter.selectedCustomIds.get(i), isAvailable);
                }
                for (i = 0; i < adapter.downloadPidIds.size(); i++) {
                    isAvailable = msg.what == MessageCodes.getCode(62);
                    MonitoringAdapter.isDownloadPidFinds.put(adapter.downloadPidIds.get(i), isAvailable);
                }
                // Only ids in MonitoringFragment.monitoringSTDParameterArrayList are written, in
                // that list's order; an id marked true but absent there is dropped.
                StringBuilder stringBuilder = new StringBuilder();
                for (Parameter parameter : MonitoringFragment.monitoringSTDParameterArrayList) {
                    if (MonitoringAdapter.isFinds.get(String.valueOf(parameter._id)) != null && MonitoringAdapter.isFinds.get(String.valueOf(parameter._id))) {
                        stringBuilder.append(String.valueOf(parameter._id)).append(",");
                    }
                }
                userID = stringBuilder.toString();
                // Removes the trailing comma: ids 3 and 7 give "3,7," and then "3,7"; no ids
                // leaves an empty string.
                if (userID.length() != 0)
                    userID = userID.substring(0, userID.length() - 1);
                // The builder is reused for the custom list, so it is emptied first.
                stringBuilder.delete(0, stringBuilder.length());

                // The custom string lists valdaRixIds first, then downloadPidIds, with the same
                // trailing-comma trim.
                for (String valdaRixId : adapter.valdaRixIds) {
                    if (MonitoringAdapter.isValdaRixFinds.get(valdaRixId) != null && MonitoringAdapter.isValdaRixFinds.get(valdaRixId)) {
                        stringBuilder.append(valdaRixId).append(",");
                    }
                }
                for (String downloadPidId : adapter.downloadPidIds) {
                    if (MonitoringAdapter.isDownloadPidFinds.get(downloadPidId) != null && MonitoringAdapter.isDownloadPidFinds.get(downloadPidId)) {
                        stringBuilder.append(downloadPidId).append(",");
                    }
                }
                String customItems = stringBuilder.toString();
                if (customItems.length() != 0)
                    customItems = customItems.substring(0, customItems.length() - 1);
                // The list page keeps both strings in MonitoringListFragment and AppSettings under
                // the user serial; the multiple and complex pages store fixed values instead of
                // the built strings.
                if(RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringListFragment.ordinal()) {
                    MonitoringListFragment.userSTDItems = userID;
                    AppSettings.setMonitoringSTDLegend(adapter.context, userID, CarInfoManager.getUserSN());
                    AppSettings.setMonitoringValdaRixLegend(adapter.context, customItems, CarInfoManager.getUserSN());
                } else if(RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                    MultipleMonitorFragment.userSTDItems = "";
                    AppSettings.setMultipleSTDLegendWithCustom(adapter.context, null, CarInfoManager.getUserSN());
                } else if(RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringComplexFragment.ordinal()) {
                    MonitoringComplexFragment.userSTDItems = "";
                    AppSettings.setComplexCompareSTDLegend(adapter.context, "NONE", CarInfoManager.getUserSN());
                    AppSettings.setComplexCompareValdaRixLegend(adapter.context, null, CarInfoManager.getUserSN());
                }

                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception is logged; returning false lets the Handler go on to its own
            // handleMessage.
            e.printStackTrace();
        }
        return false;
    }
}
