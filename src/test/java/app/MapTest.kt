package app

import android.content.Intent
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import app.screen.map.MapActivity
import app.screen.map.MapDetailDialog
import app.screen.map.MapDetailDialogWithQr
import app.screen.qrreader.QrReaderActivity
import androidx.fragment.app.DialogFragment
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private fun openMap(): MapActivity {
        val top = Flow.launchTop()
        Flow.click(top, R.id.textViewMap)
        return Flow.open(MapActivity::class.java)
    }

    @Test
    fun markersForEverySpotAndGoOpensWalkingDirections() {
        val map = openMap()
        val markers = Flow.markers(map)
        assertEquals(75, markers.size)
        assertEquals("1.スポット1", markers[0].text.toString())

        Flow.tapMarker(map, 10)
        val detail = Flow.dialog<MapDetailDialog>(map, "MapDetailDialog")
        assertEquals("スポット10", detail.dialog!!.findViewById<TextView>(R.id.textViewTitle).text.toString())
        Flow.clickIn(detail, R.id.imageViewGoBtn)
        val fixed = shadowOf(Flow.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, fixed.action)
        assertEquals("http://maps.google.com/maps?daddr=34.61260615305021,135.4913591198141&dirflg=w", fixed.dataString)

        Flow.returnTo(map)
        Flow.tapMarker(map, 2)
        Flow.clickIn(Flow.dialog<MapDetailDialog>(map, "MapDetailDialog"), R.id.imageViewGoBtn)
        assertEquals("http://maps.google.com/maps?daddr=34.500000,135.860000&dirflg=w",
            shadowOf(Flow.app).nextStartedActivity.dataString)
    }

    @Test
    fun qrSpotsOpenTheQrDialogWhoseButtonIsDimmedOnceHeld() {
        val map = openMap()
        Flow.tapMarker(map, 64)
        val detail = Flow.dialog<MapDetailDialogWithQr>(map, "MapDetailDialogWithQr")
        val qr = detail.dialog!!.findViewById<View>(R.id.imageViewQrBtn)
        assertTrue(qr.isEnabled)
        Flow.clickIn(detail, R.id.imageViewQrBtn)
        assertEquals(QrReaderActivity::class.java.name, shadowOf(Flow.app).nextStartedActivity.component?.className)

        Flow.app.preferenceManager.gotStamp(61)
        Flow.returnTo(map)
        Flow.tapMarker(map, 61)
        val held = Flow.dialog<MapDetailDialogWithQr>(map, "MapDetailDialogWithQr")
        val dimmed = held.dialog!!.findViewById<View>(R.id.imageViewQrBtn)
        assertFalse(dimmed.isEnabled)
        assertEquals(0.3f, dimmed.alpha, 0.001f)
    }

    @Test
    fun withoutNetworkTheMapShowsTheNetworkAlert() {
        val cm = Flow.app.getSystemService(ConnectivityManager::class.java)
        val top = Flow.launchTop()
        shadowOf(cm).setActiveNetworkInfo(null)
        Flow.click(top, R.id.textViewMap)
        Flow.open(MapActivity::class.java)
        assertEquals("マップ機能をご利用いただくには、ネットワーク環境が必要です。", Flow.alertMessage())
    }

    private fun touch(view: View, action: Int, vararg points: Float) {
        val count = points.size / 2
        val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[it * 2]; y = points[it * 2 + 1] } }
        val event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun pinchAndDrag(dialog: DialogFragment) {
        val content = dialog.dialog!!.findViewById<ScrollView>(R.id.scrollView)
        val pointerDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        // pinch out beyond the upper limit
        touch(content, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(content, pointerDown, 100f, 100f, 200f, 100f)
        touch(content, MotionEvent.ACTION_MOVE, 100f, 100f, 250f, 100f)
        assertEquals(1.5f, content.scaleX, 0.001f)
        touch(content, MotionEvent.ACTION_MOVE, 100f, 100f, 400f, 100f)
        assertEquals(2.0f, content.scaleX, 0.001f)
        assertEquals(2.0f, content.scaleY, 0.001f)
        touch(content, MotionEvent.ACTION_UP, 100f, 100f)

        // a drag at 2.0 moves twice the finger's way, up to half the width
        touch(content, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(content, MotionEvent.ACTION_MOVE, 110f, 100f)
        assertEquals(20f, content.x, 0.5f)
        touch(content, MotionEvent.ACTION_MOVE, 5000f, 100f)
        assertEquals(content.width / 2f, content.x, 0.5f)
        touch(content, MotionEvent.ACTION_UP, 5000f, 100f)

        // pinch in below the lower limit: back to 1.0, where the content cannot move sideways
        touch(content, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(content, pointerDown, 100f, 100f, 400f, 100f)
        touch(content, MotionEvent.ACTION_MOVE, 100f, 100f, 110f, 100f)
        assertEquals(1.0f, content.scaleX, 0.001f)
        touch(content, MotionEvent.ACTION_UP, 100f, 100f)
        touch(content, MotionEvent.ACTION_DOWN, 100f, 300f)
        touch(content, MotionEvent.ACTION_MOVE, 130f, 300f)
        assertEquals(0f, content.x, 0.5f)
        // a vertical drag at the limit scrolls instead
        touch(content, MotionEvent.ACTION_MOVE, 130f, 200f)
        assertEquals(0f, content.y, 0.5f)
        assertTrue(content.scrollY > 0)
    }

    @Test
    fun pinchZoomsAndDragMovesWithinLimitsInBothDetailDialogs() {
        val map = openMap()
        Flow.tapMarker(map, 3)
        pinchAndDrag(Flow.dialog<MapDetailDialog>(map, "MapDetailDialog"))
        Flow.dialog<MapDetailDialog>(map, "MapDetailDialog").dismiss()
        Flow.returnTo(map)
        Flow.tapMarker(map, 67)
        pinchAndDrag(Flow.dialog<MapDetailDialogWithQr>(map, "MapDetailDialogWithQr"))
    }
}
