package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64OutputStream;

import androidx.fragment.app.FragmentManager;

import app.melvovex.MelvovexDao;
import app.core2.CarInfoManager;
import app.dialog.DialogManager.OilPriceDialog;
import app.dialog.DialogManager.OilPriceDialog.ProgressClickListener;
import app.log.DebugLog;
import app.setup.DatabaseInitializer;
import appversion.AppVersionTask;
import comm.ObdLogger;
import domain.DomainUtils;
import heartbeat.HeartbeatRecord;
import heartbeat.HeartbeatStore;
import heartbeat.HeartbeatSubmitter;
import metadata.KeyHolder;
import metadata.SessionMetadata;
import metadata.SessionMetadata.KeyDataWriter;
import remoteconfig.RemoteConfigMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.zip.GZIPOutputStream;

import nortatia.obdproject.Main.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Runs one of several unrelated jobs chosen by taskId. The arg must be the type that case casts it
 * to, or call() fails with ClassCastException. Any id above 7 falls to the default case.
 */
public final class BackgroundTask implements Callable {
    public final int taskId;
    public final Object arg;

    @Override
    public Object call() throws IOException, JSONException {
        try {
            switch (taskId) {
                case 0: {
                    final ConfigValueWrapper anObject = (ConfigValueWrapper) arg;
                    return new CacheLoader<>(anObject);
                }
                case 1: {
                    final KeyDataWriter keyDataWriter = (KeyDataWriter) arg;
                    keyDataWriter.queuedWrite.set(null);
                    Map<String, String> value;
                    // Reading the keys and clearing the mark happen under one lock, so no other
                    // block synchronized on keyDataWriter can change them in between. A change
                    // made later marks the holder again for the next run.
                    synchronized (keyDataWriter) {
                        if (keyDataWriter.pendingKeys.isMarked()) {
                            value = keyDataWriter.pendingKeys.getReference().getKeys();
                            final AtomicMarkableReference<KeyHolder> pendingKeys = keyDataWriter.pendingKeys;
                            pendingKeys.set(pendingKeys.getReference(), false);
                        } else {
                            value = null;
                        }
                    }
                    // A null value means the mark was clear and nothing is written. The store
                    // write happens outside the lock, so the write does not hold up other threads
                    // waiting on keyDataWriter.
                    if (value != null) {
                        final SessionMetadata metadata = keyDataWriter.this$0;
                        metadata.metaDataStore.writeKeyData(metadata.sessionId, value, keyDataWriter.isInternal);
                    }
                    return null;
                }
                case 2: {
                    final HeartbeatSubmitter submitter = (HeartbeatSubmitter) arg;
                    // Read, delete and encode all run under the submitter lock, so two concurrent
                    // runs cannot both pick up the same records.
                    synchronized (submitter) {
                        final HeartbeatStore store = submitter.storageProvider.get();
                        final List<HeartbeatRecord> records = store.getAllHeartbeats();
                        // Records are deleted before encoding. If the encoding below throws, the
                        // exception is rethrown and the deleted records are not put back.
                        store.deleteAllHeartbeats();
                        final JSONArray array = new JSONArray();
                        // This cast needs getAllHeartbeats to return an ArrayList; any other List
                        // type throws here.
                        final ArrayList<HeartbeatRecord> recordList = (ArrayList<HeartbeatRecord>) records;
                        for (int i = 0; i < recordList.size(); i++) {
                            final HeartbeatRecord record = recordList.get(i);
                            final JSONObject entry = new JSONObject();
                            entry.put("agent", record.getUserAgent());
                            entry.put("dates", new JSONArray(record.getUsedDates()));
                            array.put(entry);
                        }
                        // With an empty store the payload is {"heartbeats":[],"version":"2"}.
                        final JSONObject payload = new JSONObject();
                        payload.put("heartbeats", array);
                        payload.put("version", "2");
                        final ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // flags 11 = NO_PADDING | NO_WRAP | URL_SAFE
                        try (Base64OutputStream base64 = new Base64OutputStream(out, 11);
                             OutputStream gzip = new GZIPOutputStream(base64)) {
                            // The bytes pass through gzip first and then Base64, so the result is
                            // URL-safe Base64 of gzip data.
                            gzip.write(payload.toString().getBytes("UTF-8"));
                        }
                        // Read only after both streams have closed. Before that, the gzip trailer
                        // and the last Base64 group have not yet reached out.
                        return out.toString("UTF-8");
                    }
                }
                case 3:
                    return ((RemoteConfigMap) arg).get("firebase");
                case 4: {
                    final DomainUtils domainUtils = (DomainUtils) arg;
                    // static read keeps the class initialized
                    final FragmentManager fragmentManager = DomainUtils.fragmentManager;
                    Objects.requireNonNull(domainUtils);
                    try {
                        domainUtils.UpdateRowApprovalList(domainUtils.startDay, domainUtils.endDay);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return Boolean.FALSE;
                }
                case 5: {
                    final MainActivity activity = (MainActivity) arg;
                    // static read keeps the class initialized
                    final String registerCarTag = MainActivity.registerCarTag;
                    Objects.requireNonNull(activity);
                    try {
                        activity.getBaseContext().getSharedPreferences("ISFIRST", 0).edit()
                                .putInt("ISFIRST" + CarInfoManager.getUserSN(), 0).commit();
                        final SharedPreferences sharedPreferences = activity.getBaseContext()
                                .getSharedPreferences("MELVOVEX_UPDATE", 0);
                        // The flag makes moveMelvovexCost run at most once. It is set only after
                        // the move returns without throwing, so a failed move is tried again on
                        // the next run.
                        if (!sharedPreferences.getBoolean("MELVOVEX_UPDATE", false)) {
                            MelvovexDao.getInstance(activity.getBaseContext(), "InfoCar.db", null, 23).moveMelvovexCost();
                            sharedPreferences.edit().putBoolean("MELVOVEX_UPDATE", true).commit();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return Boolean.FALSE;
                }
                case 6: {
                    Objects.requireNonNull((AppVersionTask) arg);
                    Object version = null;
                    try {
                        final Iterator<Element> iterator = Jsoup.connect("https://play.google.com/store/apps/details?id=nortatia.obdproject")
                                .timeout(2000).get().select(".htlgb").eq(6).iterator();
                        // The caller can get three results: a trimmed String on a match, null when
                        // nothing matches, and Boolean.FALSE when the fetch throws.
                        if (iterator.hasNext()) {
                            version = iterator.next().text().trim();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        DebugLog.e("DataWriteTask do in background success");
                        version = Boolean.FALSE;
                    }
                    return version;
                }
                case 7: {
                    final Context context = (Context) arg;
                    // Each database has its own try block, so one failure does not stop the rest.
                    // They run in the order DTC, WMI, PROFILE, STD_OBD2_PID.
                    try {
                        new DatabaseInitializer(context, "DTC.db").initDTC_DB();
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                        new ObdLogger().saveLog("Fail initDTC_DB");
                    }
                    try {
                        new DatabaseInitializer(context, "WMI.db").initWMI_DB();
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                        new ObdLogger().saveLog("Fail initWMI_DB");
                    }
                    try {
                        new DatabaseInitializer(context, "PROFILE.db").initPROFILE_DB();
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                        new ObdLogger().saveLog("Fail initPROFILE_DB");
                    }
                    try {
                        new DatabaseInitializer(context, "STD_OBD2_PID.db").initSTD_OBD2_PID_DB();
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                        new ObdLogger().saveLog("Fail initSTD_OBD2_PID_DB");
                    }
                    return Boolean.FALSE;
                }
                default: {
                    final ProgressClickListener listener = (ProgressClickListener) arg;
                    final OilPriceDialog dialog = listener.this$0;
                    final Handler handler = dialog.handler;
                    // With no handler, no messages are sent. Message codes 0 to 5 follow the item
                    // order, firstItem to sixthItem.
                    if (handler != null) {
                        handler.obtainMessage(0, dialog.formatValue(dialog.firstItem)).sendToTarget();
                        final OilPriceDialog dialog1 = listener.this$0;
                        dialog1.handler.obtainMessage(1, dialog1.formatValue(dialog1.secondItem)).sendToTarget();
                        final OilPriceDialog dialog2 = listener.this$0;
                        dialog2.handler.obtainMessage(2, dialog2.formatValue(dialog2.thirdItem)).sendToTarget();
                        final OilPriceDialog dialog3 = listener.this$0;
                        dialog3.handler.obtainMessage(3, dialog3.formatValue(dialog3.fourthItem)).sendToTarget();
                        final OilPriceDialog dialog4 = listener.this$0;
                        dialog4.handler.obtainMessage(4, dialog4.formatValue(dialog4.fifthItem)).sendToTarget();
                        final OilPriceDialog dialog5 = listener.this$0;
                        dialog5.handler.obtainMessage(5, dialog5.formatValue(dialog5.sixthItem)).sendToTarget();
                    }
                    return Boolean.FALSE;
                }
            }
        }
        catch (Throwable t) {
            // Checked exceptions from any case pass through unchanged rather than being wrapped.
            throw BackgroundTask.rethrow(t);
        }
    }

    public BackgroundTask(final Object arg, final int taskId) {
        this.taskId = taskId;
        this.arg = arg;
    }

    /**
     * T is inferred as unchecked at the call site, so the compiler lets any Throwable through. The
     * returned RuntimeException is never actually produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
