/*
 * Uploads a car's records one id per timer tick. Each tick reads the records for the current id
 * and writes them into a per-drive .db file in the car folder. It then posts that file with
 * SrcrecUploader and moves the manager's shared index on. The post's callback thread stamps the
 * upload time for that id and clears the car folder.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.zenmevio.SrcrecUploader;
import app.core2.BradeLorHelper;

import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;
import srcrecfile.SrcrecDatabase;

/**
 * Timer task that handles the id at its manager's uploadIndex on each tick. It cancels its timer
 * once the index reaches count.
 */
public final class SrcrecUploadTask extends TimerTask {
    public final SrcrecManager manager;
    public final int count;
    /**
     * A raw list. Each element must be an Integer, as the cast in run requires.
     */
    public final ArrayList ids;
    public final InfoCarDatabase database;
    public final int userSnData;
    public final Context context;
    public final String srcrecDir;
    public final String accessKey;
    public final Timer timer;

    @Override
    public void run() {
        try {
            int index = this.manager.uploadIndex;
            if (index < this.count) {
                // A failed cast or any other exception before the increment skips it, so the same
                // id is tried again on the next tick.
                final int id = (Integer)this.ids.get(index);
                ArrayList<SrcRecord> uploadData = new ArrayList<>();
                uploadData = this.database.getSrcUploadData(id, this.userSnData);
                if (uploadData != null && !uploadData.isEmpty()) {
                    // With no records, or with a null or "null" drive key, nothing is posted for
                    // this id.
                    String drvKey = (new BradeLorHelper()).getDrvKey(this.context, this.userSnData, id);
                    if (drvKey != null && !drvKey.equals("null")) {
                        String srcrecDbPath = this.srcrecDir + "/" + drvKey + ".db";
                        SrcrecDatabase srcrecDatabase = SrcrecDatabase.getInstance(this.context, srcrecDbPath, null, 1);
                        if (srcrecDatabase != null) {
                            srcrecDatabase.SRCREC_insert(srcrecDbPath, uploadData);
                            (new SrcrecUploader()).postSrcrecData(this.context, this.srcrecDir, drvKey, new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The database, the user number and the stamp come from the
                                    // fields, and the id is captured per tick, so the stamp goes
                                    // to the id that was posted.
                                    SrcrecUploadTask.this.database.srcrecUploadTimeUpdate(SrcrecUploadTask.this.userSnData, id, SrcrecUploadTask.this.accessKey);
                                    SrcrecUploadTask.this.manager.deleteRecursive(SrcrecUploadTask.this.srcrecDir);
                                }
                            }));
                        }
                    }
                }

                // Advanced even when nothing was posted, so each id gets one attempt.
                this.manager.uploadIndex++;
            } else {
                // For example, with a count of 3 the first three ticks handle indexes 0, 1 and 2,
                // and the fourth tick cancels the timer so no more runs are scheduled.
                this.timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public SrcrecUploadTask(final SrcrecManager manager, final int count, final ArrayList ids, final InfoCarDatabase database, final int userSnData, final Context context, final String srcrecDir, final String accessKey, final Timer timer) {
        super();
        this.manager = manager;
        this.count = count;
        this.ids = ids;
        this.database = database;
        this.userSnData = userSnData;
        this.context = context;
        this.srcrecDir = srcrecDir;
        this.accessKey = accessKey;
        this.timer = timer;
    }
}
