/*
 * Client side of a binder interface: obtainParcel starts a request parcel stamped with the
 * descriptor, callers append arguments, and transact sends it with the given code and waits for
 * the reply, since flags are 0. Both parcels are recycled afterwards, so a request parcel must not
 * be reused after transact.
 */
package auth.api;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class AuthBinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public AuthBinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public final Parcel obtainParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final void transact(int transactionCode, Parcel request) {
        try {
            Parcel response = Parcel.obtain();
            try {
                this.binder.transact(transactionCode, request, response, 0);
                // readException rethrows any exception the remote side wrote into the reply, so
                // remote failures surface here as thrown exceptions.
                response.readException();
            } finally {
                request.recycle();
                response.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
