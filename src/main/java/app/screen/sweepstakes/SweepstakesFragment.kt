/*
 * Collects a sweepstakes entrant's name, kana, postcode, address, phone, gender, age group and
 * memo, and passes them to the confirmation screen. onCreateView binds the views and wires the
 * tappable ones. Each handler set up here, except Back, checks isLockedEvent and calls lockEvent,
 * and calls unlockEvent on the paths that stay on this screen. The postcode search sends the
 * joined digits through httpManager, and parseXml writes the prefecture, city and street from the
 * XML reply into the form. The picker choices are kept in mPrefectureData, mGenderData and
 * mGenerationData; the confirm handler copies everything into mApplyData, validates it with
 * checkInput and opens SweepstakesConfirmActivity.
 */
package app.screen.sweepstakes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import app.data.ApplyData
import app.data.GenderData
import app.data.GenerationData
import app.data.PrefectureData
import app.http.SearchAddressApiParam
import app.screen.sweepstakesconfirm.SweepstakesConfirmActivity

import common.fragment.RootFragment

import java.io.IOException
import java.io.StringReader

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.http.YSHttpConnection
import lib.http.YSHttpError
import lib.preset.alert.YSAlert
import lib.preset.dialog.DialogResult
import lib.preset.dialog.YSDialogDefine
import lib.preset.fragment.YSFragmentDefine
import lib.preset.input.YSInputUtils
import lib.preset.resize.YSResizeManager

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * View fields are nullable and only assigned in onCreateView, so every access goes through ?. and
 * a missing view is silently skipped.
 */
class SweepstakesFragment : RootFragment() {

    /**
     * Text inputs. The confirm handler copies them into mApplyData, and checkInput reads them
     * again directly rather than reading mApplyData.
     */
    private var editTextAddress2: EditText? = null
    private var editTextAddress3: EditText? = null
    private var editTextKanaMei: EditText? = null
    private var editTextKanaSei: EditText? = null
    private var editTextMemo: EditText? = null
    private var editTextNameMei: EditText? = null
    private var editTextNameSei: EditText? = null
    private var editTextPostCode1: EditText? = null
    private var editTextPostCode2: EditText? = null
    private var editTextTel1: EditText? = null
    private var editTextTel2: EditText? = null
    private var editTextTel3: EditText? = null
    private var layoutContents: View? = null
    /**
     * Replaced with a new instance at the end of onCreateView and overwritten on every confirm
     * tap. It is the object handed to the confirmation screen.
     */
    private var mApplyData: ApplyData? = null
    /**
     * Current picker choices. They start as the defaults of a new ApplyData and change through the
     * picker dialogs; the prefecture can also change through the postcode lookup. checkInput
     * treats an entry whose no is 0 as not chosen.
     */
    private var mGenderData: GenderData? = null
    private var mGenerationData: GenerationData? = null
    private var mPrefectureData: PrefectureData? = null
    private var scrollView: View? = null
    private var textViewAddress1: TextView? = null
    private var textViewBack: View? = null
    private var textViewConfirm: View? = null
    private var textViewGender: TextView? = null
    private var textViewGeneration: TextView? = null
    private var textViewSearch: View? = null

