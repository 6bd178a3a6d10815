/*
 * Shows the applicant details for review and submits them to the server as an entry. newInstance
 * stores the ApplyData, and onCreateView copies it into text views and wires three buttons. Each
 * button handler returns early while the fragment's event lock is held, and takes the lock before
 * acting. Sending checks the network and the stored user id and license, then builds three JSON
 * blocks and encrypts each with a key made from the license, and posts them. The response callback
 * either shows an alert and releases the lock, or records the entry and opens the completion
 * activity.
 */
package app.screen.sweepstakesconfirm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.data.ApplyData
import app.http.SendSweepstakesApiParam
import app.screen.sweepstakescomplete.SweepstakesCompleteActivity

import common.fragment.RootFragment

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.encrypt.YSEncryptUtils
import lib.http.YSHttpConnection
import lib.preset.alert.YSAlert
import lib.preset.fragment.YSFragmentDefine
import lib.preset.network.YSNetworkUtils
import lib.preset.resize.YSResizeManager
import org.json.JSONObject

class SweepstakesConfirmFragment : RootFragment() {

    companion object {
        /**
         * A null argument is replaced by ApplyData.newInstance(), so every instance built here has
         * data to show; the display and send code still use safe calls throughout.
         */
        fun newInstance(data: ApplyData?) : SweepstakesConfirmFragment {
            return SweepstakesConfirmFragment().apply {
                mApplyData = data ?: ApplyData.newInstance()
            }
        }
    }

    private var scrollView: View? = null
    private var layoutContents: View? = null

    private var textViewName: TextView? = null
    private var textViewKana: TextView? = null
    private var textViewPostCode: TextView? = null
    private var textViewAddress: TextView? = null
    private var textViewTel: TextView? = null
    private var textViewGender: TextView? = null
    private var textViewGeneration: TextView? = null
    private var textViewMemo: TextView? = null
    private var textViewBack: View? = null
    private var textViewEdit: View? = null
    private var textViewSend: View? = null

    /**
     * Set only in newInstance and not written to a Bundle, so if it is null every field below
     * renders and is sent as an empty string.
     */
    private var mApplyData: ApplyData? = null
    override fun getName(): String =
        "SweepstakesConfirmFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        val view = inflater.inflate(R.layout.fragment_sweepstakesconfirm, null)

        layoutResizeBase = view.findViewById<ViewGroup>(R.id.layoutResizeBase)
        scrollView = view.findViewById<View>(R.id.scrollView)
        layoutContents = view.findViewById<View>(R.id.layoutContents)
        textViewName = view.findViewById(R.id.textViewName)
        textViewKana = view.findViewById(R.id.textViewKana)
        textViewPostCode = view.findViewById(R.id.textViewPostCode)
        textViewAddress = view.findViewById(R.id.textViewAddress)
        textViewTel = view.findViewById(R.id.textViewTel)
        textViewGender = view.findViewById(R.id.textViewGender)
        textViewGeneration = view.findViewById(R.id.textViewGeneration)
        textViewMemo = view.findViewById(R.id.textViewMemo)
        textViewBack = view.findViewById<View>(R.id.textViewBack)
        textViewEdit = view.findViewById<View>(R.id.textViewEdit)
        textViewSend = view.findViewById<View>(R.id.textViewSend)
        // Back and Edit both run clickedBack, so editing means returning to the previous input
        // screen.
        textViewBack?.setOnClickListener {
            if (isLockedEvent()) return@setOnClickListener

            lockEvent()
            clickedBack()
        }
        textViewEdit?.setOnClickListener {
            if (isLockedEvent()) return@setOnClickListener

            lockEvent()
            clickedBack()
        }
        // The lock taken here is released only on the failure paths of sendSweepstakesData. On
        // success it stays held while the activity changes, which blocks a second submit.
        textViewSend?.setOnClickListener {
            if (isLockedEvent()) return@setOnClickListener

            lockEvent()
            sendSweepstakesData()
        }


        // Missing parts become empty strings, so an empty name shows as a single space and an
        // empty post code as "-".
        textViewName?.text = String.format("%s %s", mApplyData?.nameSei ?: "", mApplyData?.nameMei ?: "")
        textViewKana?.text = String.format("%s %s", mApplyData?.kanaSei ?: "", mApplyData?.kanaMei ?: "")
        textViewPostCode?.text = String.format("%s-%s", mApplyData?.postCode1 ?: "", mApplyData?.postCode2 ?: "")
        textViewAddress?.text = mApplyData?.addressText ?: ""
        // For example, tel1 "03", tel2 "1234" and tel3 "5678" give "03-1234-5678".
        textViewTel?.text = String.format("%s-%s-%s", mApplyData?.tel1 ?: "", mApplyData?.tel2 ?: "", mApplyData?.tel3 ?: "")
        // Shows the enum constant's name, the same value that goes into the kana and gender block
        // sent to the server.
        textViewGender?.text = mApplyData?.gender?.name ?: ""
        textViewGeneration?.text = mApplyData?.generation?.name ?: ""
        textViewMemo?.text = mApplyData?.memo ?: ""

        app?.analyticsManager?.sendScreenName("懸賞応募確認画面")

