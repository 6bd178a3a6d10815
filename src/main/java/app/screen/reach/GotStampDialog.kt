/*
 * Shows the dialog for a newly collected stamp. newInstance stores the SpotData under
 * ARGSKEY_DATA, and onCreateView reads it back to fill the spot number, title background, title,
 * stamp image and collected-stamp total. It then wires the OK image to close the dialog. Missing
 * spot data falls back to resource id 0 and empty text rather than failing, and the layout is
 * scaled to fit after the views are bound.
 */
package app.screen.reach

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.SpotData
import common.dialog.RootDialog
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import lib.preset.dialog.DialogResult
import lib.preset.resize.YSResizeManager

class GotStampDialog : RootDialog() {

    companion object {

        /**
         * newInstance and onCreateView both use this key, so the spot data only reaches the view
         * when the two agree.
         */
        val ARGSKEY_DATA = "ArgumentsKey#SpotData"

        fun newInstance(spotData: SpotData): GotStampDialog {
            val dialog = GotStampDialog()
            // Because of the safe call, nothing is stored when arguments is null, and onCreateView
            // then finds no spot data.
            dialog.arguments?.putSerializable(ARGSKEY_DATA, spotData)
            return dialog
        }

    }

    private var layoutResizeBase: View? = null
    private var imageViewNum: ImageView? = null
    private var imageViewTitleBg: ImageView? = null
    private var textViewTitle: TextView? = null
    private var imageViewStamp: ImageView? = null
    private var imageViewOk: ImageView? = null
    private var textViewCount: TextView? = null

    override fun onCreateView(dialog: Dialog?, inflater: LayoutInflater?): View? {
        super.onCreateView(dialog, inflater)
        val view: View? = inflater?.inflate(R.layout.dialog_gotstamp, null)

        this.layoutResizeBase = view?.findViewById(R.id.layoutResizeBase)
        this.imageViewNum = view?.findViewById(R.id.imageViewNum)
        this.imageViewTitleBg = view?.findViewById(R.id.imageViewTitleBg)
        this.textViewTitle = view?.findViewById(R.id.textViewTitle)
        this.imageViewStamp = view?.findViewById(R.id.imageViewStamp)
        this.imageViewOk = view?.findViewById(R.id.imageViewOk)
        this.textViewCount = view?.findViewById(R.id.textViewCount)

        // The safe cast yields null for a missing or differently typed value, and every use below
        // falls back to 0 or an empty string.
        val spotData = this.arguments?.getSerializable(ARGSKEY_DATA) as? SpotData

        // The OK click listener is attached only inside this check, so without an application
        // context the button does nothing.
        if (null != this.applicationContext) {
            this.imageViewNum?.setImageResource(spotData?.getListNumImage(this.applicationContext!!) ?: 0)
            this.imageViewTitleBg?.setBackgroundResource(spotData?.getBgImage(this.applicationContext!!) ?: 0)
            // Line breaks become spaces, so a two-line title A\nB shows as A B on a single line.
            this.textViewTitle?.text = spotData?.getSpotTitleText()?.replace("\n", " ") ?: ""
            this.imageViewStamp?.setImageResource(spotData?.getStampImage(this.app?.preferenceManager, this.applicationContext!!) ?: 0)
            // total number of stamps collected across all stamp types
            this.textViewCount?.text = String.format("%d", SpotData.getGotStampCountWithStampType(SpotData.KStampType_All, this.app?.preferenceManager))

            this.imageViewOk?.setOnClickListener {
                // Locking on the first tap stops a quick second tap from sending CLOSE twice.
                if (isLockedEvent) { return@setOnClickListener }
                lockEvent()

                sendEvent(DialogResult.CLOSE)
            }
        }

        spotData?.let {
            this.app?.analyticsManager?.sendScreenName(String.format("スタンプ獲得画面:%s", it.spotName))
        }

        resize(YSResizeManager.ScaleType.FitXY, this.layoutResizeBase)

        return view
    }

    override fun getDialogName(): String = "GotStampDialog"
}
