// Stand-in for Google Play services' FusedLocationProviderClient (see LocationServices): each GPS
// fix from the platform LocationManager reaches the callback as a LocationResult on the looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderClient {
    /** One platform listener per callback, as a new request with the same callback replaces the old. */
    private static final Map<LocationCallback, LocationListener> sListeners = new WeakHashMap<>();

    private final LocationManager mLocationManager;

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(
                LocationResult.create(Collections.singletonList(location)));
        sListeners.put(callback, listener);
        // Only the fastest interval reaches the platform, as minimum time with no minimum
        // distance; priority and interval are ignored, unlike Play services, which uses them.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getFastestInterval(), 0f, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener old = sListeners.remove(callback);
        if (old != null) {
            mLocationManager.removeUpdates(old);
        }
    }
}
