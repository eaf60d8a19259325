/*
 * Binder interface for a remote map service: it is set up through either initialize method and
 * then hands out map view and street view panorama delegates plus camera update and bitmap
 * descriptor factories. Each create method takes a RemoteService context.
 */
package app.map.callbacks;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

import wrapper.RemoteService;

import javax.annotation.Nullable;

public interface MapCreator extends IInterface
{
  void initialize(RemoteService context, int version) throws RemoteException;
  /**
   * Options may be null; the option-less createMapView returns a different delegate type.
   */
  MapViewDelegate createMapViewWithOptions(RemoteService context, @Nullable GoogleMapOptions options) throws RemoteException;
  AutoStartPopup createMapView(RemoteService context) throws RemoteException;
  TaskDispatcher getCameraUpdateFactory() throws RemoteException;
  binder.BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() throws RemoteException;
  DrivingMapFragment createStreetViewPanorama(RemoteService context) throws RemoteException;
  ChartEntryData createStreetViewPanoramaWithOptions(RemoteService context, @Nullable StreetViewPanoramaOptions options) throws RemoteException;
  /**
   * Counterpart of initialize that takes a renderer type in place of a version.
   */
  void initializeWithRenderer(RemoteService context, int rendererType) throws RemoteException;
  int getVersion() throws RemoteException;
}