    /**
     * Views are bound and listeners attached first; the default values are filled in afterwards,
     * near the end of this method.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Viewの取得
        val rootView = inflater.inflate(R.layout.fragment_sweepstakes, null)

        // レイアウトの設定
        layoutResizeBase = rootView.findViewById(R.id.layoutResizeBase)
        scrollView = rootView.findViewById(R.id.scrollView)
        layoutContents = rootView.findViewById(R.id.layoutContents)

        // Viewの取得とイベントの設定
        editTextNameSei = rootView.findViewById(R.id.editTextNameSei)
        editTextNameMei = rootView.findViewById(R.id.editTextNameMei)
        editTextKanaSei = rootView.findViewById(R.id.editTextKanaSei)
        editTextKanaMei = rootView.findViewById(R.id.editTextKanaMei)
        editTextPostCode1 = rootView.findViewById(R.id.editTextPostCode1)
        editTextPostCode2 = rootView.findViewById(R.id.editTextPostCode2)
        textViewSearch = rootView.findViewById(R.id.textViewSearch)
        // Postcode lookup: validates both parts, queries the address service and fills the address
        // fields from the reply.
        textViewSearch?.setOnClickListener {
            if (isLockedEvent) { return@setOnClickListener }

            // イベントを無効化
            lockEvent()

            // 問い合わせ
            val postCode1 = editTextPostCode1?.text?.toString()?.replace("-", "")
            val postCode2 = editTextPostCode2?.text?.toString()?.replace("-", "")
            // The empty check runs before the digit check. Each early exit releases the lock so
            // the button can be pressed again.
            if (postCode1.isNullOrEmpty() || postCode2.isNullOrEmpty()) { showAlert(YSAlert.newInstance("ErrorPostcodeAlert", "エラー", "郵便番号を入力してください。", "OK", true));unlockEvent();return@setOnClickListener }
            if (!YSInputUtils.isNumber(postCode1) || !YSInputUtils.isNumber(postCode2)) { showAlert(YSAlert.newInstance("ErrorPostcodeTypeAlert", "エラー", "郵便番号は数字を入力してください。", "OK", true));unlockEvent();return@setOnClickListener }
            // The loading indicator appears only after validation passes, and the callback closes
            // it before inspecting the result.
            showLoading()
            httpManager.addConnection(applicationContext, YSHttpConnection(SearchAddressApiParam.newInstance(String.format("%s%s", postCode1, postCode2)))) { con, error, _ ->
                closeLoading()
                // Three failures show the same connection message under different alert tags: no
                // SearchAddressApiParam on the connection, an error other than NONE_ERROR, and a
                // null response text.
                val param = con.paramater as? SearchAddressApiParam
                if (param == null) { showAlert(YSAlert.newInstance("ResponseError1Alert", "エラー", "通信環境を確認してください。。", "OK", true));unlockEvent();return@addConnection }
                if (error != null && error != YSHttpError.NONE_ERROR) { showAlert(YSAlert.newInstance("ResponseError2Alert", "エラー", "通信環境を確認してください。。", "OK", true));unlockEvent();return@addConnection }
                val xml = param.mResponseText
                if (xml == null) { showAlert(YSAlert.newInstance("ResponseError3Alert", "エラー", "通信環境を確認してください。。", "OK", true));unlockEvent();return@addConnection }
                // Parse failures are only printed. Any fields that parseXml set before the
                // exception stay set, and the lock is still released below.
                try { parseXml(xml) } catch (e: XmlPullParserException) { e.printStackTrace() } catch (e: IOException) { e.printStackTrace() }

                // イベントを有効化
                unlockEvent()
            }
        }

        textViewAddress1 = rootView.findViewById(R.id.textViewAddress1)
        textViewAddress1?.setOnClickListener {
            if (isLockedEvent) { return@setOnClickListener }

            // イベントを無効化
            lockEvent()

            // ダイアログを開く
            showDialog(PrefecturePickerDialog.newInstance("PrefecturePickerDialog", PrefectureData.pickerList().toTypedArray(), true)) { dialog, result, map ->
                if (result == null || result == DialogResult.CANCEL) {
                    closeDialog(dialog)
                    unlockEvent()
                    return@showDialog
                }
                if (result == DialogResult.CLOSE) {
                    closeDialog(dialog)
                    // A missing or non-Int DATA entry leaves the current choice unchanged.
                    val index = map?.get(YSDialogDefine.DATA) as? Int
                    if (index == null) {
                        unlockEvent()
                        return@showDialog
                    }
                    val data = PrefectureData.list()[index]
                    mPrefectureData = data
                    textViewAddress1?.text = data.name

                    // イベントを有効化
                    unlockEvent()
                }
            }
        }
        editTextAddress2 = rootView.findViewById(R.id.editTextAddress2)
        editTextAddress3 = rootView.findViewById(R.id.editTextAddress3)
        editTextTel1 = rootView.findViewById(R.id.editTextTel1)
        editTextTel2 = rootView.findViewById(R.id.editTextTel2)
        editTextTel3 = rootView.findViewById(R.id.editTextTel3)
        textViewGender = rootView.findViewById(R.id.textViewGender)
        textViewGender?.setOnClickListener {
            if (isLockedEvent) { return@setOnClickListener }

            // イベントを無効化
            lockEvent()

            // ダイアログを開く
            showDialog(GenderPickerDialog.newInstance("GenderPickerDialog", GenderData.pickerList().toTypedArray(), true)) { dialog, result, map ->
                if (result == null || result == DialogResult.CANCEL) {
                    closeDialog(dialog)
                    unlockEvent()
                    return@showDialog
                }
                if (result == DialogResult.CLOSE) {
                    closeDialog(dialog)
                    val index = map?.get(YSDialogDefine.DATA) as? Int
                    if (index == null) {
                        unlockEvent()
                        return@showDialog
                    }
                    val data = GenderData.list()[index]
                    mGenderData = data
                    textViewGender?.text = data.name

                    // イベントを有効化
                    unlockEvent()
                }
            }
        }
        textViewGeneration = rootView.findViewById(R.id.textViewGeneration)
        textViewGeneration?.setOnClickListener {
            if (isLockedEvent) { return@setOnClickListener }

            // イベントを無効化
            lockEvent()

            // ダイアログを開く
            showDialog(GenerationPickerDialog.newInstance("GenerationPickerDialog", GenerationData.pickerList().toTypedArray(), true)) { dialog, result, map ->
                if (result == null || result == DialogResult.CANCEL) {
                    closeDialog(dialog)
                    unlockEvent()
                    return@showDialog
                }
                if (result == DialogResult.CLOSE) {
                    closeDialog(dialog)
                    val index = map?.get(YSDialogDefine.DATA) as? Int
                    if (index == null) {
                        unlockEvent()
                        return@showDialog
                    }
                    val data = GenerationData.list()[index]
                    mGenerationData = data
                    textViewGeneration?.text = data.name

                    // イベントを有効化
                    unlockEvent()
                }
            }
        }
        editTextMemo = rootView.findViewById(R.id.editTextMemo)
        textViewBack = rootView.findViewById(R.id.textViewBack)
        // Back uses the shared onClickedBack handler, without the lock check that the other
        // handlers here perform.
        textViewBack?.setOnClickListener(onClickedBack)
        textViewConfirm = rootView.findViewById(R.id.textViewConfirm)
        textViewConfirm?.setOnClickListener {
            if (isLockedEvent) { return@setOnClickListener }

            // イベントを無効化
            lockEvent()

            // ApplyDataを作成してデータを生成
            if (mApplyData == null) { mApplyData = ApplyData.newInstance() }
            mApplyData?.nameSei = editTextNameSei?.text?.toString() ?: ""
            mApplyData?.nameMei = editTextNameMei?.text?.toString() ?: ""
            mApplyData?.kanaSei = editTextKanaSei?.text?.toString() ?: ""
            mApplyData?.kanaMei = editTextKanaMei?.text?.toString() ?: ""
            mApplyData?.postCode1 = editTextPostCode1?.text?.toString() ?: ""
            mApplyData?.postCode2 = editTextPostCode2?.text?.toString() ?: ""
            // A null choice is stored as initData() in ApplyData, while checkInput rejects the
            // null choice itself.
            mApplyData?.address1 = mPrefectureData ?: PrefectureData.initData()
            mApplyData?.address2 = editTextAddress2?.text?.toString() ?: ""
            mApplyData?.address3 = editTextAddress3?.text?.toString() ?: ""
            mApplyData?.tel1 = editTextTel1?.text?.toString() ?: ""
            mApplyData?.tel2 = editTextTel2?.text?.toString() ?: ""
            mApplyData?.tel3 = editTextTel3?.text?.toString() ?: ""
            mApplyData?.gender = mGenderData ?: GenderData.initData()
            mApplyData?.generation = mGenerationData ?: GenerationData.initData()
            mApplyData?.memo = editTextMemo?.text?.toString() ?: ""

            // 入力チェック
            val checkMessage = checkInput()
            if (checkMessage != null) {
                showAlert(YSAlert.newInstance("InputErrorAlert", "エラー", checkMessage, "OK", true))
                unlockEvent()
                return@setOnClickListener
            }

            // 確認画面に遷移
            val intent = Intent(applicationContext, SweepstakesConfirmActivity::class.java)
            intent.putExtra(SweepstakesConfirmActivity.INTENTKEY_DATA, mApplyData)
            changeActivity(intent, YSFragmentDefine.makeChangeActivityMap(null, null, 10))
        }

        // データの作成(初期値)
        mApplyData = ApplyData.newInstance()
        mPrefectureData = mApplyData!!.address1
        mGenderData = mApplyData!!.gender
        mGenerationData = mApplyData!!.generation

        // 初期値の設定
        editTextNameSei?.setText(mApplyData!!.nameSei)
        editTextNameMei?.setText(mApplyData!!.nameMei)
        editTextKanaSei?.setText(mApplyData!!.kanaSei)
        editTextKanaMei?.setText(mApplyData!!.kanaMei)
        editTextPostCode1?.setText(mApplyData!!.postCode1)
        editTextPostCode2?.setText(mApplyData!!.postCode2)
        textViewAddress1?.text = mPrefectureData!!.name
        editTextAddress2?.setText(mApplyData!!.address2)
        editTextAddress3?.setText(mApplyData!!.address3)
        editTextTel1?.setText(mApplyData!!.tel1)
        editTextTel2?.setText(mApplyData!!.tel2)
        editTextTel3?.setText(mApplyData!!.tel3)
        textViewGender?.text = mGenderData!!.name
        textViewGeneration?.text = mGenerationData!!.name
        editTextMemo?.setText(mApplyData!!.memo)

        // 画面表示の記録
        app?.analyticsManager?.sendScreenName("懸賞応募入力画面")

        return rootView
    }

    /**
     * The base layout is scaled with FitXY; the contents are then scaled with FitX against the
     * scroll view.
     */
    override fun onResized() {
        super.onResized()

        resizeManager.resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
        resizeManager.resize(YSResizeManager.ScaleType.FitX, layoutContents, scrollView)
    }

