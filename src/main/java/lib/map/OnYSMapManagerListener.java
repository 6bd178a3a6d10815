/*
 * Receives the manager and its configured map after the initial camera move.
 */
package lib.map;

import com.google.android.gms.maps.GoogleMap;

public interface OnYSMapManagerListener
{
    void onMapReady(YSMapManager ysMapManager, GoogleMap googleMap);
}
