package app

import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import android.widget.ImageView
import app.screen.aboutapp.PresentActivity
import app.screen.abouthistory.AboutHistoryActivity
import app.screen.map.MapActivity
import app.screen.settings.SettingsActivity
import app.screen.stamp.StampActivity
import app.screen.top.TopActivity
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServers

@RunWith(RobolectricTestRunner::class)
class TopTest {
    /**
     * Reads, through Robolectric's shadow drawable, the resource id the image was created from and
     * turns it into the entry name, so assertions compare names rather than generated ids.
     */
    private fun imageName(top: TopActivity, id: Int): String {
        val resId = shadowOf(top.findViewById<ImageView>(id).drawable).createdFromResId
        return top.resources.getResourceEntryName(resId)
    }

    @Test
    fun firstTopScreenRegistersTheUser() {
        Flow.launchTop()
        val prefs = Flow.app.preferenceManager
        // Registration completes off the test thread, so the test polls; a user id of 0 and a null
        // licence are the unregistered state, as the no-network test asserts.
        Flow.waitUntil("the user id and licence") { prefs.getUserId() != 0 && prefs.getLicense() != null }
        assertTrue(prefs.getLicense()!!.isNotEmpty())
    }

    @Test
    fun registrationWithoutNetworkSavesNothing() {
        StandInServers.start()
        val cm = Flow.app.getSystemService(ConnectivityManager::class.java)
        // A null active network makes the connectivity manager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        Flow.launchTop()
        // The expected result is the starting state, so there is nothing to poll for; the sleep
        // and idle give a registration attempt time to end before the check.
        Thread.sleep(300)
        Flow.idle()
        assertEquals(0, Flow.app.preferenceManager.getUserId())
        assertNull(Flow.app.preferenceManager.getLicense())
    }

