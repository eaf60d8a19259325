/*
 * One click listener serves two lists, chosen by kind: kind 0 handles a repair-shop item from
 * RepairShopAdapter, and any other kind restores driving records for a DrivingListAdapter. adapter
 * and data are cast to the types each branch expects, so the constructor's arguments must match
 * the kind passed.
 */
package app.repairshop;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.analytics.MainPageHelper;
import app.config.AnalyticsHelper;
import app.config.JaltetraLoadThread;
import app.config.ToastUtils;
import app.core2.AppContextHolder;
import app.nav.FragmentPage;
import bradelor.DrivingListAdapter;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public final class RepairShopClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object data;

    @Override
    public void onClick(View v) {
        // kind 0: repair shop banner, otherwise restoring driving records
        switch (kind) {
            case 0:
                RepairShopAdapter repairShopAdapter = (RepairShopAdapter) adapter;
                RepairShopItem item = (RepairShopItem) data;
                try {
                    // Before opening the link an ad-impression event is sent: the first field
                    // names the current page (Diagnosis, Expendable or empty), then the platform,
                    // the URL, and a label found by comparing the item's title with the three
                    // title strings from the main context, empty when none match.
                    AnalyticsHelper.getInstance().sendAdImpression(new String[]{"Banner_" +
                                    (MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()
                                            ? "Diagnosis"
                                            : MainPageHelper.getPageNum() == FragmentPage.ExpendableFragment.ordinal()
                                            ? "Expendable"
                                            : ""),
                                    "Android",
                                    item.getUrl(),
                                    item.getTitle().equals(AppContextHolder.getMainContext().getResources().getString(R.string.repairshop_near_title))
                                            ? "NEAR"
                                            : item.getTitle().equals(AppContextHolder.getMainContext().getResources().getString(R.string.repairshop_partzone_title))
                                            ? "PART_ZONE"
                                            : item.getTitle().equals(AppContextHolder.getMainContext().getResources().getString(R.string.repairshop_doctorcha_title))
                                            ? "DOCTOR_CHA"
                                            : ""
                            });
                    // ACTION_VIEW lets the system pick an app for the URL; any exception from the
                    // event or the launch shows the error toast instead.
                    repairShopAdapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                } catch (Exception e) {
                    ToastUtils.normal(repairShopAdapter.context, R.string.msg_chart_error);
                }
                break;
            default:
                DrivingListAdapter driveListAdapter = (DrivingListAdapter) adapter;
                ArrayList drvrecsList = (ArrayList) data;
                try {
                    // Loading handler message 1 is sent before the restore thread starts, and 2
                    // only when starting it throws.
                    MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                    new JaltetraLoadThread(driveListAdapter.context, drvrecsList).start();
                } catch (Exception e) {
                    MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                    e.printStackTrace();
                    ToastUtils.normal(driveListAdapter.context, driveListAdapter.context.getResources().getString(R.string.popup_srcrec_restore_failed_message));
                    driveListAdapter.recoverDialog.dismiss();
                } finally {
                    // The finally block dismisses the recover dialog on success, and again after
                    // the catch has dismissed it on failure.
                    driveListAdapter.recoverDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Argument order is adapter, data, kind, unlike the field order.
     */
    public RepairShopClickListener(RecyclerView.Adapter adapter, Object data, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.data = data;
    }
}
