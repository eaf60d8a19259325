/*
 * postSrcrecData runs on a background thread and looks up the record id list for each car value.
 * It passes each list to scheduleUpload, which gives that list its own manager and Timer, and
 * SrcrecUploadTask then writes and posts one id per tick. getSrcrecServerData works the other way.
 * It downloads a driver's database through Retrofit into SrcrecDir, copies its records into
 * InfoCar.db and reports through one of two caller threads. Both paths use the SrcrecDir tree, and
 * getSrcrecServerData wipes all of it, including every car folder.
 */
package app.auth;

import android.content.Context;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiClient;
import app.api.ApiService;
import app.core2.CarInfoManager;
import app.text.CommonUtils;

import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;
import srcrecfile.SrcrecDatabase;

/**
 * Moves srcrec data between the local databases and the server through the scratch directory
 * SrcrecDir in the app files dir (uploads through one folder in it per car).
 */
public final class SrcrecManager {
    /**
     * Position in the id list of this manager's upload timer. Its SrcrecUploadTask reads and
     * advances it; scheduleUpload starts it at 0 for each new list.
     */
    public int uploadIndex;
    /**
     * Set by the worker thread that postSrcrecData starts. It is cleared once that thread has
     * scheduled every list, not when the timers finish. While it is set, postSrcrecData does
     * nothing.
     */
    public static boolean uploading;

    /**
     * Does nothing for an empty list. Otherwise it wipes and recreates the car's folder in
     * SrcrecDir, then starts a timer that handles one id per tick.
     */
    public static void scheduleUpload(SrcrecManager manager, Context context, ArrayList<Integer> ids, InfoCarDatabase database, String userId, String carKey) {
        if(!ids.isEmpty()){
            int userSnData = new CarInfoManager().getUserSNData(context,userId,carKey);
            // Taken once per list, so every id in the list gets the same stamp when its post
            // succeeds.
            String accessKey = CommonUtils.getRealTimeString();
            // For example, userSnData 7 gives <filesDir>/SrcrecDir/7.
            String carDir = context.getFilesDir().getAbsolutePath()+ "/" +"SrcrecDir" + "/" + userSnData;
            // Clearing first drops any .db files left in this car's folder by an earlier run.
            manager.deleteRecursive(carDir);
            new File(carDir).mkdirs();
            int idsSize = ids.size();
            if(idsSize!=0){
                // first run after one minute, then every ten seconds
                manager.uploadIndex = 0;
                Timer timer = new Timer();
                // With three ids, the ticks at 60 s, 70 s and 80 s handle indexes 0, 1 and 2, and
                // the tick at 90 s cancels the timer.
                timer.scheduleAtFixedRate(new SrcrecUploadTask(manager,idsSize,ids,database,userSnData,context,carDir,accessKey,timer),1000*60*1,1000*10);
            }
        }
    }
    /**
     * Works depth first: it removes the children, recursing into subfolders, then removes the
     * folder itself. A path that does not exist is left alone. Return values of delete are
     * ignored, so a file that cannot be removed stays where it is.
     */
    public final void deleteRecursive(String path){
        File f = new File(path) ;
        File files[] = f.listFiles();
        if (f.exists()) {
            for (File file : files) {
                if (file.isDirectory()) {
                    //자식 디렉토리 탐색(재귀)
                    deleteRecursive(file.getAbsolutePath());
                } else {
                    //자식 파일 삭제
                    file.delete();
                }
            }
            //다탐색한 자식 디렉토리 삭제
            f.delete();
        }
    }

