/*
 * Launches through the splash to the top screen, then checks that the map menu item exists and
 * that nothing further was started on arrival.
 */
package app

import app.screen.top.TopActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsSplashThenTopWithItsMenu() {
        val top = Flow.launchTop()
        assertNotNull(top.findViewById(jp.ne.telriro.greenplannning.rekishikaidostamp.R.id.textViewMap))
        assertEquals(null, shadowOf(Flow.app).nextStartedActivity)
    }
}
