/*
 * Covers the entry flow from the stamp book. Five stamps are collected, the top screen waits for
 * registration, and apply opens SweepstakesActivity. Confirm runs the form's checks in screen
 * order with one alert per failure, and postcode search fills the address from a lookup. Sending
 * from the confirm screen posts to StandInServers, marks the stamps used and passes result 10 back
 * down to the book. A refusal or a missing network leaves the count unchanged and the buttons
 * usable.
 */
package app

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.screen.stamp.StampActivity
import app.screen.stamp.SweepstakesDialog
import app.screen.sweepstakes.SweepstakesActivity
import app.screen.sweepstakescomplete.SweepstakesCompleteActivity
import app.screen.sweepstakesconfirm.SweepstakesConfirmActivity
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServers

@RunWith(RobolectricTestRunner::class)
class SweepstakesTest {
    /**
     * Kept as fields so tests can return to the book and check the form after later screens have
     * finished.
     */
    private lateinit var book: StampActivity
    private lateinit var form: SweepstakesActivity

    /** Top screen (the user registers), five stamps, stamp book, apply: the entry form. */
    private fun openForm(): SweepstakesActivity {
        // Three normal stamps and two train stamps are collected, which is enough to enable apply.
        listOf(1, 2, 3, 68, 69).forEach { Flow.app.preferenceManager.gotStamp(it) }
        val top = Flow.launchTop()
        Flow.waitUntil("registration") { Flow.app.preferenceManager.getLicense() != null }
        Flow.click(top, R.id.textViewStamp)
        book = Flow.open(StampActivity::class.java)
        Flow.click(book, R.id.textViewComp)
        Flow.clickIn(Flow.dialog<SweepstakesDialog>(book, "SweepstakesDialog"), R.id.textViewApply)
        form = Flow.open(SweepstakesActivity::class.java)
        return form
    }

    private fun type(form: SweepstakesActivity, id: Int, text: String) = form.findViewById<EditText>(id).setText(text)

    private fun pick(form: SweepstakesActivity, id: Int, tag: String, index: Int) {
        Flow.click(form, id)
        // Each picker is a DialogFragment under its own tag whose dialog is an AlertDialog list,
        // and clickOnItem chooses an item by a zero-based index.
        val picker = Flow.dialog<DialogFragment>(form, tag).dialog as AlertDialog
        shadowOf(picker).clickOnItem(index)
        Flow.idle()
    }

