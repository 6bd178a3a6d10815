/*
 * Robolectric checks of widget behaviour at its edges. They cover an alert and a dialog shown
 * again after going away, a pager page reaching resumed, and a list adapter refreshed with the
 * very list it holds. They also cover a timer stopped while paused, and FitX resizing of nested
 * layouts and auto-sized text. Each test builds its own objects; only the first needs a launched
 * top activity, for its fragment manager.
 */
package app

import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.screen.present.PresentDialog
import lib.preset.adapter.YSListAdapter
import lib.preset.alert.YSAlert
import lib.preset.fragment.YSPagerFragment
import lib.preset.resize.YSResizeManager
import lib.preset.waitTimer.WaitTimer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolkitRulesTest {
    /**
     * Smallest concrete pager page: only the name is supplied, so reaching resumed in the first
     * test rests on the base class alone.
     */
    class Page : YSPagerFragment() {
        override fun getName(): String = "Page"
    }

    @Test
    fun alertsAndDialogsShowAgainAfterTheyWentAwayAndAPagerPageResumes() {
        val top = Flow.launchTop()
        val fm = top.supportFragmentManager
        val alert = YSAlert.newInstance("Again", "t", "m", true)
        alert.show(fm) { _, _, _ -> }
        // The alert goes away through its positive button, and the idle call comes before the
        // second show, so that show meets a dialog already gone rather than one still closing.
        Flow.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Flow.idle()
        alert.show(fm) { _, _, _ -> }
        // The tag looked up is the string given first to newInstance; a non-null dialog means the
        // second show really displayed.
        assertNotNull(Flow.dialog<YSAlert>(top, "Again").dialog)

        val dialog = PresentDialog.newInstance()
        dialog.show(fm) { _, _, _ -> }
        // Cancelling covers the other way a dialog goes away, besides the button used for the
        // alert.
        Flow.dialog<PresentDialog>(top, "PresentDialog").dialog!!.cancel()
        Flow.idle()
        dialog.show(fm) { _, _, _ -> }
        assertTrue(Flow.dialog<PresentDialog>(top, "PresentDialog").dialog!!.isShowing)

        // commitNow runs the transaction synchronously, so the page's lifecycle has moved on by
        // the time of the assertion.
        fm.beginTransaction().add(Page(), "Page").commitNow()
        assertTrue(fm.findFragmentByTag("Page")!!.isResumed)
    }

    @Test
    fun aListRefreshedWithItsOwnItemsKeepsThem() {
        val items = mutableListOf("a", "b", "c")
        val adapter = YSListAdapter(Flow.app, null, items, null)
        // The refresh passes the same list instance the adapter was built on; an adapter that
        // cleared its list before copying the argument in would end with a count of 0 here instead
        // of 3.
        adapter.refresh(items)
        assertEquals(3, adapter.count)
        assertEquals("c", adapter.getItem(2))
    }

    @Test
    fun aTimerStoppedWhilePausedStaysStopped() {
        var fired = 0
        val timer = WaitTimer()
        timer.start(10) { fired++ }
        // Stop falls between pause and resume: resume must not bring back a timer stopped in the
        // meantime.
        timer.onPause()
        timer.stop()
        timer.onResume()
        // The sleep and idle give any task that resume had rescheduled time to run and raise
        // fired.
        Thread.sleep(100)
        Flow.idle()
        assertEquals(0, fired)
    }

    /**
     * Gives a view LinearLayout parameters of an exact size, or -1 and -2 for MATCH_PARENT and
     * WRAP_CONTENT, and returns the same view so it can be nested inline.
     */
    private fun <T : View> sized(view: T, width: Int, height: Int): T = view.apply { layoutParams = LinearLayout.LayoutParams(width, height) }

    @Test
    fun fitXScalesByTheParentsOwnWidthAndLeavesAutoSizeItCannotSet() {
        val resizer = YSResizeManager(Flow.app)
        val child = sized(View(Flow.app), 50, 50)
        val parent = sized(LinearLayout(Flow.app), 100, 100).apply { addView(child) }
        val root = sized(LinearLayout(Flow.app), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.addView(parent)
        // The child is 50 of the parent's 100; if FitX doubled the parent to 200, the child must
        // come out at 100, scaled with its parent rather than on its own.
        resizer.resize(YSResizeManager.ScaleType.FitX, root, 640f, 1136f)
        // the child keeps half of its parent's width
        assertEquals(parent.layoutParams.width / 2, child.layoutParams.width)

        val small = sized(TextView(Flow.app), -2, -2)
        small.setAutoSizeTextTypeUniformWithConfiguration(12, 40, 1, TypedValue.COMPLEX_UNIT_PX)
        val preset = sized(TextView(Flow.app), -2, -2)
        preset.setAutoSizeTextTypeUniformWithPresetSizes(intArrayOf(10, 20), TypedValue.COMPLEX_UNIT_PX)
        val texts = sized(LinearLayout(Flow.app), -1, -1).apply { addView(small); addView(preset) }
        // A second, smaller reference size on the same resizer; the uniform auto-size minimum of
        // 12 must read the same afterwards.
        resizer.resize(YSResizeManager.ScaleType.FitX, texts, 160f, 284f)
        assertEquals(12, small.autoSizeMinTextSize)
        resizer.resize(YSResizeManager.ScaleType.FitX, texts, 640f, 1136f)
        // Preset sizes must survive a resize: the available sizes stay non-empty rather than being
        // replaced by an empty set.
        assertFalse(preset.autoSizeTextAvailableSizes.isEmpty())
    }
}
