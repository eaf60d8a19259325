/*
 * Receiving side of the my-location click callback: a code 1 transaction carries a Location
 * parcelable, which is rebuilt and handed to the subclass's onMyLocationClicked.
 */
package app.map.callbacks;

import android.location.Location;
import android.os.Parcel;

public abstract class OnMyLocationClickStub extends binder.BaseStub implements OnMyLocationClickListener
{
  public OnMyLocationClickStub()
  {
    super("com.google.android.gms.maps.internal.IOnMyLocationClickListener");
  }

  // Only transaction code 1 is handled; any other code is left to the caller.
  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply)
  {
    if (code != 1) {
      return false;
    }
    // Location.CREATOR is the Android creator used to rebuild the Location from the parcel.
    Location location = (Location) binder.ParcelHelper.createParcelable(data, Location.CREATOR);
    binder.ParcelHelper.checkDataConsumed(data);

    onMyLocationClicked(location);
    // The no-exception header is written only once the handler returns normally.
    reply.writeNoException();
    return true;
  }

  @Override
  public abstract void onMyLocationClicked(Location location);
}
