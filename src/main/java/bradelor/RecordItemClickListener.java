/*
 * Click handler bound to one MergedJaltetra row of a DrivingListAdapter. Action 0 opens the detail
 * screen: a plain record loads its SrcRecord list by drvValue and userSN, while a custom record
 * loads every BradeLor sharing its drvCustomID and joins their SrcRecord lists. If any record has
 * no SrcRecords, it shows the adapter's recover dialog for those records instead. Any other action
 * adds the row to or removes it from adapter.selectedDrvrecs, keeps that list sorted, and
 * refreshes the view.
 */
package bradelor;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import nortatia.obdproject.Main.MainActivity;

import app.core2.BradeLorHelper;
import app.core2.DriveDataHelper;
import app.prinedor.PrineDorFragment;
import app.drive.MergedJaltetra;
import ge.BradeLor;
import srcrec.SrcRecord;

public final class RecordItemClickListener implements View.OnClickListener {
    public final DrivingListAdapter adapter;
    public final MergedJaltetra mergedJaltetra;
    public final int action;
    public RecordItemClickListener(DrivingListAdapter adapter, MergedJaltetra mergedJaltetra, int action) {
        this.action = action;
        this.adapter = adapter;
        this.mergedJaltetra = mergedJaltetra;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                if (mergedJaltetra.jaltetra != null) {
                    int _drvKey = mergedJaltetra.jaltetra.drvValue;
                    int _userSN = mergedJaltetra.jaltetra.userSN;

                    DriveDataHelper helper = new DriveDataHelper();
                    BradeLor jaltetra = mergedJaltetra.jaltetra;
                    ArrayList<SrcRecord> srcRecords = helper.getSrcrecArrayList(_drvKey, _userSN);
                    // Null and empty both count as missing data, so the recover dialog is offered
                    // for this single record.
                    if (srcRecords == null || srcRecords.isEmpty()) {
                        ArrayList<BradeLor> drvrecs = new ArrayList<>();
                        drvrecs.add(jaltetra);
                        adapter.showRecoverDialog(drvrecs);
                    } else {
                        ((MainActivity) adapter.context).mainChangeMenu(
                                PrineDorFragment.getDetJaltetraFragment(mergedJaltetra, srcRecords));
                    }
                } else {
                    BradeLorHelper helper = new BradeLorHelper();
                    String _drvCustomID = mergedJaltetra.custom_jaltetra.drvCustomID;
                    ArrayList<BradeLor> drivingRecords = helper.getJaltetraWithDrvCustomID(_drvCustomID);
                    // Keyed by drvValue; only records whose SrcRecord list is non-empty get an
                    // entry.
                    HashMap<Integer, ArrayList<SrcRecord>> srcrecs = new HashMap<>();
                    for (BradeLor jaltetra : drivingRecords) {
                        int _drvKey = jaltetra.drvValue;
                        int _userSN = jaltetra.userSN;

                        DriveDataHelper helper2 = new DriveDataHelper();
                        ArrayList<SrcRecord> srcRecords = helper2.getSrcrecArrayList(_drvKey, _userSN);
                        if (srcRecords == null || srcRecords.isEmpty()) {
                            ;
                        } else {
                            srcrecs.put(_drvKey, srcRecords);
                        }
                    }
                    // A size mismatch means some records lack data. For example, with 3 records
                    // and entries for 2, only the record whose drvValue has no entry is passed to
                    // the recover dialog.
                    if (srcrecs.size() != drivingRecords.size()) {
                        ArrayList<BradeLor> tmpJaltetra = new ArrayList<>();
                        for (BradeLor jaltetra : drivingRecords) {
                            if (srcrecs.get(jaltetra.drvValue) == null) {
                                tmpJaltetra.add(jaltetra);
                            }
                        }
                        adapter.showRecoverDialog(tmpJaltetra);
                    } else {
                        // The lists are joined in the order of drivingRecords.
                        ArrayList<SrcRecord> tmpSrcRec = new ArrayList<>();
                        for (BradeLor jaltetra : drivingRecords) {
                            tmpSrcRec.addAll(srcrecs.get(jaltetra.drvValue));
                        }
                        ((MainActivity) adapter.context).mainChangeMenu(
                                PrineDorFragment.getDetJaltetraFragment(mergedJaltetra, tmpSrcRec));
                    }
                }
                break;
            default:
                if (adapter.selectedDrvrecs.contains(mergedJaltetra)) {
                    adapter.selectedDrvrecs.remove(mergedJaltetra);
                } else {
                    adapter.selectedDrvrecs.add(mergedJaltetra);
                }

                // Sorting keeps the selection in natural order, which MergeActionListener relies
                // on when it treats index 0 as the first selected item.
                Collections.sort(adapter.selectedDrvrecs);
                adapter.notifyDataSetChanged();
        }
    }
}