    @Test
    fun countImagesFollowSavedStampsAndAppliesOnEveryReturn() {
        val top = Flow.launchTop()
        assertEquals("rnum00", imageName(top, R.id.imageViewAllCount))
        assertEquals("top_oubocount00", imageName(top, R.id.imageViewOuboCount))

        val prefs = Flow.app.preferenceManager
        // Six stamps: the all count reads 06, the four low ids make the history count 04, and 68
        // and 69 make the train count 02.
        listOf(1, 2, 3, 4, 68, 69).forEach { prefs.gotStamp(it) }
        Flow.returnTo(top)
        assertEquals("rnum06", imageName(top, R.id.imageViewAllCount))
        assertEquals("rnum04", imageName(top, R.id.imageViewHistoryCount))
        assertEquals("rnum02", imageName(top, R.id.imageViewTrainCount))
        fun bitmap(id: Int) = (top.findViewById<ImageView>(id).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // Compares decoded pixels, so the two counts differ in picture and not only in reported
        // resource.
        assertFalse(bitmap(R.id.imageViewAllCount).sameAs(bitmap(R.id.imageViewHistoryCount)))
        assertEquals("top_oubocount01", imageName(top, R.id.imageViewOuboCount))
        assertEquals("top_oubocount_done00", imageName(top, R.id.imageViewOuboCountDone))

        // Applying moves one from the open count to the done count and leaves the all count at 06.
        prefs.onApplyed()
        Flow.returnTo(top)
        assertEquals("top_oubocount00", imageName(top, R.id.imageViewOuboCount))
        assertEquals("top_oubocount_done01", imageName(top, R.id.imageViewOuboCountDone))
        assertEquals("rnum06", imageName(top, R.id.imageViewAllCount))
    }

    @Test
    fun menuButtonsOpenTheirScreensAndADoubleTapOpensOne() {
        val top = Flow.launchTop()
        val buttons = mapOf(
            R.id.textViewPresent to PresentActivity::class.java, R.id.textViewMap to MapActivity::class.java,
            R.id.textViewStamp to StampActivity::class.java, R.id.textViewAbout to AboutHistoryActivity::class.java,
            R.id.textViewSettings to SettingsActivity::class.java
        )
        for ((id, screen) in buttons) {
            val button = top.findViewById<android.view.View>(id)
            // Two clicks before idle act as a double tap; nextStartedActivity removes each intent
            // it returns, so a null second read means exactly one start.
            button.performClick()
            button.performClick()
            Flow.idle()
            assertEquals(screen.name, shadowOf(Flow.app).nextStartedActivity.component?.className)
            assertNull(shadowOf(Flow.app).nextStartedActivity)
            // Back on top before the next button, so every click comes from the resumed top
            // screen.
            Flow.returnTo(top)
        }
    }

    @Test
    fun grantedPermissionRelaunchesTopAndStartsTracking() {
        StandInServers.start()
        Flow.launchSplash()
        val top = Flow.open(TopActivity::class.java)
        // Opened straight after splash without permissions, top shows no menu fragment yet.
        assertNull(top.supportFragmentManager.findFragmentByTag("TopFragment"))
        Flow.answerPermissions(top, granted = true)
        // Granting finishes this top; the one opened next has the menu and a GPS request, which
        // the location stub passes on to the platform GPS provider.
        assertTrue(top.isFinishing)
        val again = Flow.open(TopActivity::class.java)
        assertNotNull(again.supportFragmentManager.findFragmentByTag("TopFragment"))
        val lm = Flow.app.getSystemService(android.location.LocationManager::class.java)
        assertTrue(shadowOf(lm).getLocationRequests(android.location.LocationManager.GPS_PROVIDER).isNotEmpty())
    }

    @Test
    fun aCancelledPermissionRequestGrantsNothingAndShowsTheAlert() {
        StandInServers.start()
        Flow.launchSplash()
        val top = Flow.open(TopActivity::class.java)
        // Empty arrays are what Android delivers for a cancelled request; the request code comes
        // from the last request so it matches what top asked for.
        top.onRequestPermissionsResult(shadowOf(top).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        Flow.idle()
        // A cancellation does not relaunch top, yet it shows the same message as a refusal.
        assertFalse(top.isFinishing)
        assertEquals(top.getString(R.string.PERMISSION_ERROR_MESSAGE), Flow.alertMessage())
    }

    @Test
    fun refusedPermissionShowsTheAlertThenTheSettingsScreen() {
        StandInServers.start()
        Flow.launchSplash()
        val top = Flow.open(TopActivity::class.java)
        Flow.answerPermissions(top, granted = false)
        val alert = Flow.alert()
        assertEquals(top.getString(R.string.PERMISSION_ERROR_TITLE), shadowOf(alert).title.toString())
        assertEquals(top.getString(R.string.PERMISSION_ERROR_MESSAGE), Flow.alertMessage())
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Flow.idle()
        val settings: Intent = shadowOf(Flow.app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The intent must carry data, as this settings action needs the package it shows.
        assertNotEquals(null, settings.data)

        // everything allowed in the settings screen: back on top, it relaunches with the menu
        Flow.background(top)
        shadowOf(Flow.app).grantPermissions(*Flow.permissions)
        // The settings screen answers RESULT_CANCELED with no data, so top has to decide from the
        // permissions now held, not from the result.
        shadowOf(top).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null)
        Flow.idle()
        assertTrue(top.isFinishing)
        val again = Flow.open(TopActivity::class.java)
        assertNotNull(again.supportFragmentManager.findFragmentByTag("TopFragment"))
        // The relaunched top shows the zero count image, as no stamps were saved in this test.
        assertEquals("rnum00", imageName(again, R.id.imageViewAllCount))
        val lm = Flow.app.getSystemService(android.location.LocationManager::class.java)
        assertTrue(shadowOf(lm).getLocationRequests(android.location.LocationManager.GPS_PROVIDER).isNotEmpty())
    }
}
