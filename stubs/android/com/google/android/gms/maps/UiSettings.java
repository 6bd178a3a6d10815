// Stand-in for Google Play services' UiSettings (see MapFragment): the plain renderer has no
// compass and no map gestures, so these change nothing.
package com.google.android.gms.maps;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
