/*
 * Embeds a Google map in a container view and sets it up once it loads. newInstance stores the
 * start position, zoom and listener. onCreate adds a new MapFragment and requests the map
 * asynchronously, with this object as the callback. onMapReady reads that fragment, so onCreate
 * must run first. It then applies location, compass and gesture settings, moves the camera and
 * finally passes the map to the listener.
 */
package lib.map;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class YSMapManager implements Serializable, OnMapReadyCallback {

    private OnYSMapManagerListener mListener = null;
    private MapFragment mMapFragment = null;
    private GoogleMap mGoogleMap = null;

    private LatLng mInitPosition = null;
    private float mInitZoom = 1.0f;

    public static YSMapManager newInstance(LatLng pos, float zoom, OnYSMapManagerListener listener)
    {
        //초기 데이터를 넣어둔다.
        YSMapManager ysMapManager = new YSMapManager();
        ysMapManager.mListener = listener;
        ysMapManager.mInitPosition = pos;
        ysMapManager.mInitZoom = zoom;

        return ysMapManager;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // With a null map nothing is configured and the listener is never called.
        if( googleMap == null )
            return;

        mGoogleMap = googleMap;

        //UI 설정들을 한다.

        // The own position needs a location permission; without one the map shows none.
        Context context = mMapFragment.getActivity();
        if (context != null && (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);

        //move position
        CameraPosition cameraPosition = new CameraPosition.Builder().target(mInitPosition).zoom(mInitZoom).build();
        // Moves instantly without animation, so the listener receives a map already at the stored
        // position and zoom.
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        if( mListener != null) {
            mListener.onMapReady(this, googleMap);
        }
    }

    public void onCreate(FragmentManager fragmentManager, int  idRes )
    {
        // Without a fragment manager no fragment is added, so onMapReady never runs.
        if( fragmentManager == null )
            return ;

        mMapFragment = MapFragment.newInstance();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment fills the view with id idRes and can be found again by its tag.
        ft.add(idRes, mMapFragment, "MapFragment");
        ft.commit();
        // Requested after the fragment is stored, so mMapFragment is set by the time the callback
        // reads its activity.
        mMapFragment.getMapAsync(this);
    }



}
