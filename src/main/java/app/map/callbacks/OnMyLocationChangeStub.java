/*
 * Receiving side of the my-location change callback: a code 1 transaction carries a binder, which
 * is wrapped as a RemoteService and passed to the subclass's onMyLocationChanged.
 */
package app.map.callbacks;

import android.os.Parcel;

import wrapper.RemoteService;

public abstract class OnMyLocationChangeStub extends binder.BaseStub implements MyLocationChangeListener
{
  public OnMyLocationChangeStub()
  {
    super("com.google.android.gms.maps.internal.IOnMyLocationChangeListener");
  }

  // Only transaction code 1 is handled; any other code is left to the caller.
  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply)
  {
    if (code != 1) {
      return false;
    }
    RemoteService remoteService = RemoteService.BinderStub.asInterface(data.readStrongBinder());
    // This check runs before the handler, so the handler is reached only after it returns.
    binder.ParcelHelper.checkDataConsumed(data);
    onMyLocationChanged(remoteService);
    // Written only after the handler returns, so a handler that throws leaves no success header.
    reply.writeNoException();
    return true;
  }

  @Override
  public abstract void onMyLocationChanged(RemoteService remoteService);
}
