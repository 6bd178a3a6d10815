// Stand-in for Google Play services' CameraUpdate (see MapFragment).
package com.google.android.gms.maps;

public final class CameraUpdate {
}
