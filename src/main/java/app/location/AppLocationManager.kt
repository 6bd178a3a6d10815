/*
 * Requests location updates from two sources at once, the fused provider from Google Play services
 * and the platform GPS provider, and passes fused results to the App while it is in the
 * foreground. start and stop do nothing without a context or without fine or coarse location
 * permission. The platform listener callbacks are empty, so only the fused callback delivers
 * locations. The same callback object and listener are passed to both registration and removal, so
 * stop removes exactly what start registered.
 */
package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.ActivityCompat
import app.application.App
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class AppLocationManager(
    context: Context?
) : LocationListener {

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    private inner class GpsUpdateCallback : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            // The application context is cast to App, so the application class must be App.
            // Updates that arrive while the app is not in the foreground are dropped.
            if(context != null && (context!!.applicationContext as App).isForeground()) {
                val location = locationResult.lastLocation
                (context!!.applicationContext as App).onChangedLocation(
                    location
                )
            }
        }
    }

    var context: Context? = null
    private var mLocationManager: LocationManager? = null
    /**
     * Kept as a single instance so that removeLocationUpdates in stopLocation matches the
     * registration in startLocation.
     */
    private val locationCallback: LocationCallback = GpsUpdateCallback()

    init {
        this.context = context
    }
    fun start() {
        startLocation()
    }
    fun stop() {
        stopLocation()
    }

    /**
     * Fetches the system LocationManager once and caches it; it stays null while context is null.
     */
    private fun getLocationManager(): LocationManager? {
        if (mLocationManager == null) {
            if (context != null) {
                mLocationManager =
                    context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            }
        }
        return mLocationManager
    }

    private fun startLocation() {
        if (context == null) {
            return
        }
        // Returns only when both permissions are missing; either one is enough to continue.
        if (ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                context!!, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val locationManager = getLocationManager()
        // The fused request is skipped too when the GPS provider is switched off.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return
        }

        try {
            //GooglePlay
            val locationRequest = LocationRequest.create()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            locationRequest.interval = 10000 // 10s
            // fastestInterval is in milliseconds, so updates requested by other clients may arrive
            // as often as every 16 ms rather than every 10 s.
            locationRequest.fastestInterval = 16
            // Fused results are delivered on the looper of the calling thread.
            LocationServices.getFusedLocationProviderClient(context!!.applicationContext)
                .requestLocationUpdates(
                    locationRequest, locationCallback, Looper.myLooper()
                )
            // The GPS listener asks for updates at least 10 s and 30 m apart, but
            // onLocationChanged ignores them.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 10000L, 30.0f,
                this
            )
        } catch (e: Exception) {
            // Exceptions from either request, such as a SecurityException, are only printed, so
            // start fails silently.
            e.printStackTrace()
        }
    }

    private fun stopLocation() {
        if (context == null) {
            return
        }
        val locationManager = getLocationManager() ?: return
        // If both permissions have been revoked, neither source is removed.
        if (ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                context!!, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        locationManager.removeUpdates(this)
        LocationServices.getFusedLocationProviderClient(context!!.applicationContext)
            .removeLocationUpdates(locationCallback)
    }
}
