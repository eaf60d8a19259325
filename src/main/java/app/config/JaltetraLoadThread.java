/*
 * Walks a list of driving records one at a time, collecting each record's source records and
 * driving events, then opens a detail screen for the last record. run handles the record at index:
 * it uses local source records when they exist and otherwise asks SrcrecManager to fetch them,
 * with SrcrecLoadRunnable resuming the chain afterwards. onSrcrecLoaded appends the results, then
 * either advances index and calls run again or calls showResult.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.auth.SrcrecManager;
import app.colorpicker.UiTask;
import app.core2.BradeLorHelper;
import app.core2.BradeLorRepository;
import app.core2.DriveDataHelper;
import app.core2.EventManager;
import app.prinedor.PrineDorFragment;
import event.DrivingEvent;
import ge.BradeLor;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import srcrec.SrcRecord;

/**
 * Loads the source records and events of each driving record in turn,
 * then opens the driving detail screen.
 */
public final class JaltetraLoadThread extends Thread {

    public Context context;

    public static final int START_INDEX = 0;

    public int index;

    public int failedCount;
    public ArrayList<SrcRecord> srcrecList;

    public ArrayList<BradeLor> drvList;

    public ArrayList<DrivingEvent> eventList;


    public JaltetraLoadThread(Context context, ArrayList<BradeLor> bradeLorList) {
        this.context = context;
        this.drvList = bradeLorList;
        index = START_INDEX;
        failedCount = 0;
        srcrecList = new ArrayList<>();
        eventList = new ArrayList<>();
    }

    @Override
    public void run() {
        try {


            // An empty drvList makes get throw here. The catch below only prints the exception, so
            // no result screen is shown.
            BradeLor jaltetra = drvList.get(index);
            int drvValue = jaltetra.drvValue;
            int userSN = jaltetra.userSN;

            // Extract driving key
            String drvKey = new BradeLorHelper().getDrvKey(context, userSN, drvValue);

            DriveDataHelper driveDataHelper = new DriveDataHelper();
            // Extract source records if they exist locally
            ArrayList<SrcRecord> list = driveDataHelper.getSrcrecArrayList(drvValue, userSN);


            if (list != null && ! list.isEmpty()) {

                onSrcrecLoaded(context, list, userSN, drvValue);
            } else {

                // The first thread rereads local storage and resumes this loader through
                // onSrcrecLoaded. The second thread is given this loader, drvValue and 8.
                new SrcrecManager().getSrcrecServerData(context, drvKey, userSN, drvValue,
                    new Thread(new SrcrecLoadRunnable(this, drvValue, userSN)),
                    new Thread(new UiTask(this, drvValue, 8))
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onSrcrecLoaded(Context context, ArrayList<SrcRecord> thisSrcreclist, int userSN, int drvValue) {
        srcrecList.addAll(thisSrcreclist);

        eventList.addAll(new EventManager().getEventRecDrvValueArrayList(context, userSN, drvValue));

        // run is called directly, not through start, so later records load on whichever thread
        // delivered this batch. With three records, indices 0, 1 and 2 are processed, and
        // showResult gets the third record's drvValue.
        if (index == drvList.size() - 1) {
            showResult(drvValue);
        } else {
            index++;
            run();
        }
    }

    public final void showResult(final int drvValue) {
        // Message 2 goes to the loading handler first. The screen change is posted to the main
        // looper because fragments must be swapped on the UI thread.
        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {

                    // The context is cast to MainActivity, and an empty srcrecList is passed on as
                    // null.
                    if (context != null) {

                        ((MainActivity) context).mainChangeMenu(PrineDorFragment.getDetJaltetraFragment(new BradeLorRepository().getMergedJaltetra(drvValue), (srcrecList.isEmpty() ? null : srcrecList)));
                    }
                    if (failedCount > 0) ToastUtils.normal(context, R.string.popup_srcrec_restore_failed_message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
