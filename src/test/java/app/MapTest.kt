/*
 * Tests the map screen opened from the top screen: one marker per spot, the detail dialog of a
 * tapped marker and its Go button, and the QR variant whose button dims once the stamp is held. It
 * also covers behaviour without location permission or network, and pinch zoom and drag in both
 * detail dialogs. Touches are built as raw MotionEvents, so gestures go through normal view
 * dispatch.
 */
package app

import android.Manifest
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
        // 75 markers, numbered from 1.
        assertEquals(75, markers.size)
        assertEquals("1.スポット1", markers[0].text.toString())

        Flow.tapMarker(map, 10)
        val detail = Flow.dialog<MapDetailDialog>(map, "MapDetailDialog")
        assertEquals("スポット10", detail.dialog!!.findViewById<TextView>(R.id.textViewTitle).text.toString())
        Flow.clickIn(detail, R.id.imageViewGoBtn)
        val fixed = shadowOf(Flow.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, fixed.action)
        // Go starts a view intent for walking directions (dirflg=w) to the tapped spot's
        // coordinates.
        assertEquals("http://maps.google.com/maps?daddr=34.61260615305021,135.4913591198141&dirflg=w", fixed.dataString)

        Flow.returnTo(map)
        Flow.tapMarker(map, 2)
        // returnTo brings the map back after the Go intent; spot 2 is then checked against its own
        // exact text.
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
        // The button is enabled while the stamp for spot 64 is not held.
        assertTrue(qr.isEnabled)
        Flow.clickIn(detail, R.id.imageViewQrBtn)
        assertEquals(QrReaderActivity::class.java.name, shadowOf(Flow.app).nextStartedActivity.component?.className)

        // Holding the stamp for 61 before reopening the dialog makes its QR button disabled at
        // alpha 0.3.
        Flow.app.preferenceManager.gotStamp(61)
        Flow.returnTo(map)
        Flow.tapMarker(map, 61)
        val held = Flow.dialog<MapDetailDialogWithQr>(map, "MapDetailDialogWithQr")
        val dimmed = held.dialog!!.findViewById<View>(R.id.imageViewQrBtn)
        assertFalse(dimmed.isEnabled)
        assertEquals(0.3f, dimmed.alpha, 0.001f)
    }

    @Test
    fun withoutLocationPermissionTheMapStillShowsItsMarkers() {
        val top = Flow.launchTop()
        Flow.click(top, R.id.textViewMap)
        // Denied after the click but before open, so the map is created without location
        // permission.
        shadowOf(Flow.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(75, Flow.markers(Flow.open(MapActivity::class.java)).size)
    }

    @Test
    fun withoutNetworkTheMapShowsTheNetworkAlert() {
        val cm = Flow.app.getSystemService(ConnectivityManager::class.java)
        val top = Flow.launchTop()
        // Cleared after launch, so the top screen starts online and only the map sees no network.
        shadowOf(cm).setActiveNetworkInfo(null)
        Flow.click(top, R.id.textViewMap)
        Flow.open(MapActivity::class.java)
        assertEquals("マップ機能をご利用いただくには、ネットワーク環境が必要です。", Flow.alertMessage())
    }

    private fun touch(view: View, action: Int, vararg points: Float) {
        // Floats come in x,y pairs: four floats make two pointers with ids 0 and 1.
        val count = points.size / 2
        val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[it * 2]; y = points[it * 2 + 1] } }
        val event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** Pinch sent to the content, drags sent through the dialog's window; returns the window. */
    private fun pinchAndDrag(dialog: DialogFragment): View {
        val content = dialog.dialog!!.findViewById<ScrollView>(R.id.scrollView)
        val window = dialog.dialog!!.window!!.decorView
        val at = IntArray(2).also { content.getLocationInWindow(it) }
        val cx = at[0] + content.width / 2f
        val cy = at[1] + content.height / 2f
        // POINTER_DOWN for pointer index 1, meaning the second finger lands.
        val pointerDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        // pinch out beyond the upper limit
        touch(content, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(content, pointerDown, 100f, 100f, 200f, 100f)
        touch(content, MotionEvent.ACTION_MOVE, 100f, 100f, 250f, 100f)
        // The finger gap grows from 100 to 150, so the scale is 150/100 = 1.5.
        assertEquals(1.5f, content.scaleX, 0.001f)
        touch(content, MotionEvent.ACTION_MOVE, 100f, 100f, 400f, 100f)
        // A gap of 300 would mean 3.0, but the scale stops at 2.0 on both axes.
        assertEquals(2.0f, content.scaleX, 0.001f)
        assertEquals(2.0f, content.scaleY, 0.001f)
        touch(content, MotionEvent.ACTION_UP, 100f, 100f)

        // a drag at 2.0 keeps the content under the finger, up to half the width
        touch(window, MotionEvent.ACTION_DOWN, cx, cy)
        touch(window, MotionEvent.ACTION_MOVE, cx + 10f, cy)
        // At scale 2.0 the content follows the finger by 10 px.
        assertEquals(10f, content.x, 0.5f)
        touch(window, MotionEvent.ACTION_MOVE, cx + 30f, cy + 20f)
        assertEquals(30f, content.x, 0.5f)
        assertEquals(20f, content.y, 0.5f)
        touch(window, MotionEvent.ACTION_MOVE, cx + 5000f, cy + 20f)
        // A 5000 px drag stops at half the width.
        assertEquals(content.width / 2f, content.x, 0.5f)
        touch(window, MotionEvent.ACTION_UP, cx + 5000f, cy + 20f)

        // pinch in below the lower limit: back to 1.0, where the content cannot move sideways
        touch(content, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(content, pointerDown, 100f, 100f, 400f, 100f)
        // With the gap shrinking from 300 to 10, the scale falls to its lower limit, 1.0.
        touch(content, MotionEvent.ACTION_MOVE, 100f, 100f, 110f, 100f)
        assertEquals(1.0f, content.scaleX, 0.001f)
        touch(content, MotionEvent.ACTION_UP, 100f, 100f)
        touch(window, MotionEvent.ACTION_DOWN, cx + 20f, cy)
        touch(window, MotionEvent.ACTION_MOVE, cx + 50f, cy)
        // After the pinch back to 1.0 the position is 0, and a sideways drag leaves it there.
        assertEquals(0f, content.x, 0.5f)
        assertEquals(0f, content.y, 0.5f)
        touch(window, MotionEvent.ACTION_UP, cx + 50f, cy)
        // at the vertical limit the drag scrolls on, step after step, to the end of the content
        val end = content.getChildAt(0).height - content.height
        touch(window, MotionEvent.ACTION_DOWN, cx, cy)
        touch(window, MotionEvent.ACTION_MOVE, cx, cy - 20f)
        // minOf keeps the check right when the content is less than 20 px taller than the view.
        assertEquals(minOf(20, end), content.scrollY)
        touch(window, MotionEvent.ACTION_MOVE, cx, cy - 40f)
        assertEquals(minOf(40, end), content.scrollY)
        touch(window, MotionEvent.ACTION_MOVE, cx, cy - 5000f)
        assertEquals(end, content.scrollY)
        // A vertical drag at the limit scrolls instead of moving the view, so y stays 0.
        assertEquals(0f, content.y, 0.5f)
        touch(window, MotionEvent.ACTION_UP, cx, cy - 5000f)
        return window
    }

    @Test
    fun pinchZoomsAndDragMovesWithinLimitsInBothDetailDialogs() {
        val map = openMap()
        Flow.tapMarker(map, 3)
        pinchAndDrag(Flow.dialog<MapDetailDialog>(map, "MapDetailDialog"))
        // Dismissed so the next marker opens a fresh dialog.
        Flow.dialog<MapDetailDialog>(map, "MapDetailDialog").dismiss()
        Flow.returnTo(map)
        Flow.tapMarker(map, 61)
        val detail = Flow.dialog<MapDetailDialogWithQr>(map, "MapDetailDialogWithQr")
        val window = pinchAndDrag(detail)
        // its content is taller than the screen: the drag above scrolled it on past 40 to the end
        assertTrue(detail.dialog!!.findViewById<View>(R.id.scrollView).scrollY > 40)
        // the QR button has come into view and a tap on it opens the reader
        val qr = detail.dialog!!.findViewById<View>(R.id.imageViewQrBtn)
        val shown = android.graphics.Rect()
        // Fully in view: the visible rectangle is as tall as the button.
        assertTrue(qr.getGlobalVisibleRect(shown) && shown.height() == qr.height)
        val at = IntArray(2).also { qr.getLocationInWindow(it) }
        // The tap goes through the window, as the drags do, so it reaches the button at its
        // scrolled position.
        touch(window, MotionEvent.ACTION_DOWN, at[0] + qr.width / 2f, at[1] + qr.height / 2f)
        touch(window, MotionEvent.ACTION_UP, at[0] + qr.width / 2f, at[1] + qr.height / 2f)
        Flow.idle()
        assertEquals(QrReaderActivity::class.java.name, shadowOf(Flow.app).nextStartedActivity.component?.className)
    }
}
