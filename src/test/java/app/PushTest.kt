/*
 * Drives YSPushService with a messaging intent that carries only a body, first while the top
 * screen is in front and then after it is sent to the background. In front, the message shows as a
 * PushMessaging alert titled with the app name and the device vibrates, with no notification
 * posted. In the background, the same kind of message is posted as a notification on the package's
 * push channel instead.
 */
package app

import android.app.NotificationManager
import android.content.Intent
import android.os.Vibrator
import com.google.firebase.messaging.RemoteMessage
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import lib.firebase.push.YSPushService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Builds a fresh service with the intent for each message and runs one start command, then
     * calls Flow.idle before the caller asserts.
     */
    private fun deliver(text: String) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").putExtra(RemoteMessage.EXTRA_BODY, text)
        Robolectric.buildService(YSPushService::class.java, intent).create().startCommand(0, 1)
        Flow.idle()
    }

    @Test
    fun foregroundShowsAnAlertAndBackgroundPostsOnThePushChannel() {
        val top = Flow.launchTop()
        val notifications = Flow.app.getSystemService(NotificationManager::class.java)
        val channel = Flow.app.packageName + ".PushChannel"
        // The channel must already exist once the top screen has launched, before any message
        // arrives.
        assertNotNull(notifications.getNotificationChannel(channel))

        deliver("お知らせです")
        assertNotNull(top.supportFragmentManager.findFragmentByTag("PushMessaging"))
        assertEquals(top.getString(R.string.app_name), shadowOf(Flow.alert()).title.toString())
        assertEquals("お知らせです", Flow.alertMessage())
        assertTrue(shadowOf(Flow.app.getSystemService(Vibrator::class.java)).isVibrating)
        assertEquals(0, shadowOf(notifications).allNotifications.size)

        Flow.background(top)
        deliver("背景のお知らせ")
        val posted = shadowOf(notifications).allNotifications
        assertEquals(1, posted.size)
        assertEquals(channel, posted[0].channelId)
        assertEquals(top.getString(R.string.app_name), shadowOf(posted[0]).contentTitle.toString())
        assertEquals("背景のお知らせ", shadowOf(posted[0]).contentText.toString())
    }
}
