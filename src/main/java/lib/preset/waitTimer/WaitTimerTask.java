/*
 * TimerTask that fires on the Timer's background thread and posts the listener call to a Handler
 * built with the constructing thread's Looper, so the callback runs on that thread.
 */
package lib.preset.waitTimer;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 待機タイマー処理
 */
class WaitTimerTask extends TimerTask {
    private final Handler taskHandler = new Handler();

    private final OnWaitTimerListener listener;

    public WaitTimerTask(OnWaitTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener == null) {
            return;
        }

        this.taskHandler.post(new Runnable() {
            @Override
            public void run() {
                taskHandler.removeCallbacks(this);
                listener.onCompletedTimer();
            }
        });
    }
}
