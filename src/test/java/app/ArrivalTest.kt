/*
 * Checks spot arrival detection on the top screen by feeding GPS fixes at stored spot coordinates.
 * One test covers the reach dialog, saving a stamp, the stamp count and top image, and that a
 * collected spot no longer triggers. The other covers location updates running only in the
 * foreground.
 */
package app

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import app.data.SpotData
import app.screen.reach.GotStampDialog
import app.screen.reach.ReachDialog
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ArrivalTest {
    /**
     * A getter, so each use reads the service from the current application.
     */
    private val locationManager get() = Flow.app.getSystemService(LocationManager::class.java)

    private fun fixAt(spotId: Int) {
        // Each fix comes one second later on the looper clock than the step before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The !! fails the test at once when the id has no spot.
        val spot = SpotData.getDataWithSpotId(spotId)!!
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = spot.latitude
            longitude = spot.longitude
            // Stamps the fix with the present wall time and elapsed realtime.
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(locationManager).simulateLocation(location)
        Flow.idle()
    }

    private fun screenNames() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    @Test
    fun fixAtASpotOpensReachThenSavesTheStampAndReopensDetection() {
        val top = Flow.launchTop()
        fixAt(10)
        val reach = Flow.dialog<ReachDialog>(top, "ReachDialog")
        // a fix at another spot while this one waits for the user is ignored
        fixAt(11)
        assertTrue(screenNames().any { it.contains("スポット到着画面:スポット10") })
        // Only spot 10 logged an arrival screen, so the fix at 11 did nothing while the dialog was
        // open.
        assertFalse(screenNames().any { it.contains("スポット到着画面:スポット11") })

        Flow.clickIn(reach, R.id.textViewGet)
        assertTrue(Flow.app.preferenceManager.isGotStamp(10))
        val got = Flow.dialog<GotStampDialog>(top, "GotStampDialog")
        val count = got.dialog!!.findViewById<android.widget.TextView>(R.id.textViewCount)
        // The first saved stamp makes the count read 1 and the top image use rnum01.
        assertEquals("1", count.text.toString())
        Flow.clickIn(got, R.id.imageViewOk)
        assertNull(top.supportFragmentManager.findFragmentByTag("GotStampDialog"))
        val image = top.findViewById<android.widget.ImageView>(R.id.imageViewAllCount)
        assertEquals("rnum01", top.resources.getResourceEntryName(shadowOf(image.drawable).createdFromResId))

        // detection is open again, but the collected spot no longer triggers
        fixAt(10)
        // Collected spot 10 opens no dialog, while uncollected spot 11 opens one next.
        assertNull(top.supportFragmentManager.findFragmentByTag("ReachDialog"))
        fixAt(11)
        Flow.dialog<ReachDialog>(top, "ReachDialog")
    }

    @Test
    fun trackingStartsInTheForegroundAndStopsInTheBackground() {
        val top = Flow.launchTop()
        // GPS location requests exist after launch and are gone once the top screen stops.
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty())
        Flow.background(top)
        assertFalse(Flow.app.isForeground())
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
        fixAt(12)
        Flow.returnTo(top)
        // A fix received in the background opens nothing, even after the return; a fresh fix after
        // the return does.
        assertNull(top.supportFragmentManager.findFragmentByTag("ReachDialog"))
        fixAt(12)
        Flow.dialog<ReachDialog>(top, "ReachDialog")
    }
}
