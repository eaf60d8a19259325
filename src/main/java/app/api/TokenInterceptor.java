/*
 * Adds JSON Content-Type and Accept headers, a fixed F_TOKEN header and the stored access token to
 * each request made through the client from ApiClient.getInstance. That client uses the shared
 * INSTANCE.
 */
package app.api;

import app.auth.TokenStore;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class TokenInterceptor implements Interceptor {
    public static final TokenInterceptor INSTANCE = new TokenInterceptor();

    public TokenInterceptor() {
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The token is read per request, so a refreshed token takes effect on the next call; a
        // null token becomes an empty header.
        String accessToken = TokenStore.getAccessToken() != null
                ? TokenStore.getAccessToken()
                : "";
        Request newRequest = request.newBuilder()
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .header("F_TOKEN", "F_TOKEN_PLACEHOLDER")
                .header("AccessToken", accessToken)
                .method(request.method(), request.body())
                .build();

        return chain.proceed(newRequest);
    }

}
