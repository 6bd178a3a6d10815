/*
 * Runs a continuous QR scan and turns recognized codes into stamps for three fixed spots. Each
 * decoded text is stripped of its scheme prefix and slashes, then matched against three keys that
 * map to spot ids 61, 64 and 67. A matching spot that is not yet stamped opens a ReachDialog;
 * event code 1 from that dialog saves the stamp, shows GotStampDialog and then calls clickedBack.
 * The mIsDetectable flag gates the scanner so one code is handled at a time; every path except the
 * stamp path turns it back on, and onResume turns it on too.
 */
package app.screen.qrreader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.data.SpotData
import app.screen.reach.GotStampDialog
import app.screen.reach.ReachDialog

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CompoundBarcodeView

import common.fragment.RootFragment

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.dialog.DialogResult
import lib.preset.dialog.YSDialogDefine
import lib.preset.resize.YSResizeManager

// QRリーダー
class QrReaderFragment: RootFragment() {

    /**
     * Taps on the back control are dropped while events are locked; otherwise they call
     * clickedBack.
     */
    private var textViewBack: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_qrreader, null)

        // The camera is resumed and its decoder attached as soon as the layout is inflated, but
        // results are ignored until onResume sets mIsDetectable.
        this.cameraView = view.findViewById(R.id.cameraView)
        this.cameraView?.resume()
        this.openQrCamera()

        this.textViewBack = view.findViewById(R.id.textViewBack)
        this.textViewBack?.setOnClickListener { _ ->
            if (isLockedEvent()) { return@setOnClickListener }
            this.clickedBack()
        }


        // Sent on each view creation, not on each resume.
        this.app?.analyticsManager?.sendScreenName("QRリーダー画面")
        return view
    }

    override fun onResized() {
        super.onResized()

        // Refits the resize base with FitXY whenever the base class reports a size change.
        this.resizeManager.resize(YSResizeManager.ScaleType.FitXY, this.layoutResizeBase)
    }


    override fun getName(): String {
        return "QrReaderFragment"
    }

    override fun onResume(initializedParams: HashMap<String, Any>?) {
        super.onResume(initializedParams)

        // Opens the camera again after a pause, and arms scanning each time the screen resumes,
        // including the first time.
        this.cameraView?.resume()
        this.mIsDetectable = true
    }

    override fun onPause() {
        // The camera is released while the screen is not in front.
        this.cameraView?.pause()
        super.onPause()
    }

    /**
     * Nullable because it exists only after onCreateView; every use goes through a safe call, so
     * earlier calls do nothing.
     */
    private var cameraView: CompoundBarcodeView? = null
    private var imageViewTitle: ImageView? = null
    /**
     * Scan gate: it starts false, so decodes delivered before the first onResume are dropped. The
     * callback clears it before doing any work, so later frames of the same or another code are
     * ignored while a lookup or dialog is in progress.
     */
    private var mIsDetectable: Boolean = false
    /**
     * Registers one callback for continuous decoding; the callback keeps firing for every decoded
     * frame, so all de-duplication relies on mIsDetectable.
     */
    private fun openQrCamera() {
        this.cameraView?.decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                if(!mIsDetectable) { return }
                mIsDetectable = false

                // A null result or null text sets the gate again and waits for the next frame.
                val stampKey = result?.text ?: run {
                    mIsDetectable = true
                    return
                }
                val resKey = stampKey.replace("rekishikaidoStampApp://","").replace("/","")

                when(resKey) {
                    "16n7NdPuHb" -> {
                        // Each of the three branches repeats the same flow and differs only in its
                        // key and spot id.
                        val spotId = 61
                        // A spot id missing from SpotData sets the gate again and shows nothing.
                        val spotData = SpotData.getDataWithSpotId(spotId) ?: run {
                            mIsDetectable = true
                            return
                        }

                        // With no app or preference manager this counts as not stamped; an already
                        // stamped spot is ignored silently and scanning continues.
                        val isGot = this@QrReaderFragment.app?.preferenceManager?.isGotStamp(spotId) ?: false
                        if(isGot) {
                            mIsDetectable = true
                            return
                        }

                        val dialog = ReachDialog.newInstance(spotData)
                        // The dialog is closed first in every outcome; any result other than CLOSE
                        // reports completion through onCompletedGotStampAction and sets the gate
                        // again.
                        showDialog(dialog, { closedDialog, dialogResult, resultMap ->
                            closeDialog(closedDialog)
                            when(dialogResult) {
                                DialogResult.CLOSE -> {}
                                else -> {
                                    this@QrReaderFragment.app?.onCompletedGotStampAction()
                                    mIsDetectable = true
                                    return@showDialog
                                }
                            }
                            // Only a CLOSE result reaches here; a missing or non-Int EVENT_CODE in
                            // the result map is handled like a cancel.
                            val eCode = resultMap?.get(YSDialogDefine.EVENT_CODE) as? Int ?: run {
                                this@QrReaderFragment.app?.onCompletedGotStampAction()
                                mIsDetectable = true
                                return@showDialog
                            }
                            when(eCode) {
                                // Event code 1 saves the stamp before GotStampDialog is shown;
                                // mIsDetectable stays false on this path because the flow ends
                                // with clickedBack instead of returning to scanning.
                                1 -> {
                                    // データ取得
                                    this@QrReaderFragment.app?.preferenceManager?.gotStamp(spotData.spotId)

                                    // 獲得時
                                    this@QrReaderFragment.showDialog(GotStampDialog.newInstance(spotData), { gotDialog, _, _ ->
                                        this@QrReaderFragment.closeDialog(gotDialog)
                                        // Whatever result GotStampDialog returns, completion is
                                        // reported and clickedBack is called.
                                        this@QrReaderFragment.app?.onCompletedGotStampAction()
                                        this@QrReaderFragment.clickedBack()
                                    })
                                }
                                else -> {
                                    // Any other event code is treated like a cancel: completion is
                                    // reported and scanning resumes.
                                    this@QrReaderFragment.app?.onCompletedGotStampAction()
                                    mIsDetectable = true
                                }
                            }
                        })
                    }
                    "j8ikLghWKK" -> {
                        // Same flow as above, for spot id 64.
                        val spotId = 64
                        val spotData = SpotData.getDataWithSpotId(spotId) ?: run {
                            mIsDetectable = true
                            return
                        }

                        val isGot = this@QrReaderFragment.app?.preferenceManager?.isGotStamp(spotId) ?: false
                        if(isGot) {
                            mIsDetectable = true
                            return
                        }

                        val dialog = ReachDialog.newInstance(spotData)
                        showDialog(dialog, { closedDialog, dialogResult, resultMap ->
                            closeDialog(closedDialog)
                            when(dialogResult) {
                                DialogResult.CLOSE -> {}
                                else -> {
                                    this@QrReaderFragment.app?.onCompletedGotStampAction()
                                    mIsDetectable = true
                                    return@showDialog
                                }
                            }
                            val eCode = resultMap?.get(YSDialogDefine.EVENT_CODE) as? Int ?: run {
                                this@QrReaderFragment.app?.onCompletedGotStampAction()
                                mIsDetectable = true
                                return@showDialog
                            }
                            when(eCode) {
                                1 -> {
                                    // データ取得
                                    this@QrReaderFragment.app?.preferenceManager?.gotStamp(spotData.spotId)

                                    // 獲得時
                                    this@QrReaderFragment.showDialog(GotStampDialog.newInstance(spotData), { gotDialog, _, _ ->
                                        this@QrReaderFragment.closeDialog(gotDialog)
                                        this@QrReaderFragment.app?.onCompletedGotStampAction()
                                        this@QrReaderFragment.clickedBack()
                                    })
                                }
                                else -> {
                                    this@QrReaderFragment.app?.onCompletedGotStampAction()
                                    mIsDetectable = true
                                }
                            }
                        })
                    }
                    "33BAECz7LD" -> {
                        // Same flow, for spot id 67.
                        val spotId = 67
                        val spotData = SpotData.getDataWithSpotId(spotId) ?: run {
                            mIsDetectable = true
                            return
                        }

                        val isGot = this@QrReaderFragment.app?.preferenceManager?.isGotStamp(spotId) ?: false
                        if(isGot) {
                            mIsDetectable = true
                            return
                        }

                        val dialog = ReachDialog.newInstance(spotData)
                        showDialog(dialog, { closedDialog, dialogResult, resultMap ->
                            closeDialog(closedDialog)
                            when(dialogResult) {
                                DialogResult.CLOSE -> {}
                                else -> {
                                    this@QrReaderFragment.app?.onCompletedGotStampAction()
                                    mIsDetectable = true
                                    return@showDialog
                                }
                            }
                            val eCode = resultMap?.get(YSDialogDefine.EVENT_CODE) as? Int ?: run {
                                this@QrReaderFragment.app?.onCompletedGotStampAction()
                                mIsDetectable = true
                                return@showDialog
                            }
                            when(eCode) {
                                1 -> {
                                    // データ取得
                                    this@QrReaderFragment.app?.preferenceManager?.gotStamp(spotData.spotId)

                                    // 獲得時
                                    this@QrReaderFragment.showDialog(GotStampDialog.newInstance(spotData), { gotDialog, _, _ ->
                                        this@QrReaderFragment.closeDialog(gotDialog)
                                        this@QrReaderFragment.app?.onCompletedGotStampAction()
                                        this@QrReaderFragment.clickedBack()
                                    })
                                }
                                else -> {
                                    this@QrReaderFragment.app?.onCompletedGotStampAction()
                                    mIsDetectable = true
                                }
                            }
                        })
                    }
                    else -> { mIsDetectable = true }
                }
            }
        })
    }


    companion object {

        /**
         * Plain factory with no arguments; the fragment carries no initial state.
         */
        fun newInstance(): QrReaderFragment {
            return QrReaderFragment()
        }
    }
}
