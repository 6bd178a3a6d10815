// Stand-in for Google Play services' MapFragment: Google Maps needs Play services and Google's
// servers. Its view is a plain renderer: a scrolling list of the added markers, each a tappable
// row with its icon and title.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MapFragment extends Fragment {
    private GoogleMap mMap;
    private OnMapReadyCallback mPendingCallback;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout markers = new LinearLayout(inflater.getContext());
        markers.setOrientation(LinearLayout.VERTICAL);
        mMap = new GoogleMap(markers);
        ScrollView view = new ScrollView(inflater.getContext());
        view.addView(markers);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPendingCallback != null) {
            OnMapReadyCallback callback = mPendingCallback;
            mPendingCallback = null;
            callback.onMapReady(mMap);
        }
    }

    /**
     * Calls back once the map's view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap != null) {
            callback.onMapReady(mMap);
        } else {
            // Only one callback waits: a later call before the view exists replaces it, whereas
            // Play services calls back each.
            mPendingCallback = callback;
        }
    }
}
