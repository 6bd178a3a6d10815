/*
 * Lets the user pick one string from a list in a cancellable AlertDialog; the tapped row's index
 * goes out through sendEvent with DialogResult.CLOSE, and a dialog built without rows never sends
 * anything.
 */
package app.screen.sweepstakes

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import lib.preset.dialog.DialogResult
import lib.preset.dialog.YSListDialog

/**
 * Same list picker as the other sweepstakes pickers. It reads its rows from the ARGSKEY_LIST
 * argument.
 */
class PrefecturePickerDialog : YSListDialog() {

    override fun isPermitCancel(): Boolean {
        return true
    }

    override fun isPermitTouchOutside(): Boolean {
        return true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no arguments or no array the elvis branch returns early, still applying the same
        // cancel settings as the normal path.
        val list = arguments?.getStringArray(ARGSKEY_LIST) ?: run {
            val dialog = AlertDialog.Builder(activity).setMessage("").create()

            this.isCancelable = isPermitCancel()
            dialog.setCanceledOnTouchOutside(isPermitTouchOutside())

            return dialog
        }

        val dialog = AlertDialog.Builder(activity).setItems(list){ _, which ->
            if (isLockedEvent) return@setItems
            lockEvent()

            // For rows A, B and C, tapping C sends index 2.
            sendEvent(DialogResult.CLOSE, which)
        }.create()

        this.isCancelable = isPermitCancel()
        dialog.setCanceledOnTouchOutside(isPermitTouchOutside())

        return dialog
    }

    companion object {
        fun newInstance(dialogName: String?, array: Array<String>?, isCancelable: Boolean): PrefecturePickerDialog {
            return PrefecturePickerDialog().apply {
                if(arguments == null){
                    arguments = Bundle()
                }

                this.arguments?.putString(ARGSKEY_DIALOGNAME, dialogName)
                // A null array is stored as is, which later sends onCreateDialog into its fallback
                // branch.
                this.arguments?.putStringArray(ARGSKEY_LIST, array)
            }
        }
    }
}
