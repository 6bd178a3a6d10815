// Stand-in for Google Play services' Marker (see MapFragment).
package com.google.android.gms.maps.model;

public final class Marker {
    private final String mTitle;

    public Marker(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
