// Stand-in for Google Play services' LatLng (see MapFragment).
package com.google.android.gms.maps.model;

public final class LatLng {
    /**
     * Keeps neither coordinate, unlike Play services.
     */
    public LatLng(double latitude, double longitude) {
    }
}
