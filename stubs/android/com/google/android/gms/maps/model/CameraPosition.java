// Stand-in for Google Play services' CameraPosition (see MapFragment).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public static final class Builder {
        public Builder target(LatLng target) {
            // Drops target and zoom, unlike Play services.
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
