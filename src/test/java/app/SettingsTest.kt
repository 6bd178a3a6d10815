/*
 * Covers settings and the screens that it and the top menu open. Each of the five rows is tapped
 * in turn and the started intent's class or data is checked. The how-to guide is paged through and
 * codes are sent on the entry screen. The about pages are checked for image size and for closing
 * on back.
 */
package app

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.screen.aboutapp.AboutAppActivity
import app.screen.aboutapp.PresentActivity
import app.screen.abouthistory.AboutHistoryActivity
import app.screen.howtouse.HowToUseActivity
import app.screen.inputcode.InputCodeActivity
import app.screen.reach.GotStampDialog
import app.screen.settings.SettingsActivity
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun openSettings(): SettingsActivity {
        val top = Flow.launchTop()
        Flow.click(top, R.id.textViewSettings)
        return Flow.open(SettingsActivity::class.java)
    }

    private fun tapRow(settings: SettingsActivity, position: Int) {
        val list = settings.findViewById<ListView>(R.id.listView)
        // getChildAt counts only laid-out rows, so this works while all five rows fit on screen,
        // as the childCount check shows.
        list.performItemClick(list.getChildAt(position), position, position.toLong())
        Flow.idle()
    }

    @Test
    fun fiveRowsOpenTheirScreensThePolicyAndTheMailApp() {
        val settings = openSettings()
        val list = settings.findViewById<ListView>(R.id.listView)
        assertEquals(5, list.childCount)
        assertEquals("アプリの使い方", list.getChildAt(0).findViewById<TextView>(R.id.textViewTitle).text.toString())
        val expected = listOf(HowToUseActivity::class.java.name, AboutAppActivity::class.java.name,
            "https://www.stamp-site.example/site-policy/", "mailto:event@stamp-site.example", InputCodeActivity::class.java.name)
        expected.forEachIndexed { position, target ->
            tapRow(settings, position)
            val intent: Intent = shadowOf(Flow.app).nextStartedActivity
            // Rows that open screens carry a component, while the policy and mail rows carry only
            // a data URI, so the check falls back to dataString.
            assertEquals(target, intent.component?.className ?: intent.dataString)
            Flow.returnTo(settings)
        }
    }

    @Test
    fun howToUseHasFivePagesWhoseIndicatorsFollow() {
        val settings = openSettings()
        tapRow(settings, 0)
        val howTo = Flow.open(HowToUseActivity::class.java)
        val pager = howTo.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.count)
        val indicators = listOf(R.id.imagePage01, R.id.imagePage02, R.id.imagePage03, R.id.imagePage04, R.id.imagePage05)
        for (page in 0..4) {
            pager.setCurrentItem(page, false)
            Flow.idle()
            indicators.forEachIndexed { index, id -> assertEquals(index == page, howTo.findViewById<View>(id).isSelected) }
            // The page on screen is the pager child whose left edge equals scrollX; without smooth
            // scrolling, page 2 sits two pager widths from the start.
            val shown = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
            val image = shown.findViewById<ImageView>(R.id.imageView)
            // Resource names count from 1, so page 0 expects capture01 and page 4 expects
            // capture05.
            assertEquals(String.format("capture%02d", page + 1),
                howTo.resources.getResourceEntryName(shadowOf(image.drawable).createdFromResId))
            val text = shown.findViewById<TextView>(R.id.textView)
            assertTrue(text.text.isNotEmpty())
            // after layout both show: the image scaled by the ratio, the text in the room below it
            assertEquals(image.layoutParams.height, image.height)
            // Fails if the scaled image is as tall as the page or if the text's container gets no
            // height.
            assertTrue(image.bottom < shown.height && (text.parent as View).height > 0)
        }
    }

    @Test
    fun codeEntrySavesTheStampOrAlerts() {
        val settings = openSettings()
        tapRow(settings, 4)
        val entry = Flow.open(InputCodeActivity::class.java)
        // Returns the InputErrorAlert message after dismissing it, or null when no alert came, so
        // each call leaves the screen ready for the next one.
        fun send(code: String): String? {
            entry.findViewById<EditText>(R.id.editTextCode).setText(code)
            Flow.click(entry, R.id.textViewSend)
            if (entry.supportFragmentManager.findFragmentByTag("InputErrorAlert") == null) return null
            val message = Flow.alertMessage()
            Flow.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Flow.idle()
            return message
        }
        assertEquals("コードを入力してください。", send(""))
        // An unknown code and, in the last send, an already collected one both get this message.
        assertEquals("未適用の有効なコードを入力してください。", send("wrong"))
        assertEquals(null, send("ZtsD2nBw7M"))
        assertTrue(Flow.app.preferenceManager.isGotStamp(32))
        val got = Flow.dialog<GotStampDialog>(entry, "GotStampDialog")
        // GotStampDialog titles itself with the collected spot's number.
        assertEquals("スポット32", got.dialog!!.findViewById<TextView>(R.id.textViewTitle).text.toString())
        Flow.clickIn(got, R.id.imageViewOk)
        assertEquals("未適用の有効なコードを入力してください。", send("ZtsD2nBw7M"))
    }

    @Test
    fun aboutPagesKeepTheImageRatioAndGoBack() {
        val top = Flow.launchTop()
        val pages = listOf(R.id.textViewAbout to AboutHistoryActivity::class.java, R.id.textViewPresent to PresentActivity::class.java)
        // Each ratio is image height over width: with a scroll width of 568, the history image is
        // laid out 3265 high.
        val ratios = listOf(3265.0 / 568.0, 3333.0 / 568.0)
        pages.forEachIndexed { index, (button, screen) ->
            Flow.click(top, button)
            val page = Flow.open(screen)
            val scroll = page.findViewById<ScrollView>(R.id.scrollView)
            val image = page.findViewById<View>(R.id.imageView)
            assertTrue(scroll.width > 0)
            assertEquals(scroll.width, image.layoutParams.width)
            assertEquals((scroll.width * ratios[index]).toInt(), image.layoutParams.height)
            assertEquals(image.layoutParams.height, image.height)
            scroll.scrollTo(0, image.height)
            // ScrollView clamps the offset to its largest value, which is the image height minus
            // the viewport height.
            assertEquals(image.height - scroll.height, scroll.scrollY)
            Flow.click(page, R.id.viewBack)
            assertTrue(page.isFinishing)
            Flow.returnTo(top)
        }
        // AboutAppActivity is reached from settings row 1, not from the top menu, and it closes
        // from its own back text.
        Flow.click(top, R.id.textViewSettings)
        val settings = Flow.open(SettingsActivity::class.java)
        tapRow(settings, 1)
        val about = Flow.open(AboutAppActivity::class.java)
        Flow.click(about, R.id.textViewBack)
        assertTrue(about.isFinishing)
    }
}
