/*
 * Receiving side of the indoor state callback: transactions sent under the
 * IOnIndoorStateChangeListener descriptor are unpacked here and routed to the abstract handlers
 * that a subclass supplies.
 */
package app.map.callbacks;

import android.os.Parcel;

public abstract class OnIndoorStateChangeStub extends binder.BaseStub implements IndoorStateListener
{
  public OnIndoorStateChangeStub()
  {
    super("com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
  }

  // Code 1 signals a focus change, code 2 carries the new indoor state.
  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply)
  {
    if (code != 1) {
      if (code != 2) {
        // Unknown codes return false without touching the reply, so a reply is only written for
        // codes 1 and 2.
        return false;
      }
      // The building arrives as a strong binder and is wrapped into an interface.
      binder.IndoorBuilding indoorState = binder.IndoorBuildingStub.asInterface(data.readStrongBinder());
      binder.ParcelHelper.checkDataConsumed(data);

      onIndoorStateChanged(indoorState);
    } else {
      onIndoorFocus();
    }
    reply.writeNoException();
    return true;
  }

  @Override
  public abstract void onIndoorFocus();

  @Override
  public abstract void onIndoorStateChanged(binder.IndoorBuilding indoorState);
}
