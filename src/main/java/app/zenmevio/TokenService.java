/*
 * Obtains access and refresh tokens from the server and stores them with the user identity read
 * from them. requestToken and requestRefreshToken post a credential JSON and pass a 2xx reply to
 * handleTokenResponse, which saves the access token first and the refresh token second. Each save
 * puts the raw token in TokenStore and decodes its JWT payload for userKey and exp. Saving an
 * access token also writes that userKey to the user database on an IO thread, then to the
 * in-memory user on the main thread.
 */
package app.zenmevio;

import android.content.Context;
import android.util.Base64;

import app.api.ApiClient;
import app.api.ApiService;
import app.auth.TokenStore;
import app.core2.CarInfoManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*** 토큰 획득 및 저장 서비스 */
public final class TokenService {
    /**
     * Holds the Disposable from the latest saveAccessToken; each call replaces it, and this class
     * never disposes it.
     */
    public Disposable subscription;

    public static void handleTokenResponse(TokenService service, Context context, String userName,
                                           Response<String> response) {
        JSONObject jsonObject = ApiClient.parseResponse(response.body());
        if (jsonObject != null) {
            try {
                // The two tokens are read in separate try blocks, so a missing or failing access
                // token does not stop the refresh token from being saved. Both saves write
                // AccessUserKey and AccessExp, so when both tokens are present the refresh token's
                // values are the ones left.
                String accessToken = jsonObject.getString("AccecssToken");
                if (accessToken != null && !accessToken.equals("")) {
                    service.saveAccessToken(context, accessToken, userName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String refreshToken = jsonObject.getString("RefreshToken");
                if (refreshToken != null && !refreshToken.equals("")) {
                    service.saveRefreshToken(refreshToken);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void saveAccessToken(Context appContext, String accessToken, String accessUserID) {
        TokenStore.setAccessToken(accessToken);

        // The second dot-separated part, the JWT payload, is decoded. The raw token is already
        // stored by this point. A token with no "." therefore stays stored, while its
        // ArrayIndexOutOfBoundsException passes the JSONException handler below and reaches the
        // caller's catch.
        String[] split_string = accessToken.split("\\.");
        String base64EncodedBody = split_string[1];
        String userKey = "";

        try {
            // The token body may use the URL-safe or the standard Base64 alphabet; '-' and '_'
            // are mapped to '+' and '/' so that Base64.DEFAULT reads both.
            byte[] base64DecodedBody = Base64.decode(base64EncodedBody.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
            String strBody = new String(base64DecodedBody);

            JSONObject jsonObject = new JSONObject(strBody);
            // optString gives "" for a missing claim, so a payload without userKey stores and
            // propagates an empty key.
            userKey = jsonObject.optString("userKey");
            String exp = jsonObject.optString("exp");

            TokenStore.setAccessUserKey(userKey);
            TokenStore.setAccessExp(exp);

        } catch (JSONException e) {
            e.printStackTrace();
            // A payload that is not JSON returns before the database write, leaving only the raw
            // token stored.
            return;
        }

        try {
            // Replace the global Rx error handler.
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
            // userKey is reassigned above, so the lambdas need this final copy to capture.
            final String tokenUserKey = userKey;
            // subscribe gets no error consumer, so an exception from the database write goes to
            // the global handler set above, and the in-memory user key is not updated.
            subscription = Single.fromCallable(() -> {
                        // 서버 userKey 를 사용자 정보(DB)에 저장
                        new CarInfoManager().setUserKey(appContext, accessUserID, tokenUserKey);
                        return Boolean.TRUE;
                    })
                    // Run the callable on the IO scheduler.
                    .subscribeOn(Schedulers.io())
                    // Deliver the result on the main thread.
                    .observeOn(AndroidSchedulers.mainThread())
                    // 저장 후 현재 사용자 정보에도 반영
                    .subscribe(result -> CarInfoManager.setUserKey(tokenUserKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveRefreshToken(String refreshToken) {
        TokenStore.setRefreshToKen(refreshToken);

        // The payload is decoded as for the access token but with no database write. A token with
        // no "." or with invalid Base64 throws past this method's JSONException catch.
        String[] split_string = refreshToken.split("\\.");
        String base64EncodedBody = split_string[1];

        try {
            byte[] base64DecodedBody = Base64.decode(base64EncodedBody.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
            String strBody = new String(base64DecodedBody);

            JSONObject jsonObject = new JSONObject(strBody);
            String userKey = jsonObject.optString("userKey");
            String exp = jsonObject.optString("exp");

            TokenStore.setAccessUserKey(userKey);
            TokenStore.setAccessExp(exp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestRefreshToken(Context context, String refreshToken, String userName) {
        // userName must be non-null, since equals is called on it; "GUEST" sends no request.
        if (!userName.equals("GUEST")) {

            JSONObject postParams = new JSONObject();
            try {
                postParams.put("grant_type", "password");
                postParams.put("client_id", "REFRESH_CLIENT_ID");
                postParams.put("type", "user");
                postParams.put("refresh_token", refreshToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String json = postParams.toString();
            ApiClient.getInstance().create(ApiService.class).requestRefreshToken(json)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.isSuccessful()) {
                                handleTokenResponse(TokenService.this, context, userName, response);
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {}
                    });
        }
    }

    public void requestToken(Context context, String username, String password, String userName,
                             String userType, Thread nextThread) {
        // A null or "GUEST" user sends no request, and nextThread is never started. userType must
        // be non-null; the literal "null" is replaced by "Google" and written back for the current
        // user before it is sent.
        if (userName != null && !userName.equals("GUEST")) {
            if (userType.equals("null")) {
                userType = "Google";
                (new CarInfoManager()).updateUserType(context, CarInfoManager.getUserSN(), userType);
            }
            // A stored OS of "null" is replaced with the device OS before the request.
            if (CarInfoManager.getUserOS().equals("null")) {
                new CarInfoManager().updateUserOS(context, CarInfoManager.getUserSN(), new CarInfoManager().getDeviceOS());
            }
            JSONObject postParams = new JSONObject();
            try {
                postParams.put("grant_type", "password");
                postParams.put("userPassword", password);
                postParams.put("client_id", "TOKEN_CLIENT_ID");
                postParams.put("type", "user");
                // username is the e-mail login sent to the server. userName is used for the guest
                // check and saved as the token's user ID.
                postParams.put("userEmail", username);
                postParams.put("userType", userType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String json = postParams.toString();
            ApiClient.getInstance().create(ApiService.class).requestToken(json)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                if (response.isSuccessful()) {
                                    handleTokenResponse(TokenService.this, context, userName, response);

                                    // handleTokenResponse returns once the database write is
                                    // scheduled on the IO scheduler, so nextThread may run before
                                    // the user key is stored.
                                    if (nextThread != null) {
                                        nextThread.start();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        }
    }

}
