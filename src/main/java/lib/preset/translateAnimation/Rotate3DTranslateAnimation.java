/*
 * 3D-rotation variant of the transition animation set. Both directions share one enter resource
 * and one exit resource, so left-to-right and right-to-left transitions look the same.
 */
package lib.preset.translateAnimation;

import jp.ne.telriro.greenplannning.rekishikaidostamp.R;

/**
 * 画面遷移のアニメーションののローテート３ｄデータクラス
 */
public class Rotate3DTranslateAnimation extends YSTranslateAnimation {

    // Activity間の左から右の遷移時のアニメーション（Enter）
    @Override
    public int getLeftEnter() {
        // Identical to getRightEnter; the direction is not distinguished.
        return R.anim.lib_translate_3d_rotate_enter;
    }

    // Activity間の左から右の遷移時のアニメーション（Exit）
    @Override
    public int getLeftExit() {
        return R.anim.lib_translate_3d_rotate_exit;
    }

    // Activity間の右から左の遷移時のアニメーション（Enter）
    @Override
    public int getRightEnter() {
        return R.anim.lib_translate_3d_rotate_enter;
    }

    // Activity間の右から左の遷移時のアニメーション（Exit）
    @Override
    public int getRightExit() {
        return R.anim.lib_translate_3d_rotate_exit;
    }
}