    /** Taps confirm and answers the alert it gives; null when no alert came. */
    private fun confirm(form: SweepstakesActivity): String? {
        Flow.click(form, R.id.textViewConfirm)
        // Only the InputErrorAlert tag counts; without it the confirm went through, and the caller
        // expects the next screen.
        val alert = form.supportFragmentManager.findFragmentByTag("InputErrorAlert") as DialogFragment? ?: return null
        val message = Flow.alertMessage()
        (alert.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Flow.idle()
        return message
    }

    private fun fillValidForm(form: SweepstakesActivity) {
        type(form, R.id.editTextNameSei, "山田")
        type(form, R.id.editTextNameMei, "花子")
        type(form, R.id.editTextKanaSei, "ヤマダ")
        type(form, R.id.editTextKanaMei, "ハナコ")
        type(form, R.id.editTextPostCode1, "630")
        type(form, R.id.editTextPostCode2, "8213")
        pick(form, R.id.textViewAddress1, "PrefecturePickerDialog", 29)
        type(form, R.id.editTextAddress2, "奈良市")
        type(form, R.id.editTextAddress3, "1-2")
        type(form, R.id.editTextTel1, "0742")
        type(form, R.id.editTextTel2, "00")
        type(form, R.id.editTextTel3, "0000")
        pick(form, R.id.textViewGender, "GenderPickerDialog", 2)
        pick(form, R.id.textViewGeneration, "GenerationPickerDialog", 3)
        // The memo contains & and =, and the send test later finds it unchanged in the server's
        // comment field.
        type(form, R.id.editTextMemo, "駐車場&2台=可")
    }

    private fun openConfirm(): SweepstakesConfirmActivity {
        val form = openForm()
        fillValidForm(form)
        // A valid form gives no alert, so confirm moves on to SweepstakesConfirmActivity.
        assertEquals(null, confirm(form))
        return Flow.open(SweepstakesConfirmActivity::class.java)
    }

    @Test
    fun eachCheckGivesItsOwnMessageInScreenOrder() {
        val form = openForm()
        // Each message appears only once every field above it passes, so each new message also
        // shows that the previous check now passes.
        assertEquals("氏名を入力してください。", confirm(form))
        type(form, R.id.editTextNameSei, "山田")
        type(form, R.id.editTextNameMei, "花子")
        assertEquals("カナを入力してください。", confirm(form))
        type(form, R.id.editTextKanaSei, "やまだ")
        type(form, R.id.editTextKanaMei, "ハナコ")
        // One kana field in hiragana is already enough to fail the katakana check.
        assertEquals("カナはカタカナで入力してください。", confirm(form))
        type(form, R.id.editTextKanaSei, "ヤマダ")
        assertEquals("郵便番号を入力してください。", confirm(form))
        type(form, R.id.editTextPostCode1, "63a")
        type(form, R.id.editTextPostCode2, "8213")
        assertEquals("郵便番号は数字で入力してください。", confirm(form))
        type(form, R.id.editTextPostCode1, "630")
        assertEquals("都道府県を選んでください。", confirm(form))
        pick(form, R.id.textViewAddress1, "PrefecturePickerDialog", 29)
        assertEquals("奈良県", form.findViewById<TextView>(R.id.textViewAddress1).text.toString())
        assertEquals("住所を入力してください。", confirm(form))
        type(form, R.id.editTextAddress2, "奈良市")
        assertEquals("電話番号を入力してください。", confirm(form))
        type(form, R.id.editTextTel1, "0742")
        // A dash is not a digit, so the phone parts must contain digits only.
        type(form, R.id.editTextTel2, "-")
        type(form, R.id.editTextTel3, "0000")
        assertEquals("電話番号は数字で入力してください。", confirm(form))
        type(form, R.id.editTextTel2, "00")
        assertEquals("性別を選んでください。", confirm(form))
        pick(form, R.id.textViewGender, "GenderPickerDialog", 2)
        assertEquals("年代を選んでください。", confirm(form))
        pick(form, R.id.textViewGeneration, "GenerationPickerDialog", 3)
        assertEquals(null, confirm(form))
        Flow.open(SweepstakesConfirmActivity::class.java)
    }

    @Test
    fun postcodeSearchFillsTheAddressOrAlerts() {
        val form = openForm()
        Flow.click(form, R.id.textViewSearch)
        // Search has its own postcode messages, and the digit message differs from confirm's
        // wording by one particle, so changing one does not change the other.
        assertEquals("郵便番号を入力してください。", Flow.alertMessage())
        Flow.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        type(form, R.id.editTextPostCode1, "100")
        type(form, R.id.editTextPostCode2, "000x")
        Flow.click(form, R.id.textViewSearch)
        assertEquals("郵便番号は数字を入力してください。", Flow.alertMessage())
        Flow.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        type(form, R.id.editTextPostCode2, "0001")
        Flow.click(form, R.id.textViewSearch)
        // The lookup answers later, so the test waits for the prefecture field before reading the
        // two address fields.
        Flow.waitUntil("the address") { form.findViewById<TextView>(R.id.textViewAddress1).text.toString() == "東京都" }
        assertEquals("千代田区", form.findViewById<EditText>(R.id.editTextAddress2).text.toString())
        assertEquals("千代田", form.findViewById<EditText>(R.id.editTextAddress3).text.toString())

        // back closes the form and the stamp book is in front again
        Flow.click(form, R.id.textViewBack)
        assertTrue(form.isFinishing)
        Flow.returnTo(book)
        // Leaving the form without sending keeps the stamps unused, so apply stays enabled.
        assertTrue(book.findViewById<View>(R.id.textViewComp).isEnabled)
    }

    @Test
    fun sendingAnEntryMarksStampsUsedAndTheCompleteScreenReturnsToTheStampBook() {
        val confirm = openConfirm()
        // The confirm screen joins the name parts with a space and the postcode parts with a dash,
        // and it joins the prefecture and address parts with no separator.
        assertEquals("山田 花子", confirm.findViewById<TextView>(R.id.textViewName).text.toString())
        assertEquals("630-8213", confirm.findViewById<TextView>(R.id.textViewPostCode).text.toString())
        assertEquals("奈良県奈良市1-2", confirm.findViewById<TextView>(R.id.textViewAddress).text.toString())
        assertEquals("女性", confirm.findViewById<TextView>(R.id.textViewGender).text.toString())
        // Entries already recorded by StandInServers are counted first, so the new entry can be
        // found by index.
        val before = StandInServers.entries.size
        Flow.click(confirm, R.id.textViewSend)
        Flow.waitUntil("the complete screen") { shadowOf(Flow.app).peekNextStartedActivity() != null }
        val complete = Flow.open(SweepstakesCompleteActivity::class.java)
        assertEquals(1, Flow.app.preferenceManager.getApplyCount())
        val entry = StandInServers.entries[before]
        // The name and postcode arrive as JSON inside the data1 and data3 fields, while the memo
        // arrives as the plain comment field.
        assertTrue(entry["data1"]!!.contains("\"name\":\"山田 花子\""))
        assertTrue(entry["data3"]!!.contains("\"code\":\"630-8213\""))
        assertEquals("駐車場&2台=可", entry["comment"])
        listOf(1, 2, 3, 68, 69).forEach { assertTrue(Flow.app.preferenceManager.isUsedForApply(it)) }

        // result 10 goes back through confirm and form to the stamp book
        Flow.click(complete, R.id.textViewBack)
        // Result 10 from the complete screen goes to confirm and then to the form, which finishes
        // and leaves the book in front.
        Flow.passResult(complete, confirm)
        Flow.passResult(confirm, form)
        assertTrue(form.isFinishing)
        Flow.returnTo(book)
        val apply = book.findViewById<View>(R.id.textViewComp)
        assertFalse(apply.isEnabled)
        val row = book.findViewById<android.widget.ListView>(R.id.listView).getChildAt(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageViewStampDoneLeft).visibility)
    }

