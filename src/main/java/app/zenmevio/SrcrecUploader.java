/*
 * Uploads a driving record's database file, named after its record key, as a multipart form field,
 * and starts the given thread once the server accepts it. The request is sent only when there is
 * an access token and the file exists; otherwise nothing is sent and the thread is not started.
 */
package app.zenmevio;

import android.content.Context;

import app.api.ApiClient;
import app.api.ApiService;
import app.auth.TokenStore;
import app.core2.DateUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class SrcrecUploader {
    public void postSrcrecData(Context context, String filePath, String recdrvKey, Thread uploadThread) {
        try {
            if (TokenStore.getAccessToken() != null) {
                // For example a filePath of dir and a key of abc give dir/abc.db.
                File srcrecFile = new File(filePath + "/" + recdrvKey + ".db");
                if (srcrecFile.exists()) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), srcrecFile);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", srcrecFile.getName(), requestBody);
                    // The record key and the current server time are sent along with the file
                    // part; UploadCallback starts uploadThread on success.
                    ApiClient.getSrcrecUploadInstance().create(ApiService.class).requestSrcrecInsert(recdrvKey, new DateUtil().getServerRealTime(), part).enqueue(new UploadCallback(uploadThread));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
