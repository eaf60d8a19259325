/*
 * Retrofit callback for the user-existence check. On a successful response whose body parses, it
 * starts one of the two threads according to IS_EXIST. A non-success response, a null parse or a
 * JSON error starts neither, and a network failure is only logged.
 */
package app.zenmevio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import app.api.ApiClient;
import app.log.DebugLog;

public final class UserExistCallback implements Callback<String>
{
    private final Thread ifExistThread;
    private final Thread ifNotExistThread;

    public UserExistCallback(Thread ifExistThread, Thread ifNotExistThread) {
        this.ifExistThread = ifExistThread;
        this.ifNotExistThread = ifNotExistThread;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (!response.isSuccessful()) {
            return;
        }
        try {
            JSONObject jsonObj = ApiClient.parseResponse(response.body());
            if (jsonObj == null) { return; }
            // getBoolean throws if IS_EXIST is missing, and that is caught below. A Thread can be
            // started only once, so a reused thread also throws here.
            if (jsonObj.getBoolean("IS_EXIST")) {
                if (ifExistThread != null) {
                    ifExistThread.start();
                }
            } else {
                if (ifNotExistThread != null) {
                    ifNotExistThread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t)
    {
        t.printStackTrace();
        DebugLog.error("onFailure");
    }
}
