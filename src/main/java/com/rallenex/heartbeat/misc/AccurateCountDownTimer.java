package com.rallenex.heartbeat.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down millisInFuture in steps of countDownInterval on the main thread. Ticks are planned
 * from the start time, not from the previous tick, so a slow onTick does not push the later ticks
 * back. The first tick comes at once with the full time left; onFinish comes when no time is left.
 */
public abstract class AccurateCountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            long millisLeft = millisInFuture - elapsed;
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            onTick(millisLeft);
            if (!cancelled) {
                // The next step from the start, or the end when it comes first
                long next = Math.min((elapsed / countDownInterval + 1) * countDownInterval, millisInFuture);
                handler.postAtTime(this, startTime + next);
            }
        }
    };

    public AccurateCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts again from the full time, also after a cancel or a finish.
     */
    public final synchronized AccurateCountDownTimer start() {
        handler.removeCallbacks(tick);
        cancelled = false;
        startTime = SystemClock.uptimeMillis();
        handler.post(tick);
        return this;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }
}
