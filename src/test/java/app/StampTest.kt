/*
 * Drives the stamp book. It has five ViewPager pages, each a list of two-cell rows with a category
 * image, stamp images, and collected and train marks, and the page indicators follow the pager.
 * Tapping a cell opens a detail dialog whose buttons start directions or the QR reader. The apply
 * button becomes active only once enough unused stamps exist, and from there it leads to the prize
 * page or the entry form.
 */
package app

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import app.screen.aboutapp.PresentActivity
import app.screen.map.MapDetailDialog
import app.screen.map.MapDetailDialogWithQr
import app.screen.qrreader.QrReaderActivity
import app.screen.stamp.StampActivity
import app.screen.stamp.SweepstakesDialog
import app.screen.sweepstakes.SweepstakesActivity
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StampTest {
    private fun openStampBook(): StampActivity {
        val top = Flow.launchTop()
        Flow.click(top, R.id.textViewStamp)
        return Flow.open(StampActivity::class.java)
    }

    private fun name(view: View, id: Int): String {
        val image = view.findViewById<ImageView>(id)
        // Reads back the drawable resource through the Robolectric shadow, so assertions can
        // compare names such as stamp01.
        return view.resources.getResourceEntryName(shadowOf(image.drawable).createdFromResId)
    }

    private fun currentPage(book: StampActivity): View {
        val pager = book.findViewById<ViewPager>(R.id.viewPager)
        return (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.left - pager.scrollX == 0 }
    }

    /**
     * Row 0 holds the page's first two spots in its left and right cells.
     */
    private fun firstRow(book: StampActivity): View = currentPage(book).findViewById<ListView>(R.id.listView).getChildAt(0)

    @Test
    fun fivePagesOfTwoCellRowsWithMarksAndIndicators() {
        Flow.app.preferenceManager.gotStamp(1)
        listOf(2, 3, 4, 68, 69).forEach { Flow.app.preferenceManager.gotStamp(it) }
        // Applying marks 1, 2, 3, 68 and 69 as used, yet the first row still shows stamp 1's done
        // mark.
        Flow.app.preferenceManager.onApplyed()
        val book = openStampBook()
        val pager = book.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.count)
        val indicators = listOf(R.id.imagePage01, R.id.imagePage02, R.id.imagePage03, R.id.imagePage04, R.id.imagePage05)

        var row = firstRow(book)
        assertEquals("kubun01", name(currentPage(book), R.id.imageViewKubun))
        assertEquals("stamp01", name(row, R.id.imageViewStampLeft))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageViewStampDoneLeft).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.imageViewStampTetsudoLeft).visibility)
        assertTrue(book.findViewById<View>(R.id.imagePage01).isSelected)

        for (page in 1..4) {
            pager.setCurrentItem(page, false)
            Flow.idle()
            indicators.forEachIndexed { index, id -> assertEquals(index == page, book.findViewById<View>(id).isSelected) }
            assertEquals(String.format("kubun%02d", page + 1), name(currentPage(book), R.id.imageViewKubun))
        }
        row = firstRow(book)
        // Page 5 starts at spot 68, the first train stamp, and its train mark is shown.
        assertEquals("stamp68", name(row, R.id.imageViewStampLeft))
        assertEquals("stamp69", name(row, R.id.imageViewStampRight))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageViewStampTetsudoLeft).visibility)
        pager.setCurrentItem(3, false)
        Flow.idle()
        // Page sizes of 18, 12 and 20 put page 4's first cell at spot 51, which is not collected
        // here, and its image name has the _g suffix.
        assertEquals("stamp51_g", name(firstRow(book), R.id.imageViewStampLeft))
    }

    @Test
    fun tappingACellOpensItsDetailThenDirectionsOrTheQrReader() {
        val book = openStampBook()
        firstRow(book).findViewById<View>(R.id.layoutLeft).performClick()
        Flow.idle()
        Flow.clickIn(Flow.dialog<MapDetailDialog>(book, "MapDetailDialog"), R.id.imageViewGoBtn)
        assertEquals("http://maps.google.com/maps?daddr=34.49650334344784,136.71764839312246&dirflg=w",
            shadowOf(Flow.app).nextStartedActivity.dataString)

        Flow.returnTo(book)
        val pager = book.findViewById<ViewPager>(R.id.viewPager)
        pager.setCurrentItem(3, false)
        Flow.idle()
        val list = currentPage(book).findViewById<ListView>(R.id.listView)
        // Spot 61 is the eleventh spot on page 4, and at two cells per row it falls in row 5.
        // Selecting that row lays it out, and the cell is then found by its SpotData tag rather
        // than by position.
        list.setSelection(5)
        Flow.idle()
        val cell = (0 until list.childCount).map { list.getChildAt(it) }
            .flatMap { listOf(it.findViewById<View>(R.id.layoutLeft), it.findViewById<View>(R.id.layoutRight)) }
            .first { (it.tag as? app.data.SpotData)?.spotId == 61 }
        cell.performClick()
        Flow.idle()
        Flow.clickIn(Flow.dialog<MapDetailDialogWithQr>(book, "MapDetailDialogWithQr"), R.id.imageViewQrBtn)
        assertEquals(QrReaderActivity::class.java.name, shadowOf(Flow.app).nextStartedActivity.component?.className)

        // a spot without a fixed destination keeps the dot where the locale writes a comma
        Flow.returnTo(book)
        Locale.setDefault(Locale.GERMANY)
        cell.performClick()
        Flow.idle()
        Flow.clickIn(Flow.dialog<MapDetailDialogWithQr>(book, "MapDetailDialogWithQr"), R.id.imageViewGoBtn)
        assertEquals("http://maps.google.com/maps?daddr=34.600000,135.960000&dirflg=w",
            shadowOf(Flow.app).nextStartedActivity.dataString)
    }

    @Test
    fun applyButtonNeedsThreeNormalAndTwoTrainStampsUnused() {
        val prefs = Flow.app.preferenceManager
        listOf(1, 2, 3, 68).forEach { prefs.gotStamp(it) }
        val book = openStampBook()
        val apply = book.findViewById<View>(R.id.textViewComp)
        assertFalse(apply.isEnabled)
        // A disabled apply button is dimmed to alpha 0.3, and an enabled one is shown at full
        // alpha.
        assertEquals(0.3f, apply.alpha, 0.001f)

        prefs.gotStamp(69)
        // The fifth stamp was collected while the book was open, and returning to the book is
        // enough to enable the button.
        Flow.returnTo(book)
        assertTrue(apply.isEnabled)
        assertEquals(1.0f, apply.alpha, 0.001f)

        Flow.click(book, R.id.textViewComp)
        // The dialog offers two paths, the prize page and the entry form; the entry form is
        // checked after returning.
        Flow.clickIn(Flow.dialog<SweepstakesDialog>(book, "SweepstakesDialog"), R.id.textViewShowFreebie)
        assertEquals(PresentActivity::class.java.name, shadowOf(Flow.app).nextStartedActivity.component?.className)

        Flow.returnTo(book)
        Flow.click(book, R.id.textViewComp)
        Flow.clickIn(Flow.dialog<SweepstakesDialog>(book, "SweepstakesDialog"), R.id.textViewApply)
        Flow.open(SweepstakesActivity::class.java)
    }
}