        return view
    }

    override fun onResized() {
        super.onResized()

        // The base layout is scaled on both axes, while the contents are scaled by width only,
        // with scrollView passed alongside.
        resizeManager.resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
        resizeManager.resize(YSResizeManager.ScaleType.FitX, layoutContents, scrollView)
    }

    /** The text as it stands inside a JSON string: quotes, backslashes and line breaks escaped. */
    private fun jsonText(text: String?): String = JSONObject.quote(text ?: "").let { it.substring(1, it.length - 1) }

    private fun sendSweepstakesData() {
        if (!YSNetworkUtils.isEnabled(applicationContext)) {
            showAlert(YSAlert.newInstance("ResponseError1Alert", "エラー", "通信環境を確認してください。", "OK", true))
            unlockEvent()
            return
        }

        // userId falls back to 0 when app or the preference manager is absent, and the next check
        // treats 0 as unusable.
        val userId = app?.preferenceManager?.getUserId() ?: 0
        val license = app?.preferenceManager?.getLicense()

        if (userId == 0 || license == null) {
            showAlert(YSAlert.newInstance("DataError1Alert", "エラー", "データに問題が発生しました。\n通信環境を確認し、アプリを再起動してください。", "OK", true))
            unlockEvent()
            return
        }

        // The count sent is one more than the stored count. The stored state is only touched by
        // onApplyed after a successful response.
        val applyCount: Int = (app?.preferenceManager?.getApplyCount() ?: 0) + 1
        // Each block is encrypted with the license plus its own suffix as the salt
        val baseNameAddressTelData: String = String.format("{\"name\":\"%s %s\",\"address\":\"%s\",\"tel\":\"%s-%s-%s\"}", jsonText(mApplyData?.nameSei), jsonText(mApplyData?.nameMei), jsonText(mApplyData?.addressText), mApplyData?.tel1 ?: "", mApplyData?.tel2 ?: "", mApplyData?.tel3 ?: "")
        // For a license of ABC the key is ABCY, and the other two blocks use ABCS and ABCT.
        val keyNameAddressTelData: String = String.format("%sY", license)
        val encNameAddressTelData: String? = YSEncryptUtils.Cbc128Mode.encryptWithSalt(baseNameAddressTelData, keyNameAddressTelData)
        // Built like the first block: fields are placed into fixed JSON keys, with empty strings
        // for nulls.
        val baseKanaGenderData: String = String.format("{\"kana\":\"%s %s\",\"gender\":\"%s\"}", mApplyData?.kanaSei ?: "", mApplyData?.kanaMei ?: "", mApplyData?.gender?.name ?: "")
        val keyKanaGenderData: String = String.format("%sS", license)
        val encKanaGenderData: String? = YSEncryptUtils.Cbc128Mode.encryptWithSalt(baseKanaGenderData, keyKanaGenderData)
        val basePostCodeGenerationData: String = String.format("{\"code\":\"%s-%s\",\"generation\":\"%s\"}", mApplyData?.postCode1 ?: "", mApplyData?.postCode2 ?: "", mApplyData?.generation?.name ?: "")
        val keyPostCodeGenerationData: String = String.format("%sT", license)
        val encPostCodeGenerationData: String? = YSEncryptUtils.Cbc128Mode.encryptWithSalt(basePostCodeGenerationData, keyPostCodeGenerationData)
        // The memo is sent as its plain text; unlike the three blocks above, it has no encryption
        // step.
        val encMemoData: String = mApplyData?.memo ?: ""
        // encryptWithSalt returns a nullable String. Any null result stops the send before the
        // network call, with its own alert id.
        if (encNameAddressTelData == null || encKanaGenderData == null || encPostCodeGenerationData == null) {
            showAlert(YSAlert.newInstance("DataError2Alert", "エラー", "データに問題が発生しました。", "OK", true))
            unlockEvent()
            return
        }

        // showLoading here pairs with closeLoading at the top of the callback, so the indicator is
        // hidden on every response path.
        showLoading()
        httpManager.addConnection(applicationContext, YSHttpConnection(SendSweepstakesApiParam.newInstance(
            userId, 0, applyCount, encNameAddressTelData, encKanaGenderData, encPostCodeGenerationData, encMemoData, 2023
        ))) { connection, _, _ ->
            closeLoading()

            // The result is read from the parameter object attached to the connection. A missing
            // object, or one of another type, is reported as a communication error.
            val param = connection.paramater as? SendSweepstakesApiParam

            if (param == null) {
                showAlert(
                    YSAlert.newInstance(
                        "ResponseError2Alert",
                        "エラー",
                        "通信環境を確認してください。",
                        "OK",
                        true
                    )
                )
                unlockEvent()
                return@addConnection
            }

            // Out-of-period is checked before the generic response error, so that case gets its
            // own message about the event period.
            if (param.isOutOfPeriod()) {
                showAlert(
                    YSAlert.newInstance(
                        "ResponseError4Alert",
                        "エラー",
                        "イベント期間外のため、応募できません。",
                        "OK",
                        true
                    )
                )
                unlockEvent()
                return@addConnection
            }

            if (param.hasResponseError()) {
                showAlert(
                    YSAlert.newInstance(
                        "ResponseError3Alert",
                        "エラー",
                        "通信環境を確認してください。",
                        "OK",
                        true
                    )
                )
                unlockEvent()
                return@addConnection
            }

            // Reached only when the response has no error, so the entry is recorded in preferences
            // before the screen changes.
            app?.preferenceManager?.onApplyed()

            // Moves to the completion activity without releasing the event lock.
            val map = YSFragmentDefine.makeChangeActivityMap(null, null, 10)
            val intent = Intent(applicationContext, SweepstakesCompleteActivity::class.java)
            changeActivity(intent, map)
        }
    }
}
