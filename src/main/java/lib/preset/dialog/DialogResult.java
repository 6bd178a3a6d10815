/*
 * Lists the three results a dialog reports, each with a fixed int code for converting to and from
 * numbers.
 */
package lib.preset.dialog;

import java.io.Serializable;

/**
 * ダイアログの結果を保持します
 * ・Close；ダイアログを閉じる
 * ・NotClose；ダイアログは閉じない
 * ・Cancel；キャンセルされた
 */
public enum DialogResult implements Serializable{
    CLOSE(0),
    NOT_CLOSE(1),
    CANCEL(2);

    private int mValue = 0;

    private DialogResult(int val) {
        mValue = val;
    }
    public int getValue(){
        return mValue;
    }

    /**
     * Finds the result with a linear scan over values(); any code other than 0, 1 or 2 throws
     * IllegalArgumentException.
     */
    public static DialogResult valueOf(int val) {
        for(DialogResult current : values()) {
            if(current.getValue() == val) {
                return current;
            }
        }
        throw new IllegalArgumentException("DialogResult value not found");
    }
}
