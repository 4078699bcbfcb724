package com.veltezo.app.common.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.veltezo.app.common.TNHandler;

/**
 * Countdown timer driven by a {@link TNHandler}, which can be cancelled and
 * restarted.
 */
public abstract class SafetyCountDownTimer {

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;
    /**
     * A value of 0 or less makes start call onFinish at once, on the calling thread, with no
     * onTick.
     */
    private final long mMillisInFuture;
    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;
    /**
     * The only message type, so cancel's removeMessages clears every pending step.
     */
    private static final int MSG = 1;
    /**
     * Absolute deadline on the elapsedRealtime clock, so time in sleep counts and wall-clock
     * changes do not.
     */
    private long mStopTimeInFuture;
    private Handler mHandler;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link SafetyCountDownTimer#start()} until the
     *                          countdown is done and {@link #onFinish()} is
     *                          called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public SafetyCountDownTimer(long millisInFuture, long countDownInterval) {
        mHandler = new TimerHandler(this);
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // Checked under the same lock in handle, so a step already in progress does nothing after
        // cancel.
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final SafetyCountDownTimer start() {
        // A start after cancel counts the full duration again from now.
        mCancelled = false;
        mHandler.removeMessages(MSG);
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first step runs right away, so the first onTick sees nearly the full time left.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static class TimerHandler extends TNHandler<SafetyCountDownTimer> {

        TimerHandler(SafetyCountDownTimer safetyCountDownTimer) {
            super(safetyCountDownTimer);
        }

        @Override
        public void handle(SafetyCountDownTimer safetyCountDownTimer, Message msg) {
            // Callbacks run while holding the timer's lock, the same one used by start and cancel.
            synchronized (safetyCountDownTimer) {
                if (safetyCountDownTimer.mCancelled) {
                    return;
                }
                final long millisLeft = safetyCountDownTimer.mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    // No further message is sent after onFinish, so it fires once per start.
                    safetyCountDownTimer.onFinish();
                } else if (millisLeft < safetyCountDownTimer.mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // Interval 1000: an onTick that takes 300 gives delay 700; one that takes 2300
                    // gives -1300, then -300, then 700, skipping the missed ticks.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    safetyCountDownTimer.onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + safetyCountDownTimer.mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than countDownInterval to
                    // complete, skip to next interval
                    while (delay < 0) delay += safetyCountDownTimer.mCountdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    }

}
