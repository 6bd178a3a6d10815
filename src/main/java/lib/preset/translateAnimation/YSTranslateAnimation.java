/*
 * Abstract, serializable set of four animation resource IDs, one enter and one exit for each
 * transition direction; subclasses return fixed R.anim values.
 */
package lib.preset.translateAnimation;

import java.io.Serializable;

/**
 * 画面遷移時のアニメーションのデータクラス
 */
public abstract class YSTranslateAnimation implements Serializable {
    public abstract int getLeftEnter(); // Activity間の左から右の遷移時のアニメーション（Enter）
    public abstract int getLeftExit(); // Activity間の左から右の遷移時のアニメーション（Exit）
    public abstract int getRightEnter(); // Activity間の右から左の遷移時のアニメーション（Enter）
    public abstract int getRightExit(); // Activity間の右から左の遷移時のアニメーション（Exit）
}
