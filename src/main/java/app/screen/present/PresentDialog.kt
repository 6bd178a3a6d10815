/*
 * Shows the present confirmation dialog: it inflates its layout, reports its screen name to
 * analytics, scales the resize base with FitXY, and closes with a CLOSE result when the back view
 * is tapped.
 */
package app.screen.present

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View

import common.dialog.RootDialog

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.dialog.DialogResult
import lib.preset.resize.YSResizeManager

// プレゼント
class PresentDialog : RootDialog() {

    private var layoutResizeBase: View? = null
    private var viewBack: View? = null

    override fun onCreateView(dialog: Dialog, inflater: LayoutInflater?): View? {
        super.onCreateView(dialog, inflater)

        val rtn = inflater?.inflate(R.layout.dialog_present, null)

        this.layoutResizeBase = rtn?.findViewById(R.id.layoutResizeBase)

        this.viewBack = rtn?.findViewById(R.id.viewBack)
        this.viewBack?.setOnClickListener { _ ->
            if (isLockedEvent()) { return@setOnClickListener }
            // The lock is set before CLOSE is sent, so a repeated tap hits the isLockedEvent check
            // and sends no second result.
            lockEvent()
            this.sendEvent(DialogResult.CLOSE)
        }


        this.app?.analyticsManager?.sendScreenName("プレゼント確認画面")

        // Resizing runs once, at creation, on the resize base found above.
        this.resize(YSResizeManager.ScaleType.FitXY, this.layoutResizeBase)
        return rtn
    }

    override fun getDialogName(): String {
        return "PresentDialog"
    }

    companion object {
        fun newInstance(): PresentDialog {
            return PresentDialog()
        }
    }
}
