/*
 * Starts database setup work off the main thread with RxJava. It also keeps the expendable rows of
 * InfoCar.db in step with the column table that ExpendableDao provides. setDefaultDB runs a
 * DbSetupTask on the io scheduler, and that task calls back into ensureExpendableRows. setAssetDB
 * does the same with a BackgroundTask, and both keep the returned Disposable in a field and ignore
 * the result.
 */
package app.setup;

import android.content.Context;

import java.util.ArrayList;

import app.common.BackgroundTask;
import app.core2.ExpendableRepository;
import expendable.Expendable;
import expendable.ExpendableDao;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * DB 테이블 설정/초기화
 */
public final class DbSetupManager {

    public Disposable defaultDbSubscription = null;
    public Disposable assetDbSubscription = null;

    public void setDefaultDB(Context drvRecordContext, int itemSize) {
        try {
            // Sets the process-wide RxJava error handler, replacing any earlier one. The subscribe
            // below has no error consumer, so an error from the task is routed to this handler and
            // printed instead of reaching the thread's uncaught-exception handler.
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
            defaultDbSubscription =
                    Single.fromCallable(new app.setup.DbSetupTask(this, drvRecordContext, itemSize))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> { });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAssetDB(Context context) {
        try {
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
            assetDbSubscription =
                    Single.fromCallable(new BackgroundTask(context, 7))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> { });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored rows, inserts the default set. Otherwise, rows missing at the end are
     * appended from the column table, matched by index. Example: 3 stored rows and 5 table entries
     * append entries 3 and 4. The cycle repair below uses the size read before appending, so it
     * runs only when the counts already matched at the start of the call.
     */
    public final void ensureExpendableRows(Context context, int defaultCount) {
        try {
            ArrayList<Expendable> expendableItems = new ExpendableRepository().getExpendableList(context, defaultCount);
            if (expendableItems.size() == 0) {
                new ExpendableRepository().expendableInsert(context, defaultCount);
            } else {
                ExpendableDao expendableDao = ExpendableDao.getInstance(context, "InfoCar.db", null, 1);
                String[][] expendableData = expendableDao.getExpendableColmn();
                if (expendableItems.size() < expendableData.length) {
                    for (int i = expendableItems.size(); i < expendableData.length; i++) {
                        new ExpendableRepository().expendableAddInsert(context, defaultCount, expendableData[i]);
                    }
                }
                // Rows titled "CD040021" with both cycle values at "0" get their cycle set from
                // columns 0 to 2 of the table entry at the same index. This relies on stored rows
                // and table entries being in the same order.
                if (expendableItems.size() == expendableData.length) {
                    for (int i = 0; i < expendableItems.size(); i++) {
                        if (expendableItems.get(i).expendableTitle.equals("CD040021") &&
                                expendableItems.get(i).expendableCycleDist.equals("0") &&
                                expendableItems.get(i).expendableCycleTerm.equals("0")) {
                            new ExpendableRepository().expendableUpdateCycle(context, expendableData[i][0],
                                    expendableData[i][1], expendableData[i][2]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
