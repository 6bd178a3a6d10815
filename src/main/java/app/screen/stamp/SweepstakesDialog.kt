/*
 * Shows the dialog_sweepstakes layout with two tappable text views, each of which closes the
 * dialog through sendEvent: the freebie view reports 1 and the apply view reports 2. A screen name
 * is sent to the analytics manager each time the view is built, and the layout is resized with
 * FitXY.
 */
package app.screen.stamp

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View

import common.dialog.RootDialog

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.dialog.DialogResult
import lib.preset.resize.YSResizeManager

class SweepstakesDialog : RootDialog() {
    private var layoutResizeBase: View? = null
    private var textViewShowFreebie: View? = null
    private var textViewApply: View? = null

    companion object {
        fun newInstance(): SweepstakesDialog {
            return SweepstakesDialog()
        }
    }

    override fun getDialogName(): String {
        return "SweepstakesDialog"
    }

    override fun onCreateView(dialog: Dialog?, inflater: LayoutInflater?): View? {
        super.onCreateView(dialog, inflater)

        // With no inflater, root and the three views stay null, no listeners are set, and null is
        // returned as the dialog's view.
        val root = inflater?.inflate(R.layout.dialog_sweepstakes, null)

        layoutResizeBase = root?.findViewById(R.id.layoutResizeBase)
        textViewShowFreebie = root?.findViewById(R.id.textViewShowFreebie)
        textViewApply = root?.findViewById(R.id.textViewApply)

        textViewShowFreebie?.setOnClickListener(View.OnClickListener{

            // Once lockEvent has run, later taps on either view return here for as long as
            // isLockedEvent stays true.
            if (isLockedEvent) return@OnClickListener
            lockEvent()

            // Both views send CLOSE, so the second argument (1 here, 2 for apply) is the only
            // thing that tells the receiver which view was tapped.
            sendEvent(DialogResult.CLOSE, 1, null)

        })

        textViewApply?.setOnClickListener(View.OnClickListener{

            if (isLockedEvent) return@OnClickListener
            lockEvent()

            sendEvent(DialogResult.CLOSE, 2, null)

        })

        //Analytics
        app?.analyticsManager?.sendScreenName("おめでとうございます画面")


        // リサイズ処理を実施
        resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)

        return root
    }

}
