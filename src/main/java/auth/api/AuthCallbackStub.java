/*
 * Receives auth callbacks over binder under the IAuthCallbacks descriptor and turns each
 * transaction into an abstract method call. Code 1 reads a ProxyResponse for onSignInResult and
 * code 2 a token string for onTokenReceived; other codes return false as unhandled. Handled calls
 * then write a no-exception reply.
 */
package auth.api;

import android.os.Parcel;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

/**
 * A stub implementation for auth callbacks.
 */
public abstract class AuthCallbackStub extends AuthBinderStub implements AuthCallbacks {
    public AuthCallbackStub() {
        super("com.google.android.gms.auth.api.internal.IAuthCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int transactionCode, Parcel data, Parcel reply) {
        switch (transactionCode) {
            case 1:
                ProxyResponse signInResult = (ProxyResponse) ParcelHelper.readParcelable(data, ProxyResponse.CREATOR);
                ParcelHelper.finishReading(data);
                onSignInResult(signInResult);
                break;
            case 2:
                String token = data.readString();
                ParcelHelper.finishReading(data);
                onTokenReceived(token);
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }


    @Override
    public abstract void onSignInResult(ProxyResponse signInResult);

    @Override
    public abstract void onTokenReceived(String token);
}
