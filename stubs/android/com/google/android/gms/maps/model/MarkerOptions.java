// Stand-in for Google Play services' MarkerOptions (see MapFragment): the list renderer shows the
// title and icon; position and anchor place nothing there.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private String mTitle;
    private BitmapDescriptor mIcon;

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
