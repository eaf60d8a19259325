/*
 * Lifecycle delegate contract for a map fragment: it redeclares the LifecycleDelegate callbacks
 * with nullability annotations and adds getMapAsync for retrieving the map.
 */
package app.map.callbacks;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import maps.MapReadyCallback;

public interface MapFragmentDelegate extends wrapper.LifecycleDelegate
{
  @Override
  void onCreate(@Nullable Bundle savedInstanceState);
  @Override
  @NonNull
  View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
  @Override
  void onStart();
  @Override
  void onResume();
  @Override
  void onPause();
  @Override
  void onStop();
  @Override
  void onDestroyView();
  @Override
  void onDestroy();
  @Override
  void onLowMemory();
  @Override
  void onInflate(@NonNull Activity activity, @NonNull Bundle attrs, @Nullable Bundle savedInstanceState);
  @Override
  void onSaveInstanceState(@NonNull Bundle outState);
  /**
   * The only method not inherited from LifecycleDelegate; the map goes to the callback rather than
   * being returned.
   */
  void getMapAsync(@NonNull MapReadyCallback callback);
}
