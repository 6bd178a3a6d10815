// Stand-in for Google Play services' GoogleMap (see MapFragment): markers become rows in the
// fragment's view, and a tap on one calls the marker-click listener.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final LinearLayout mMarkerViews;
    private final UiSettings mUiSettings = new UiSettings();
    private OnMarkerClickListener mMarkerClickListener;

    GoogleMap(LinearLayout markerViews) {
        mMarkerViews = markerViews;
    }

    /**
     * The plain renderer shows no position of its own. Like the real map, it refuses without a
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = mMarkerViews.getContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs a location permission");
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The markers are listed, not placed, so there is no camera to move.
     */
    public void moveCamera(CameraUpdate update) {
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getTitle());
        TextView row = new TextView(mMarkerViews.getContext());
        row.setText(options.getTitle());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(16, 16, 16, 16);
        if (options.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
            row.setCompoundDrawablePadding(16);
        }
        row.setOnClickListener(v -> {
            if (mMarkerClickListener != null) {
                // The listener's return value is ignored; on the real map, false lets the camera
                // move to the marker and open its info window.
                mMarkerClickListener.onMarkerClick(marker);
            }
        });
        mMarkerViews.addView(row);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }
}
