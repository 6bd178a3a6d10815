/*
 * Walks from the top screen to the stamp list and the settings screen. At each step it checks that
 * the screen logged a select_content event carrying its screen name as item_id.
 */
package app

import app.screen.settings.SettingsActivity
import app.screen.stamp.StampActivity
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private fun assertSent(screenName: String) {
        // The log keeps every event of the run, so each check searches all lines, not only the
        // newest.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue("$screenName not sent in $events", events.any { it.startsWith("select_content") && it.contains("item_id=$screenName") })
    }

    @Test
    fun everyScreenSendsItsName() {
        val top = Flow.launchTop()
        assertSent("トップ画面")
        Flow.click(top, R.id.textViewStamp)
        Flow.open(StampActivity::class.java)
        assertSent("スタンプリスト画面")
        Flow.returnTo(top)
        Flow.click(top, R.id.textViewSettings)
        Flow.open(SettingsActivity::class.java)
        assertSent("設定画面")
    }
}
