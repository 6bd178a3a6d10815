/*
 * Fade variant of the transition animation set. Both directions return the same fade enter and
 * exit resources, so left-to-right and right-to-left transitions look identical.
 */
package lib.preset.translateAnimation;

import jp.ne.telriro.greenplannning.rekishikaidostamp.R;

/**
 * 画面遷移のアニメーションののフェードデータクラス
 */
public class FadeTranslateAnimation extends YSTranslateAnimation {

    // Activity間の左から右の遷移時のアニメーション（Enter）
    @Override
    public int getLeftEnter() {
        // Same resource as getRightEnter, so the direction does not matter.
        return R.anim.lib_translate_fade_enter;
    }

    // Activity間の左から右の遷移時のアニメーション（Exit）
    @Override
    public int getLeftExit() {
        return R.anim.lib_translate_fade_exit;
    }

    // Activity間の右から左の遷移時のアニメーション（Enter）
    @Override
    public int getRightEnter() {
        return R.anim.lib_translate_fade_enter;
    }

    // Activity間の右から左の遷移時のアニメーション（Exit）
    @Override
    public int getRightExit() {
        return R.anim.lib_translate_fade_exit;
    }
}
