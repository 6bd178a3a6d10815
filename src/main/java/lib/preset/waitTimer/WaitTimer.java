/*
 * One-shot delay timer that calls a listener once after a given number of milliseconds and can be
 * paused and resumed around an Activity's lifecycle. start saves the interval and listener, then
 * schedules a WaitTimerTask on a new java.util.Timer. onPause cancels that Timer but leaves
 * mIsDoing set, so onResume restarts the full original interval rather than the remaining time.
 * When the delay ends, the wrapper listener calls stop before the caller's listener, so a later
 * onResume does nothing.
 */
package lib.preset.waitTimer;

import java.util.Timer;

/**
 * 待機タイマークラス
 *
 * 待機時間経過後、コールバックが呼ばれる動きを想定したタイマー
 * onPause時の一時停止、onResume時の再開には対応済み
 */
public class WaitTimer {
    // タイマー処理
    private Timer mTimer;

    /**
     * True from start until stop; onPause does not change it.
     */
    private boolean mIsDoing;
    private long mInterval;
    private OnWaitTimerListener mListener;

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        }
        finally {
            this.stop();
        }
    }

    /**
     * 再開処理
     */
    public final void onResume() {
        if (!this.mIsDoing) {
            return;
        }

        this.start(this.mInterval, this.mListener);
    }

    /**
     * 停止処理
     */
    public final void onPause() {
        if (null == this.mTimer) {
            return;
        }


        this.mTimer.cancel();
        this.mTimer = null;
    }

    /**
     * タイマーの開始（停止後の再開を意味しない）
     *
     * @param interval タイマー間隔
     * @param listener コールバック
     */
    public final void start(final long interval, final OnWaitTimerListener listener) {
        // Cancels any earlier Timer so that each instance has at most one pending wait.
        this.stop();
        this.mIsDoing = true;

        this.mInterval = interval;
        this.mListener = listener;

        this.mTimer = new Timer();

        final long ANIMATION_WAIT_INTERVAL = interval;
        this.mTimer.schedule(
                new WaitTimerTask(new OnWaitTimerListener() {
                    @Override
                    public void onCompletedTimer() {
                        stop();
                        if (null != mListener) {
                            mListener.onCompletedTimer();
                        }
                    }
                }), ANIMATION_WAIT_INTERVAL
        );
    }

    /**
     * タイマーを停止
     */
    public final void stop() {
        // Cleared even when paused, so a later onResume does not start a stopped timer again.
        this.mIsDoing = false;
        if (null == this.mTimer) {
            return;
        }

        this.mTimer.cancel();
        this.mTimer = null;
    }
}
