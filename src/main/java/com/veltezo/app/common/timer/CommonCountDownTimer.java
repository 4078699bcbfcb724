/*
 * Forwards SafetyCountDownTimer's tick and finish callbacks to a listener given at construction,
 * so callers get countdown events without subclassing; a null listener turns both callbacks into
 * no-ops.
 */
package com.veltezo.app.common.timer;

public class CommonCountDownTimer extends SafetyCountDownTimer {
    public interface CountDownTimerListener {
        void onTimerTick(long millisUntilFinished);

        void onTimerFinish();
    }

    private CountDownTimerListener mListener;

    /**
     * A millisInFuture of 0 or less makes start() call onFinish at once, so the listener gets
     * onTimerFinish with no ticks.
     */
    public CommonCountDownTimer(long millisInFuture, long countDownInterval, CountDownTimerListener listener) {
        super(millisInFuture, countDownInterval);
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mListener != null) {
            mListener.onTimerTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onTimerFinish();
        }
    }
}
