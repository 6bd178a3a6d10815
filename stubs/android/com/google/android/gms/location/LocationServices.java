// Stand-in for Google Play services' fused location (LocationServices and the classes beside it):
// the fused provider needs Play services. This one hands on to the platform LocationManager's GPS
// provider.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
