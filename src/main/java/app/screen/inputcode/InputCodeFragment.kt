/*
 * Lets the user type a code and, when it matches a spot, records that spot's stamp and shows the
 * stamp dialog. onCreateView loads the spot list into mSpotDatas and routes the back and send
 * clicks through the base class event lock. sendCode validates the text, checkCode asks each spot
 * whether the code is valid, and completedSendingCode saves the stamp and opens GotStampDialog.
 * Each send path ends in an alert or the dialog, and each releases the lock in its callback, so
 * the next tap is accepted only after the user dismisses it.
 */
package app.screen.inputcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import app.data.SpotData
import app.screen.reach.GotStampDialog

import common.fragment.RootFragment

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.alert.YSAlert
import lib.preset.resize.YSResizeManager

@Suppress("SpellCheckingInspection", "unused", "UNUSED_PARAMETER")
class InputCodeFragment : RootFragment() {

    companion object {
        fun newInstance(): InputCodeFragment {
            return InputCodeFragment()
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Variable
    //////////////////////////////////////////////////////////////////////////
    private var editTextCode : EditText? = null

    private var textViewBack : View? = null
    private var textViewSend : View? = null

    /**
     * The spot list is loaded once each time the view is created; checkCode treats a null list as
     * no match.
     */
    private var mSpotDatas : List<SpotData>? = null


    //////////////////////////////////////////////////////////////////////////
    // Override Method
    //////////////////////////////////////////////////////////////////////////
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_inputcode, null)
        layoutResizeBase = view.findViewById(R.id.layoutResizeBase)

        this.editTextCode = view.findViewById(R.id.editTextCode)

        this.textViewBack = view.findViewById(R.id.textViewBack)
        this.textViewSend = view.findViewById(R.id.textViewSend)

        textViewBack?.setOnClickListener {

            if( isLockedEvent() ) {
                return@setOnClickListener
            }
            lockEvent()

            clickedBack()
        }
        textViewSend?.setOnClickListener {

            if( isLockedEvent() ) {
                return@setOnClickListener
            }
            lockEvent()

            sendCode()
        }

        mSpotDatas = SpotData.list()

        app?.analyticsManager?.sendScreenName("お問い合わせコード入力画面")

        return view
    }

    override fun onResized() {
        super.onResized()
        resizeManager.resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
    }

    override fun getName(): String {
        return "InputCodeFragment"
    }


    //////////////////////////////////////////////////////////////////////////
    // Private Method
    //////////////////////////////////////////////////////////////////////////
    private fun sendCode() {
        val code : String? = editTextCode?.text?.toString()

        // Only null or zero-length text is rejected here; a code made only of spaces passes on to
        // checkCode.
        if( code == null || code.isEmpty() ) {
            showAlert(YSAlert.newInstance("InputErrorAlert", "エラー", "コードを入力してください。", "OK", true)) { alert, result, map ->
                unlockEvent()
            }
            return
        }

        // A null result covers both a code that no spot knows and one that a spot reports as not
        // valid, so both cases show the same alert.
        val spotData : SpotData? = checkCode(code)
        if( spotData == null ) {
            showAlert(YSAlert.newInstance("InputErrorAlert", "エラー", "未適用の有効なコードを入力してください。", "OK", true)) { alert, result, map ->
                unlockEvent()
            }
            return
        }

        completedSendingCode(spotData)
    }

    private fun checkCode(code : String) : SpotData? {

        var returnSpotData : SpotData? = null

        // Copied to a local so that the null check and the loop both see the same list.
        val datas : List<SpotData>? = mSpotDatas
        if( datas == null ) {
            return null
        }

        // The loop does not stop at the first match: if the spots at positions 1 and 3 both accept
        // the code, the spot at position 3 is returned. A null result from SpotData.checkCode
        // counts as invalid.
        for( data in datas ) {
            val isCodeValid : Boolean? = data.checkCode(app?.preferenceManager, code)
            if( isCodeValid == true ) {
                returnSpotData = data
            }
        }

        return returnSpotData
    }

    private fun completedSendingCode(spotData: SpotData) {
        // The stamp is saved before the dialog opens; if app or preferenceManager is null, the
        // safe calls skip the save, but the dialog still shows.
        app?.preferenceManager?.gotStamp(spotData.spotId)
        showDialog(GotStampDialog.newInstance(spotData)) { dialog, result, map ->
            closeDialog(dialog)
            unlockEvent()
        }
    }

}
