/*
 * Binder callback for geofence add and remove results; each method gets a status code plus the
 * affected ids or PendingIntent.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.os.IInterface;

public interface IGeofenceCallback extends IInterface {
    void onAddGeofencesResult(int statusCode, String[] geofenceIds);

    void onRemoveGeofencesByIntentResult(int statusCode, PendingIntent pendingIntent);

    void onRemoveGeofencesByIdsResult(int statusCode, String[] geofenceIds);
}
