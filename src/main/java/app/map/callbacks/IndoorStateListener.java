/*
 * Binder callback interface reporting indoor focus and changes to indoor building state.
 */
package app.map.callbacks;

import android.os.IInterface;

public interface IndoorStateListener extends IInterface
{
  void onIndoorFocus();
  void onIndoorStateChanged(binder.IndoorBuilding indoorState);
}
