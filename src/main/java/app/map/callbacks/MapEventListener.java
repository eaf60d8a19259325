/*
 * Binder callback interface with separate enter and exit notifications.
 */
package app.map.callbacks;

import android.os.IInterface;

public interface MapEventListener extends IInterface
{
  void onEnter();
  void onExit();
}
