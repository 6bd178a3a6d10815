/*
 * Shows an AlertDialog whose items come from a string array kept in the fragment arguments, and
 * reports the tapped item's position with DialogResult.CLOSE. A lock flag, also kept in the
 * arguments, lets only the first tap send an event until unlockEvent is called. The dialog is
 * dismissed whenever the fragment pauses.
 */
package lib.preset.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * ・リスト選択用のアラートダイアログ
 *    YSListDialog dialog = YSListDialog.newInstance(dialogName, list);
 *    dialog.show(getSupportFragmentManager(), listener);  ※ダイアログの利用方法
 * ・項目選択時、DialogResult.CLOSE と選択位置をSendする
 * ・ダイアログロック（複数回イベント受信抑制）
 *   ・タップ時に lockEvent() でダイアログのロックを行い、複数回の送信を防ぐ
 */
public class YSListDialog extends YSDialog{

    protected static final String ARGSKEY_DIALOGNAME = "ArgumentsKey#DialogName";
    protected static final String ARGSKEY_LIST = "ArgumentsKey#List";

    /**
     * 作成
     *
     * @param dialogName タグ名
     * @param list　リスト
     * @return 作成された、リストダイアログ
     */
    public static YSListDialog newInstance(String dialogName, String[] list){
        YSListDialog ret = new YSListDialog();
        // The name and list go into the arguments Bundle created by the YSDialog constructor, so
        // the fragment framework restores them when the dialog is recreated.
        ret.getArguments().putString(ARGSKEY_DIALOGNAME, dialogName);
        ret.getArguments().putStringArray(ARGSKEY_LIST, list);
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDialogName() {
        String ret = this.getArguments().getString(ARGSKEY_DIALOGNAME);
        // The name is also the fragment tag used by show and isShowing; without one, every list
        // dialog shares YSListAlert.
        return (ret != null) ? ret : "YSListAlert";
    }

    /**
     * 作成
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] list = this.getArguments().getStringArray(ARGSKEY_LIST);

        // With no list, an alert with an empty message is shown that still honors the cancel and
        // touch-outside settings.
        if (list == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            Dialog result = builder.setMessage("").create();
            this.setCancelable(this.isPermitCancel());
            result.setCanceledOnTouchOutside(this.isPermitTouchOutside());
            return result;
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            AlertDialog result = builder.setItems(list,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped index; once locked, further taps are ignored, so
                            // the listener gets one event per lock.
                            if (isLockedEvent()) return;
                            lockEvent();
                            sendEvent(DialogResult.CLOSE, which);
                        }
                    }).create();
            this.setCancelable(this.isPermitCancel());
            result.setCanceledOnTouchOutside(this.isPermitTouchOutside());
            return result;
        }
    }

    /**
     * 中断
     */
    @Override
    public void onPause() {
        // Dismissing here runs onDismiss, which clears the shown flag so the dialog can be shown
        // again later.
        dismiss();
        super.onPause();
    }
}