    /**
     * Does nothing when drvKey is null or "null", and then neither thread is started. sn and
     * userSn pick which records of the downloaded database are copied.
     */
    public void getSrcrecServerData(Context context, String drvKey, int sn, int userSn, Thread successThread, Thread failThread){
        // This is the SrcrecDir root, not a per-car folder like the one scheduleUpload uses.
        String carDir =  context.getFilesDir().getAbsolutePath()+ "/" +"SrcrecDir";
        File srcrecDir = new File(carDir);
        deleteRecursive(carDir);
        srcrecDir.mkdirs();
        try {
            if(drvKey!=null && !drvKey.equals("null")){
                // enqueue sends the request asynchronously, so this method returns before either
                // callback runs.
                ApiClient.getInstance().create(ApiService.class)
                        .requestSrcrecRestore(drvKey)
                        .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // An unsuccessful response, an empty body or an exception below starts
                            // failThread.
                            if (response.isSuccessful()) {
                                ResponseBody responseBody =response.body();
                                if(responseBody!=null){
                                    InputStream is = responseBody.byteStream();
                                    // Copies the body in 8 KB chunks until read returns -1 at the
                                    // end of the stream.
                                    byte[] buffer = new byte[8192];
                                    File file = new File(carDir + "/" + drvKey + ".db");
                                    FileOutputStream fos = new FileOutputStream(file);
                                    int read;
                                    while ((read = is.read(buffer)) > 0) {
                                        fos.write(buffer, 0, read);
                                    }
                                    is.close();
                                    fos.close();
                                    String srcrecDbPath = carDir + "/" + drvKey + ".db";
                                    // If this returns null, neither successThread nor failThread
                                    // is started.
                                    SrcrecDatabase srcrecDatabase = SrcrecDatabase.getInstance(context,srcrecDbPath,null, 23);
                                    if(srcrecDatabase!=null) {
                                        // A file without the expected table is removed before
                                        // failThread starts.
                                        if(srcrecDatabase.isTable(srcrecDbPath)){
                                            ArrayList<SrcRecord> data = new ArrayList<>();
                                            data = srcrecDatabase.getSrcUploadData(srcrecDbPath,sn,userSn);
                                            // A null or empty result starts failThread and leaves
                                            // the downloaded file in place.
                                            if(data!=null && !data.isEmpty()){
                                                InfoCarDatabase database = InfoCarDatabase.getInstance(context, "InfoCar.db", null, 23);
                                                database.SRCREC_insert(data);
                                                // The scratch copy is removed only after its records
                                                // are in InfoCar.db.
                                                SrcrecManager.this.deleteRecursive(carDir);
                                                successThread.start();
                                            }else{
                                                failThread.start();
                                            }
                                        }else{
                                            SrcrecManager.this.deleteRecursive(carDir);
                                            failThread.start();
                                        }
                                    }
                                }else{
                                    failThread.start();
                                }
                            }else{
                                failThread.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            failThread.start();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        // Covers network errors and requests that could not be sent.
                        failThread.start();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry of uploadValueList names one car. An entry is skipped when its car key is null or
     * "null".
     */
    public void postSrcrecData(Context context, ArrayList<Integer> uploadValueList, String userId){
        try {
            if(!uploading){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploading = true;
                        String carKey = "";
                        try {
                            for(Integer uploadValue : uploadValueList){
                                carKey = new CarInfoManager().getCarKeyData(context,uploadValue);
                                if(carKey !=null && !carKey.equals("null")){
                                    InfoCarDatabase infoCarDatabase = InfoCarDatabase.getInstance(context, "InfoCar.db",null, 1);
                                    ArrayList<Integer> srcValueList = new ArrayList<>();
                                    // InfoCar.db is tried first. SRCREC.db is used only when that
                                    // returns null, so an empty list from InfoCar.db is kept and
                                    // scheduleUpload ignores it.
                                    srcValueList = infoCarDatabase.getSrcValueList(uploadValue);
                                    if(srcValueList==null){
                                        infoCarDatabase = InfoCarDatabase.getInstance(context, "SRCREC.db",null, 1);
                                        srcValueList = infoCarDatabase.getSrcValueList(uploadValue);
                                        if(srcValueList!=null){
                                            // A fresh manager per list gives each timer its own
                                            // uploadIndex. Sharing one manager would make the
                                            // timers advance the same index.
                                            scheduleUpload(new SrcrecManager(), context,srcValueList, infoCarDatabase,userId,carKey);
                                        }
                                    }else{
                                        scheduleUpload(new SrcrecManager(), context,srcValueList,infoCarDatabase,userId,carKey);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Still reached after an exception, because the catch block sits inside
                        // this thread.
                        uploading = false;
                    }
                }).start();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
