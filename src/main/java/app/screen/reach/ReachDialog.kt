/*
 * Shows the spot-arrival dialog with a randomly chosen character image. Tapping the get label
 * closes it with a CLOSE result, and the user can also dismiss it with the back key or an outside
 * touch. The spot arrives in a plain field and is used only to name the screen for analytics.
 */
package app.screen.reach

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.data.SpotData
import common.dialog.RootDialog
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import kotlin.random.Random
import lib.preset.dialog.DialogResult
import lib.preset.resize.YSResizeManager
import lib.preset.resource.ResourceUtils

class ReachDialog : RootDialog() {

    companion object {
        fun newInstance(spotData: SpotData?): ReachDialog {
            val dialog = ReachDialog()
            // The spot is held in a field rather than in the arguments bundle, and a null spot
            // just skips the analytics call.
            dialog.mSpotData = spotData
            return dialog
        }
    }

    private var mSpotData: SpotData? = null

    private var layoutResizeBase: View? = null
    private var imageViewChara: ImageView? = null
    private var textViewGet: View? = null

    override fun onCreateView(dialog: Dialog?, inflater: LayoutInflater?): View? {
        super.onCreateView(dialog, inflater)
        val view: View? = inflater?.inflate(R.layout.dialog_reach, null)

        this.layoutResizeBase = view?.findViewById(R.id.layoutResizeBase)
        this.imageViewChara = view?.findViewById(R.id.imageViewChara)
        this.textViewGet = view?.findViewById(R.id.textViewGet)

        // pick one of the character images stampnotif01..05 at random
        val charaNum = Random(System.currentTimeMillis()).nextInt(1, 5+1)
        // The upper bound of nextInt is exclusive, so 5+1 gives the range 1..5; a draw of 3
        // becomes the name stampnotif03 through %02d.
        this.imageViewChara?.setImageResource(ResourceUtils.getDrawableIdByFileName(this.applicationContext, String.format("stampnotif%02d", charaNum)))

        this.textViewGet?.setOnClickListener {
            if (isLockedEvent) {
                return@setOnClickListener
            }
            // Locking before sending makes repeated taps produce a single close event.
            lockEvent()

            sendEvent(DialogResult.CLOSE, 1, null)
        }

        if (this.mSpotData != null) {
            this.app?.analyticsManager?.sendScreenName(String.format("スポット到着画面:%s", this.mSpotData!!.spotName))
        }

        resize(YSResizeManager.ScaleType.FitXY, this.layoutResizeBase)

        return view
    }

    override fun getDialogName(): String = "ReachDialog"

    /**
     * Returning true here and in isPermitTouchOutside lets the user dismiss the dialog without
     * tapping the label.
     */
    override fun isPermitCancel(): Boolean {
        return true
    }

    override fun isPermitTouchOutside(): Boolean {
        return true
    }
}
