/*
 * Builds a cancellable AlertDialog list from the string rows that newInstance stores in the
 * fragment arguments, and passes the tapped row's index to sendEvent with DialogResult.CLOSE.
 */
package app.screen.sweepstakes

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import lib.preset.dialog.DialogResult
import lib.preset.dialog.YSListDialog

class GenerationPickerDialog : YSListDialog() {

    override fun isPermitCancel(): Boolean {
        return true
    }

    override fun isPermitTouchOutside(): Boolean {
        return true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = arguments?.getStringArray(ARGSKEY_LIST) ?: run {
            val dialog = AlertDialog.Builder(activity).setMessage("").create()

            this.isCancelable = isPermitCancel()
            dialog.setCanceledOnTouchOutside(isPermitTouchOutside())

            return dialog
        }

        val dialog = AlertDialog.Builder(activity).setItems(list){ _, which ->
            if (isLockedEvent) return@setItems
            // Taps are dropped while isLockedEvent holds, and lockEvent is called before
            // sendEvent, so the lock is already taken while the result is delivered.
            lockEvent()

            sendEvent(DialogResult.CLOSE, which)
        }.create()

        // Back-press cancelling goes through the fragment's isCancelable, while outside-touch
        // cancelling is set on the Dialog itself; both are true here.
        this.isCancelable = isPermitCancel()
        dialog.setCanceledOnTouchOutside(isPermitTouchOutside())

        return dialog
    }

    companion object {
        fun newInstance(dialogName: String?, array: Array<String>?, isCancelable: Boolean): GenerationPickerDialog {
            return GenerationPickerDialog().apply {
                // A newly constructed fragment has no arguments, so a Bundle is created before the
                // values are put.
                if(arguments == null){
                    arguments = Bundle()
                }

                this.arguments?.putString(ARGSKEY_DIALOGNAME, dialogName)
                this.arguments?.putStringArray(ARGSKEY_LIST, array)
            }
        }
    }
}