    /**
     * Checks run in on-screen order. Names and kana must both be non-empty, kana must pass
     * isKatakanaWithSpace, and postcode and phone parts must pass isNumber. Address2 is required,
     * but address3 and the memo are not.
     */
    private fun checkInput(): String? {
        val nameSei = editTextNameSei?.text?.toString()
        val nameMei = editTextNameMei?.text?.toString()
        if (nameSei.isNullOrEmpty() || nameMei.isNullOrEmpty()) { return "氏名を入力してください。" }
        val kanaSei = editTextKanaSei?.text?.toString()
        val kanaMei = editTextKanaMei?.text?.toString()
        if (kanaSei.isNullOrEmpty() || kanaMei.isNullOrEmpty()) { return "カナを入力してください。" }
        if (!YSInputUtils.isKatakanaWithSpace(kanaSei) || !YSInputUtils.isKatakanaWithSpace(kanaMei)) { return "カナはカタカナで入力してください。" }
        val postCode1 = editTextPostCode1?.text?.toString()
        val postCode2 = editTextPostCode2?.text?.toString()
        if (postCode1.isNullOrEmpty() || postCode2.isNullOrEmpty()) { return "郵便番号を入力してください。" }
        if (!YSInputUtils.isNumber(postCode1) || !YSInputUtils.isNumber(postCode2)) { return "郵便番号は数字で入力してください。" }
        // The default prefecture entry is rejected through its no of 0, and a null choice is
        // rejected the same way.
        if (mPrefectureData == null || mPrefectureData!!.no == 0) { return "都道府県を選んでください。" }
        val address2 = editTextAddress2?.text?.toString()
        if (address2.isNullOrEmpty()) { return "住所を入力してください。" }
        val tel1 = editTextTel1?.text?.toString()
        val tel2 = editTextTel2?.text?.toString()
        val tel3 = editTextTel3?.text?.toString()
        if (tel1.isNullOrEmpty() || tel2.isNullOrEmpty() || tel3.isNullOrEmpty()) { return "電話番号を入力してください。" }
        if (!YSInputUtils.isNumber(tel1) || !YSInputUtils.isNumber(tel2) || !YSInputUtils.isNumber(tel3)) { return "電話番号は数字で入力してください。" }
        // Gender and age group use the same no-of-0 rule as the prefecture.
        if (mGenderData == null || mGenderData!!.no == 0) { return "性別を選んでください。" }
        if (mGenerationData == null || mGenerationData!!.no == 0) { return "年代を選んでください。" }
        return null
    }

