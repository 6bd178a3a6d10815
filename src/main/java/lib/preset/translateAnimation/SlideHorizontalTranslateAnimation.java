/*
 * Horizontal slide variant of the transition animation set, and the only one here whose directions
 * differ. Left-to-right pairs the right-named enter with the left-named exit, and right-to-left
 * uses the mirrored pair.
 */
package lib.preset.translateAnimation;

import jp.ne.telriro.greenplannning.rekishikaidostamp.R;

/**
 * 画面遷移のアニメーションののスライド（横移動）データクラス
 */
public class SlideHorizontalTranslateAnimation extends YSTranslateAnimation {
    // Activity間の左から右の遷移時のアニメーション（Enter）
    @Override
    public int getLeftEnter() {
        return R.anim.lib_translate_slide_enter_right;
    }

    // Activity間の左から右の遷移時のアニメーション（Exit）
    @Override
    public int getLeftExit() {
        return R.anim.lib_translate_slide_exit_left;
    }

    // Activity間の右から左の遷移時のアニメーション（Enter）
    @Override
    public int getRightEnter() {
        return R.anim.lib_translate_slide_enter_left;
    }

    // Activity間の右から左の遷移時のアニメーション（Exit）
    @Override
    public int getRightExit() {
        return R.anim.lib_translate_slide_exit_right;
    }
}
