package lib.preset.dialog;

import java.util.HashMap;

/**
 * When sent through YSDialog.sendEvent, the map always holds YSDialogDefine.EVENT_CODE and DATA,
 * and DATA may be null.
 */
public interface OnDialogListener {
    /**
     * ダイアログからのイベントを受けとる
     *
     * @param yScrollDialog      結果を返したダイアログ
     * @param result 結果
     * @param map 各ダイアログ毎に用意されている意味を持つマップ
     */
    public abstract void event(YSDialog yScrollDialog, DialogResult result, HashMap<String, Object> map);
}
