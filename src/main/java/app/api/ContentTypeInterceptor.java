/*
 * Rewrites each request on the restore and upload clients with a fixed Content-Type and an
 * AccessToken header holding the stored token. The method and body are copied unchanged. Two
 * shared instances exist, one per content type, chosen by mode.
 */
package app.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.auth.TokenStore;

import java.io.IOException;

public final class ContentTypeInterceptor implements Interceptor {
    public static final ContentTypeInterceptor MULTIPART = new ContentTypeInterceptor(0);
    public static final ContentTypeInterceptor ZIP = new ContentTypeInterceptor(1);

    // 0 sends multipart/form-data, any other value sends application/zip
    public final int mode;

    public ContentTypeInterceptor(int mode) {
        this.mode = mode;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // With no stored token, AccessToken is sent as an empty header rather than left out.
        String accessToken = "";
        if (mode == 0) {
            // TokenStore is read on every request, so a changed token applies to the next call
            // without rebuilding the client.
            Request request = chain.request();
            String storedToken = TokenStore.getAccessToken() != null
                    ? TokenStore.getAccessToken()
                    : accessToken;

            return chain.proceed(request.newBuilder()
                    .header("Content-Type", "multipart/form-data")
                    .header("AccessToken", storedToken)
                    .method(request.method(), request.body())
                    .build());
        } else {
            Request request = chain.request();
            if (TokenStore.getAccessToken() != null) {
                accessToken = TokenStore.getAccessToken();
            }
            return chain.proceed(request.newBuilder()
                    .header("Content-Type", "application/zip")
                    .header("AccessToken", accessToken)
                    .method(request.method(), request.body())
                    .build());
        }
    }
}
