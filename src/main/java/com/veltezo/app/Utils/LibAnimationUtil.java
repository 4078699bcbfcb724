/*
 * Plays a view animation loaded from a resource and, once it ends, runs a countdown in whole
 * seconds that finishes by calling the listener's onViewHide. All state is static and shared by
 * every caller, so a new setAnimationForView call replaces any earlier listener. onAnimationEnd
 * starts the countdown through startTimer; stopTimer cancels it, and destroy ends it and drops the
 * listener. Each method returns at once when PatchProxy reports the call as supported.
 */
package com.veltezo.app.Utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.common.timer.CommonCountDownTimer;

public class LibAnimationUtil {

    /**
     * Milliseconds per second, used for both the countdown length and the tick interval.
     */
    private static final int SECOND = 1000;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Listener from the latest setAnimationForView call; destroy sets it to null.
     */
    static AnimationActionListener mListener;
    private static CommonCountDownTimer.CountDownTimerListener mTimerListener;
    private static CommonCountDownTimer mTimer;
    static boolean mIsStarting;

    public interface AnimationActionListener extends Animation.AnimationListener {
        void onViewHide();
    }

    /**
     * Starts a countdown of delayTime seconds that calls onViewHide when it ends. While one is
     * pending, mIsStarting makes further calls return at once; the flag clears when a
     * countdown finishes or is stopped.
     */
    static void startTimer(final long delayTime) {
        if (PatchProxy.proxy(new Object[]{delayTime}, null, changeQuickRedirect, true, 318, new Class[]{long.class},
                void.class).isSupported) {
            return;
        }
        if (mIsStarting) {
            return;
        }
        mIsStarting = true;
        mTimerListener = new CommonCountDownTimer.CountDownTimerListener() {
            public void onTimerTick(long millisUntilFinished) {
            }

            public void onTimerFinish() {
                // Cleared before notifying, so a startTimer call made after the hide is not
                // ignored.
                mIsStarting = false;

                if (mListener != null) {
                    // timeout
                    mListener.onViewHide();
                }
            }
        };

        // E.g. delayTime 3 gives a 3000 ms countdown that ticks every 1000 ms.
        mTimer = new CommonCountDownTimer(delayTime * SECOND, SECOND, mTimerListener);
        // stopTimer acts on the timer just assigned and resets mIsStarting, so the flag has to be
        // set again before start.
        stopTimer();
        mIsStarting = true;
        mTimer.start();
    }

    public static void stopTimer() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 319, new Class[0], void.class).isSupported) {
            return;
        }
        if (mTimer != null) {
            mTimerListener = null;
            mTimer.cancel();
        }
        mIsStarting = false;
    }

    public static void destroy() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 320, new Class[0], void.class).isSupported) {
            return;
        }
        // Unlike stopTimer, this runs the timer's onFinish before cancelling, and this method does
        // not reset mIsStarting itself.
        if (mTimer != null) {
            mTimer.onFinish();
            mTimer.cancel();
        }
        mListener = null;
    }

    /**
     * set animation for view; after the animation ends a timer of "time" seconds is started,
     * and when it finishes the listener's onViewHide is called
     * @param context
     * @param view
     * @param animationId
     * @param listener
     * @param time   timer length in seconds
     */
    public static void setAnimationForView(final Context context, final View view, final int animationId, final AnimationActionListener listener, final int time) {
        if (PatchProxy.proxy(new Object[]{context, view, animationId, listener, time}, null,
                changeQuickRedirect, true, 321,
                new Class[]{Context.class, View.class, int.class, AnimationActionListener.class, int.class}, void.class).isSupported) {
            return;
        }
        // Bad input returns before mListener is touched, so the previous listener stays
        // registered.
        if (context == null || view == null || animationId <= 0) {
            return;
        }
        // Callbacks still due from an earlier animation now reach this listener.
        mListener = listener;
        Animation animation = AnimationUtils.loadAnimation(context, animationId);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                if (mListener != null) {
                    mListener.onAnimationStart(animation);
                }
            }

            public void onAnimationEnd(Animation animation) {
                if (mListener != null) {
                    mListener.onAnimationEnd(animation);
                }

                // If a countdown is already pending, this call is ignored and the pending one
                // keeps its length.
                startTimer(time);
            }

            public void onAnimationRepeat(Animation animation) {
                if (mListener != null) {
                    mListener.onAnimationRepeat(animation);
                }
            }
        });
    }

}
