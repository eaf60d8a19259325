// Stand-in for Google Maps SDK com.google.android.gms.maps.CameraUpdateFactory (the real one needs
// the Google Play services app; see MapView).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Its factories work without MapsInitializer having run, unlike the SDK's CameraUpdateFactory,
 * which throws while the maps module is not initialized.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((current, w, h, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, w, h, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, w, h, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /** Fits the bounds into the map less the padding (pixels), with north up and no tilt. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, w, h, density) -> {
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                        + "Most likely, layout has not yet occured for the map view.");
            }
            double tile = Projection.TILE_DP * density;
            double x1 = Projection.worldX(bounds.southwest.longitude);
            double x2 = Projection.worldX(bounds.northeast.longitude);
            if (x2 < x1) {
                x2 += 1.0;
            }
            double y1 = Projection.worldY(bounds.northeast.latitude);
            double y2 = Projection.worldY(bounds.southwest.latitude);
            double availW = Math.max(1, w - 2 * padding);
            double availH = Math.max(1, h - 2 * padding);
            double zx = (x2 - x1) > 0 ? Math.log(availW / ((x2 - x1) * tile)) / Math.log(2) : Projection.MAX_ZOOM;
            double zy = (y2 - y1) > 0 ? Math.log(availH / ((y2 - y1) * tile)) / Math.log(2) : Projection.MAX_ZOOM;
            float zoom = (float) Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, Math.min(zx, zy)));
            LatLng center = new LatLng(Projection.latitude((y1 + y2) / 2.0), Projection.longitude((x1 + x2) / 2.0));
            return new CameraPosition(center, zoom, 0f, 0f);
        });
    }
}
