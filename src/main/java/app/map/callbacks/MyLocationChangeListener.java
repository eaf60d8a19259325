/*
 * Binder callback interface receiving location changes as a RemoteService handle.
 */
package app.map.callbacks;

import android.os.IInterface;

import wrapper.RemoteService;

public interface MyLocationChangeListener extends IInterface
{
  void onMyLocationChanged(RemoteService remoteService);
}