    @Test
    fun outOfPeriodAndOtherFailuresAlertAndLeaveTheButtonsWorking() {
        val confirm = openConfirm()
        // Reset in finally so that the closed period cannot leak into other tests if the wait
        // fails.
        StandInServers.periodOpen = false
        try {
            Flow.click(confirm, R.id.textViewSend)
            Flow.waitUntil("the out-of-period alert") {
                confirm.supportFragmentManager.findFragmentByTag("ResponseError4Alert") != null
            }
            assertEquals("イベント期間外のため、応募できません。", Flow.alertMessage())
        } finally {
            StandInServers.periodOpen = true
        }
        // A refused entry changes nothing that is stored.
        assertEquals(0, Flow.app.preferenceManager.getApplyCount())
        assertFalse(Flow.app.preferenceManager.isUsedForApply(1))

        Flow.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val cm = Flow.app.getSystemService(ConnectivityManager::class.java)
        // With no active network, send alerts at once, so no waitUntil comes before the message
        // check.
        shadowOf(cm).setActiveNetworkInfo(null)
        Flow.click(confirm, R.id.textViewSend)
        assertEquals("通信環境を確認してください。", Flow.alertMessage())

        // Edit closes the confirm screen, which goes back to the form.
        Flow.click(confirm, R.id.textViewEdit)
        assertTrue(confirm.isFinishing)
    }
}