    /**
     * Walks the reply with a pull parser and writes matching attribute values straight into the
     * form fields and mPrefectureData.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseXml(xmlString: String) {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        val string = StringReader(xmlString)
        parser.setInput(string)
        var eventType = parser.eventType
        // Each event is handled and then the parser advances, until END_DOCUMENT is reached.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG ->
                    if (parser.name == "value") {
                        // Only the first attribute of each value tag is checked. A state attribute
                        // sets the prefecture only when PrefectureData.indexOf finds a match;
                        // otherwise the current choice stays.
                        if (parser.attributeCount >= 1 && parser.getAttributeName(0) == "state") {
                            val state: String? = parser.getAttributeValue(0)
                            if (state != null) {
                                val prefecture = PrefectureData.indexOf(state)
                                if (prefecture != null) {
                                    mPrefectureData = prefecture
                                    textViewAddress1?.text = prefecture.name
                                }
                            }
                        }
                        else if (parser.attributeCount >= 1 && parser.getAttributeName(0) == "city") {
                            val city: String? = parser.getAttributeValue(0)
                            // A null city or address clears the field rather than keeping the old
                            // text.
                            editTextAddress2?.setText(city ?: "")
                        }
                        else if (parser.attributeCount >= 1 && parser.getAttributeName(0) == "address") {
                            val address: String? = parser.getAttributeValue(0)
                            editTextAddress3?.setText(address ?: "")
                        }
                    }
                // End tags and text are ignored; all data comes from attributes.
                XmlPullParser.END_TAG -> { }
                XmlPullParser.TEXT -> { }
            }
            eventType = parser.next()
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all state is built in onCreateView.
         */
        fun newInstance(): SweepstakesFragment {
            return SweepstakesFragment()
        }
    }
    /**
     * Returns a fixed name for this fragment.
     */
    override fun getName(): String =
        "SweepstakesFragment"
}
