/*
 * Shows the string rows from the fragment arguments as a tappable AlertDialog list and reports the
 * tapped row's index through sendEvent. newInstance writes the rows into the arguments and
 * onCreateDialog reads them back, so they survive fragment recreation.
 */
package app.screen.sweepstakes

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import lib.preset.dialog.DialogResult
import lib.preset.dialog.YSListDialog

class GenderPickerDialog : YSListDialog(){

    override fun isPermitCancel(): Boolean {
        return true
    }

    override fun isPermitTouchOutside(): Boolean {
        return true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a row array this falls back to a message-only dialog, so no selection can ever
        // be sent from it.
        val list = arguments?.getStringArray(ARGSKEY_LIST) ?: run {
            val dialog = AlertDialog.Builder(activity).setMessage("").create()

            this.isCancelable = isPermitCancel()
            dialog.setCanceledOnTouchOutside(isPermitTouchOutside())

            return dialog
        }

        val dialog = AlertDialog.Builder(activity).setItems(list){ _, which ->
            if (isLockedEvent) return@setItems
            lockEvent()

            // which is the zero-based row index: tapping the third row sends DialogResult.CLOSE
            // with 2.
            sendEvent(DialogResult.CLOSE, which)
        }.create()

        this.isCancelable = isPermitCancel()
        dialog.setCanceledOnTouchOutside(isPermitTouchOutside())

        return dialog
    }

    companion object {
        fun newInstance(dialogName: String?, array: Array<String>?, isCancelable: Boolean): GenderPickerDialog {
            return GenderPickerDialog().apply {
                if(arguments == null){
                    arguments = Bundle()
                }

                this.arguments?.putString(ARGSKEY_DIALOGNAME, dialogName)
                this.arguments?.putStringArray(ARGSKEY_LIST, array)
            }
        }
    }
}
