/*
 * Client proxy for the IAuthService binder interface: each method puts the callback, and for proxy
 * calls also the ProxyRequest, into a parcel from obtainParcel and transacts it, code 3 requesting
 * credentials and code 1 performing a proxy request; answers come back on the callback.
 */
package auth.api;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.auth.api.proxy.ProxyRequest;

public final class AuthServiceProxy extends AuthBinderProxy {
    public AuthServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }

    public final void requestCredentials(AuthCallbacks spatulaHeaderCallbacks) {
        Parcel request = obtainParcel();
        ParcelHelper.writeInterface(request, spatulaHeaderCallbacks);
        transact(3, request);
    }

    public final void performProxyRequest(AuthCallbacks proxyHeaderCallback, ProxyRequest request) {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeInterface(parcel, proxyHeaderCallback);
        ParcelHelper.writeParcelable(parcel, request);
        transact(1, parcel);
    }
}
