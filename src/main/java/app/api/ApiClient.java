/*
 * Creates and caches three Retrofit clients on the same base URL that differ only in the OkHttp
 * interceptor setting their headers and in their timeouts. It also offers helpers that unwrap the
 * server's response, body and items JSON envelope and turn the text "null" into defaults. Each
 * client is built on the first call to its getter and kept in a public static field for reuse. All
 * three use the scalars converter, so bodies travel as plain strings, and all post their callbacks
 * to the main thread.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import nortatia.obdproject.R;

import retrofit2.Retrofit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import app.config.ToastUtils;

import app.core2.AppContextHolder;

import app.text.CommonUtils;

public final class ApiClient {
    /**
     * Each field stays null until its getter runs; setting it back to null makes the next getter
     * call build a new client.
     */
    public static Retrofit client = null;
    public static Retrofit restoreClient = null;
    public static Retrofit srcrecUploadClient = null;

    /**
     * The server address: the system property "api.base.url" when set (e.g. a local server on this
     * machine), otherwise the placeholder.
     */
    public static String getBaseUrl() {
        return System.getProperty("api.base.url", "https://api.example/");
    }

    public static Retrofit getInstance() {
        if (client == null) {
            // JSON client: TokenInterceptor adds the JSON and token headers, with 30-second
            // connect and read timeouts.
            client = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(new OkHttpClient.Builder().addInterceptor(TokenInterceptor.INSTANCE)
                            .connectTimeout(30000, TimeUnit.MILLISECONDS)
                            .readTimeout(30000, TimeUnit.MILLISECONDS)
                            .build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return client;
    }

    public static Retrofit getRestoreInstance() {
        try {
            if (restoreClient == null) {
                // The restore client sends application/zip headers, with a 30-second read timeout
                // and OkHttp's default connect timeout. If building fails, the error is printed
                // and null is returned.
                restoreClient = new Retrofit.Builder()
                        .baseUrl(getBaseUrl())
                        .client(new OkHttpClient.Builder().addInterceptor(ContentTypeInterceptor.ZIP)
                                .readTimeout(30000, TimeUnit.MILLISECONDS)
                                .build())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .build();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return restoreClient;
    }

    public static Retrofit getSrcrecUploadInstance() {
        try {
            if (srcrecUploadClient == null) {
                // The upload client sends multipart headers, with a shorter 15-second read
                // timeout.
                srcrecUploadClient = new Retrofit.Builder()
                        .baseUrl(getBaseUrl())
                        .client(new OkHttpClient.Builder().addInterceptor(ContentTypeInterceptor.MULTIPART)
                                .readTimeout(15000, TimeUnit.MILLISECONDS)
                                .build())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .build();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return srcrecUploadClient;
    }

    /**
     * Treats both null and the text "null" as missing and returns CommonUtils.getRealTimeString()
     * instead.
     */
    public static String isNullTypeToTime(String str) {
        if (!"null".equals(str)) {
            return (str == null) ? CommonUtils.getRealTimeString() : str;
        }
        return CommonUtils.getRealTimeString();
    }

    /**
     * Same rule as isNullTypeToTime, but the fallback is an empty string.
     */
    public static String isNullType(String str) {
        if (!"null".equals(str)) {
            return (str == null) ? "" : str;
        }
        return "";
    }

    /**
     * Returns response.body.items as an object. The result is null when str is not JSON or when
     * any level is missing or is not an object. For a missing key, optString yields "", and
     * parsing "" throws into the catch.
     */
    public static JSONObject parseResponse(String str) {
        JSONObject root;
        JSONObject result = null;
        try {
            root = new JSONObject(str);

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        try {
            // Each level is read as text and parsed again, which works because optString returns a
            // nested object's JSON text.
            result = new JSONObject(root.optString("response"));
            result = new JSONObject(result.optString("body"));
            result = new JSONObject(result.optString("items"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONArray parseResponseArray(String str) {
        JSONArray items = null;
        try {
            JSONObject object = new JSONObject(str);


            object = new JSONObject(object.optString("response"));
            object = new JSONObject(object.optString("body"));

            // An items value whose text is "null" leaves the result null without any message. Any
            // parse failure along the way, including a missing items key, shows the chart error
            // toast and also returns null.
            if (!object.optString("items").equals("null")) {
                items = new JSONArray(object.optString("items"));
            }
        } catch (Exception e) {
            ToastUtils.normal(AppContextHolder.getMainContext(), R.string.msg_chart_error);
            e.printStackTrace();
            return items;
        }
        return items;

    }
}
