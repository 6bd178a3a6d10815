/*
 * Drives activities through Robolectric in the order a user would. It keeps shared state across
 * calls: controllers maps each shown activity to its controller in showing order, and stopped
 * marks those already paused and stopped. A run starts with launchTop or launchSplash, which clear
 * both. After that, each click that starts an activity is followed by open, while returnTo,
 * background and passResult move screens through their lifecycle. Every step ends by idling the
 * main looper, so posted work runs before the next check.
 */
package app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.application.App
import app.screen.splash.SplashActivity
import app.screen.top.TopActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers

/** Drives the app as a user does: from the launcher through the screens it opens. */
object Flow {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /**
     * Granted in launchTop before the splash runs.
     */
    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA
    )

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds, while background work (HTTP) goes on. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        // The deadline is 15 s. The 20 ms sleep between passes lets HTTP threads work while the
        // main looper is idle.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The launcher start: the splash runs its 2 s and asks for TopActivity. */
    fun launchSplash(): SplashActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, SplashActivity::class.java)
        // Flow is an object, so these maps outlive one launch. Clearing them keeps screens from an
        // earlier launch from being stopped or destroyed by later calls.
        controllers.clear()
        stopped.clear()
        val splash = show(Robolectric.buildActivity(SplashActivity::class.java, intent))
        waitUntil("the splash to finish") { splash.isFinishing }
        return splash
    }

    /** Launcher start with every permission granted and the stand-in servers up: the top screen. */
    fun launchTop(): TopActivity {
        StandInServers.start()
        shadowOf(app).grantPermissions(*permissions)
        launchSplash()
        return open(TopActivity::class.java)
    }

    private val controllers = LinkedHashMap<Activity, ActivityController<*>>()
    private val stopped = HashSet<Activity>()

    private fun <T : Activity> show(controller: ActivityController<T>): T {
        // setup() takes the new activity through create, start, resume and visible.
        val shown = controller.setup().get()
        idle()
        // The screens below stop, and those that finished go away.
        for ((activity, other) in controllers.entries.toList()) {
            if (activity !in stopped) other.pause().stop()
            stopped.add(activity)
            if (activity.isFinishing) {
                other.destroy()
                controllers.remove(activity)
            }
        }
        controllers[shown] = controller
        idle()
        return shown
    }

    /** Creates the activity that the app asked for last, as the system would. */
    fun <T : Activity> open(type: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each open consumes one start in
        // order. A start of a different type fails the assertion.
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull("no activity was started", intent)
        assertEquals(type.name, intent.component?.className)
        return show(Robolectric.buildActivity(type, intent))
    }

    /** The user comes back to this screen from the one above it, or from the home screen. */
    fun returnTo(activity: Activity) {
        // The activity is stopped first if it is still running, so restart always follows a stop.
        // Finishing screens above it are then stopped if needed, destroyed and dropped.
        if (activity !in stopped) background(activity)
        controllers[activity]!!.restart().start().resume()
        stopped.remove(activity)
        for ((other, controller) in controllers.entries.toList()) {
            if (other.isFinishing) {
                if (other !in stopped) controller.pause().stop()
                controller.destroy()
                controllers.remove(other)
            }
        }
        idle()
    }

    /** A finished screen hands its result to the screen that opened it for one. */
    fun passResult(finished: Activity, caller: Activity) {
        assertTrue(finished.isFinishing)
        // The finished activity's own intent identifies the request, so the caller receives the
        // code it started it with, along with the result code and data.
        shadowOf(caller).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        idle()
    }

    /** The user leaves the app from this screen. */
    fun background(activity: Activity) {
        controllers[activity]!!.pause().stop()
        stopped.add(activity)
        idle()
    }

    /** Taps the map marker of this spot. */
    @Suppress("DEPRECATION")
    fun tapMarker(map: Activity, spotId: Int) {
        // Marker text begins with the id and a dot, so for id 1 the prefix "1." does not match
        // "10.スポット10".
        markers(map).first { it.text.startsWith("$spotId.") }.performClick()
        idle()
    }

    @Suppress("DEPRECATION")
    fun markers(map: Activity): List<TextView> {
        // The markers are TextViews inside the first child of the MapFragment view.
        val rows = (map.fragmentManager.findFragmentByTag("MapFragment").view as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
    }

    /** The user answers the permission prompt that this screen shows. */
    fun answerPermissions(activity: Activity, granted: Boolean) {
        val prompt = shadowOf(activity).lastRequestedPermission
        assertNotNull("no permission was asked for", prompt)
        // Granting changes the app's permission state before the callback, so checks made inside
        // the callback see it; a denial leaves the state as it was.
        if (granted) shadowOf(app).grantPermissions(*prompt.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
            IntArray(prompt.requestedPermissions.size) { result })
        idle()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun <T : DialogFragment> dialog(activity: FragmentActivity, tag: String): T {
        // Idles first, so pending fragment transactions have committed and the tag can be found.
        idle()
        @Suppress("UNCHECKED_CAST")
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as T?
        assertNotNull("$tag is not shown", dialog)
        return dialog!!
    }

    fun clickIn(dialog: DialogFragment, id: Int) {
        dialog.dialog!!.findViewById<View>(id).performClick()
        idle()
    }

    /** The alert shown last, as title and message. */
    fun alert(): AlertDialog {
        idle()
        // Returns the newest dialog of any kind; one that is not an AlertDialog fails the cast.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("no alert is shown", dialog)
        return dialog as AlertDialog
    }

    fun alertMessage(): String = shadowOf(alert()).message.toString()
}
