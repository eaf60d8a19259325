/*
 * Server side of a binder interface registered under a descriptor. onTransact lets Binder handle
 * system codes above LAST_CALL_TRANSACTION and sends app codes to dispatchTransaction, which
 * subclasses override; the base version throws NullPointerException.
 */
package auth.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AuthBinderStub extends Binder implements IInterface {

    public AuthBinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (transactionCode > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(transactionCode, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the parcel's token differs from this
            // stub's descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(transactionCode, data, reply);
    }

    public boolean dispatchTransaction(int transactionCode, Parcel data, Parcel reply) {
        throw new NullPointerException();
    }
}
