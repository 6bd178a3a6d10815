// Stand-in for Google Play services' BitmapDescriptor (see MapFragment): the icon's drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
