package lib.preset.waitTimer;

/**
 * 待機タイマーのリスナー定義
 */
public interface OnWaitTimerListener {
    /**
     * 待機完了時に呼ばれる。
     */
    void onCompletedTimer();
}
