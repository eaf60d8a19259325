/*
 * Task-based GoogleApi client for the auth proxy API. Both constructors, for an Activity or any
 * Context, use AuthProxyOptions.zza when no options are given. getSpatulaHeader goes out as a read
 * and performProxyRequest as a write, each wrapped in a TaskApiCall with its own method key.
 */
package auth.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.auth.api.proxy.ProxyClient;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

public final class AuthClient extends GoogleApi implements ProxyClient {

    public AuthClient(@NonNull Activity activity, @Nullable AuthProxyOptions authOptions) {
        super(activity, AuthProxy.API, authOptions == null ? AuthProxyOptions.zza : authOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public AuthClient(@NonNull Context context, @Nullable AuthProxyOptions authOptions) {
        super(context, AuthProxy.API, authOptions == null ? AuthProxyOptions.zza : authOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<String> getSpatulaHeader() {
        // GetSpatulaHeaderCall asks the service for credentials and completes the returned Task
        // through a TokenResultCallback.
        return doRead(TaskApiCall.builder().run(new GetSpatulaHeaderCall(this)).setMethodKey(1520).build());
    }

    @Override
    public final Task<ProxyResponse> performProxyRequest(@NonNull ProxyRequest request) {
        return doWrite(TaskApiCall.builder().run(new ProxyRequestCall(this, request)).setMethodKey(1518).build());
    }
}
