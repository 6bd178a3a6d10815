/*
 * Exercises the QR reader reached from the map. A camera is registered, spot 61's marker is
 * tapped, and the QR button in its detail dialog opens QrReaderActivity. Scans are injected by
 * calling the callback that the screen installed on the BarcodeView, so each test chooses the
 * decoded text directly. A matching code leads through ReachDialog and GotStampDialog to closing
 * the reader. Unknown, null or already collected codes open nothing and leave the scanner usable.
 * The camera is released and reacquired as the activity leaves and returns to the front.
 */
package app

import android.hardware.Camera
import app.screen.map.MapActivity
import app.screen.map.MapDetailDialogWithQr
import app.screen.qrreader.QrReaderActivity
import app.screen.reach.GotStampDialog
import app.screen.reach.ReachDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.CompoundBarcodeView
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class QrReaderTest {
    private fun openReader(): QrReaderActivity {
        // Registers camera 0 so that the barcode view finds a camera to open under Robolectric.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val top = Flow.launchTop()
        Flow.click(top, R.id.textViewMap)
        val map = Flow.open(MapActivity::class.java)
        Flow.tapMarker(map, 61)
        Flow.clickIn(Flow.dialog<MapDetailDialogWithQr>(map, "MapDetailDialogWithQr"), R.id.imageViewQrBtn)
        return Flow.open(QrReaderActivity::class.java)
    }

    /** The camera decodes a code: the scanner hands its text to the callback that the screen set. */
    private fun scan(reader: QrReaderActivity, text: String?) {
        val barcodeView = reader.findViewById<CompoundBarcodeView>(R.id.cameraView).barcodeView
        // The callback field is private in BarcodeView, so it is read by reflection, which ties
        // this helper to that field's name in the scanner library.
        val field = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
        val callback = field.get(barcodeView) as BarcodeCallback
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        Flow.idle()
    }

    @Test
    fun aKnownCodeSavesTheStampAndGoesBack() {
        val reader = openReader()
        scan(reader, "rekishikaidoStampApp://16n7NdPuHb")
        Flow.clickIn(Flow.dialog<ReachDialog>(reader, "ReachDialog"), R.id.textViewGet)
        assertTrue(Flow.app.preferenceManager.isGotStamp(61))
        Flow.clickIn(Flow.dialog<GotStampDialog>(reader, "GotStampDialog"), R.id.imageViewOk)
        assertTrue(reader.isFinishing)
    }

    @Test
    fun unknownEmptyOrHeldCodesReArmTheScanner() {
        val reader = openReader()
        scan(reader, "rekishikaidoStampApp://unknown")
        scan(reader, null)
        Flow.app.preferenceManager.gotStamp(64)
        // Scanned right after spot 64 is marked collected, this code must not open a ReachDialog.
        scan(reader, "rekishikaidoStampApp://j8ikLghWKK")
        assertNull(reader.supportFragmentManager.findFragmentByTag("ReachDialog"))
        // A further valid code still opens ReachDialog, which shows that the earlier rejected
        // scans left the scanner armed.
        scan(reader, "rekishikaidoStampApp://33BAECz7LD")
        Flow.dialog<ReachDialog>(reader, "ReachDialog")
        assertFalse(reader.isFinishing)

        // the camera is released while the reader is in the background
        val camera = reader.findViewById<CompoundBarcodeView>(R.id.cameraView).barcodeView
        assertNotNull(camera.cameraInstance)
        Flow.background(reader)
        assertNull(camera.cameraInstance)
        Flow.returnTo(reader)
        assertNotNull(camera.cameraInstance)
    }
}
