/*
 * Hosts the top screen. After the base activity finishes creating, it shows a TopFragment unless a
 * permission error is reported. Once permissions are granted, it tells the app and relaunches
 * itself.
 */
package app.screen.top

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle

import common.activity.RootActivity

class TopActivity : RootActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * While hasPermissionError() is true no fragment is set, so the screen stays empty until
     * onPermittedPermission relaunches the activity.
     */
    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)
        if (!this.hasPermissionError()) {
            this.setFirstFragment(TopFragment.newInstance())
        }
    }

    /**
     * The base activity uses this list: coarse and fine location, internet, network state and
     * camera; the SDK 28 check chooses between the two arrays.
     */
    override fun getPermissions(): Array<String> =
            if (Build.VERSION.SDK_INT >= 28) {
                arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CAMERA
                )
            } else {
                arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CAMERA
                )
            }

    override fun onPermittedPermission() {
        super.onPermittedPermission()

        // The app is notified of the location permission change before the relaunch below, so the
        // new instance starts after that notification.
        this.app.onChangedLocationPermission()

        val self = this
        // Launching TopActivity itself gives a fresh instance whose onCompletedCreate runs the
        // permission check and fragment setup again.
        val i = Intent(this.applicationContext, TopActivity::class.java)
        self.changeActivity(i, true)
    }

    fun refreshScreen() {
        // Safe cast: when the active fragment is not a TopFragment this returns without refreshing
        // anything.
        val f = (this.getCurrentActiveFragment() as? TopFragment) ?: return
        f.refreshScreen()
    }
}
