/*
 * Android video player view for React Native screens, built on VideoPlayerBase. It binds the
 * layout's thumb, title, back button and two progress bars. It maps the base player's state (0
 * normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 completed, 7 error) and screen mode (0
 * normal, 2 full) to one set of control visibilities through setAllControlsVisible. Touches,
 * clicks and seek-bar drags restart or cancel a five-second dismiss timer, whose task hides the
 * controls on the UI thread unless the state is normal, error or completed. Player events go out
 * as NotificationRequest posts on the default EventBus, and while attached the view listens on
 * that same bus so onEvent can leave full screen.
 */
package com.veltezo.tweeker.rn.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.react.bridge.LifecycleEventListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.DisplayUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.view.videoplay.IUserActionListener;
import com.veltezo.app.common.view.videoplay.MediaManager;
import com.veltezo.app.common.view.videoplay.VideoPlayerBase;
import com.veltezo.app.common.view.videoplay.VideoUtils;
import com.veltezo.app.event.LibVideoEvent;
import com.veltezo.app.event.NotificationRequest;
import com.veltezo.tweeker.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class TekRNVideoView extends VideoPlayerBase implements LifecycleEventListener, IUserActionListener {
    /**
     * Used by the PatchProxy.proxy guard at the top of every method. When the guard reports the
     * call as supported, the method returns at once (onTouch returns the guard's result), so none
     * of the body after the guard runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String sTAG = TekRNVideoView.class.getSimpleName();
    /**
     * Static, so one dismiss timer is held for all instances. startDismissControlViewTimer builds
     * a new Timer each time because a cancelled java.util.Timer cannot schedule further tasks.
     */
    protected static Timer sDismissControlViewTimer;
    /**
     * These status strings are sent by postEvent as the params of the onVideoChange notification.
     */
    private final static String sStatus_PREPARE = "onPrepare";
    private final static String sStatus_Complete = "onComplete";
    private final static String sStatus_PAUSE = "onPause";
    /**
     * Used as the notifName of every NotificationRequest this view posts.
     */
    private static final String sONCHANGE = "onVideoChange";
    public ImageView mThumbImageView;
    public TextView mTitleTextView;
    public ImageView mBackButton;
    /**
     * Thin bar that stays visible while the controls are cleared. setProgressAndText keeps it in
     * percent (0 to 100), and setBufferProgress writes its secondary value.
     */
    public ProgressBar mBottomProgressBar;
    public ProgressBar mLoadingProgressBar;
    /**
     * Task from the latest startDismissControlViewTimer call, kept so
     * cancelDismissControlViewTimer can cancel the task as well as the timer.
     */
    protected DismissControlViewTimerTask mDismissControlViewTimerTask;

    public TekRNVideoView(Context context) {
        super(context);
    }

    public TekRNVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Layout loaded by the base class. init looks up the views below by id in it.
     */
    public int getLayoutId() {
        return R.layout.view_video_player;
    }

    @Override
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3045, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.init must run first because the lookups below need the layout it loads.
        super.init(context);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.pb_video_player_bottom_progress);
        mTitleTextView = (TextView) findViewById(R.id.tv_video_player_top_title);
        mBackButton = (ImageView) findViewById(R.id.iv_video_player_top_back);
        mThumbImageView = (ImageView) findViewById(R.id.iv_video_player_thumb);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.pb_video_player_loading);
        // This id comes from the library module's R class. The view fills the width, and its
        // height is the status bar height from AppConfigLib converted from dp to px.
        View statusView = findViewById(com.veltezo.tweeker.library.R.id.view_status);
        statusView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2pxInt(AppConfigLib.getStatusBarHeight())));
        // A back click reaches onClick, which calls backPress.
        mBackButton.setOnClickListener(this);
        // Sends the base's action callbacks to onActionEvent on this view.
        setUserActionListener(this);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void setUp(String url, int screen) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(screen)}, this, changeQuickRedirect, false, 3046, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // mCurrentScreen is read after super.setUp. Screen 2 shows the shrink icon and the back
        // button, and screen 0 shows the fullscreen icon and hides back. Any other value leaves
        // both as they were.
        super.setUp(url, screen);
        // 2: full screen, 0: normal screen
        if (mCurrentScreen == 2) {
            mScaleScreenBtn.setImageResource(R.drawable.video_player_shrink);
            mBackButton.setVisibility(VISIBLE);
        } else if (mCurrentScreen == 0) {
            mScaleScreenBtn.setImageResource(R.drawable.video_player_fullscreen);
            mBackButton.setVisibility(GONE);
        }
    }

    /**
     * Only adds the guard; the pause behaviour is the base's.
     */
    public void onClickPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3047, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onClickPause();
    }

    public void playPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3048, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.playPause();
    }

    /**
     * The switch reads mCurrentState after super.setUiWithStateAndScreen, not the state argument.
     * Normal, preparing and playing restart the five-second dismiss countdown, while paused and
     * completed cancel it so the controls stay up. Buffering and error leave the timer alone, and
     * state 4 or any unlisted value changes nothing here.
     */
    public void setUiWithStateAndScreen(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 3049, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setUiWithStateAndScreen(state);
        switch (mCurrentState) {
            case 0: // normal
                changeUiToNormal();
                startDismissControlViewTimer();
                break;
            case 1: // preparing
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case 2: // playing
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case 3: // buffering
                changeUiToPlayingBufferingShow();
                break;
            case 5: // paused
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case 6: // completed
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                // At completion the thin bar is set to 100, even if setProgressAndText last wrote
                // a lower percent.
                mBottomProgressBar.setProgress(100);
                break;
            case 7: // error
                changeUiToError();
                break;
        }
    }

    /**
     * Moves the single static MediaManager.sTextureView into this player's container.
     */
    public void addTextureView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3050, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtil.d(sTAG, "addTextureView [" + this.hashCode() + "] ");
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        // The texture view fills the container and is centred.
        mTextureViewContainer.addView(MediaManager.sTextureView, layoutParams);
        // Posting defers measureAndLayout to the UI thread until after the view has been added.
        post(measureAndLayout);
    }

    public void playOnThisVideoPlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3051, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Set to normal screen before super runs, so the base sees screen 0.
        mCurrentScreen = 0;
        super.playOnThisVideoPlayer();
    }

    /**
     * Adds dismiss-timer handling and the tap toggle on top of the base's touch handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 3052, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        int id = v.getId();
        if (id == R.id.fl_surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    // When the gesture did not change the position (mChangePosition false),
                    // lifting the finger counts as a tap. The base gets user event 102 and the
                    // controls toggle.
                    if (!mChangePosition) {
                        // single tap up
                        onUserEvent(102);
                        onClickUiToggle();
                    }
                    break;
            }
        } else if (id == R.id.sb_video_player_bottom_seek_progress) {
            switch (event.getAction()) {
                // Holding the seek bar keeps the controls up, and lifting restarts the five-second
                // countdown.
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        // Every touch, on either id or any other view, still reaches super.onTouch, and its result
        // is returned.
        return super.onTouch(v, event);
    }

    @Override
    public void onActionEvent(int eventType, String desc, int param) {
        if (PatchProxy.proxy(new Object[]{new Integer(eventType), desc, new Integer(param)}, this, changeQuickRedirect, false, 3053, new Class[]{int.class, String.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Types 0, 3 and 6 become onVideoChange posts, type 1 shows a long error toast, and every
        // other type is ignored.
        switch (eventType) {
            case 0: // prepare
                postEvent(sStatus_PREPARE);
                break;
            case 1: // error
                DialogUtil.showLongPromptToast(getContext(), getResources().getString(R.string.video_player_tips_toast_error));
                break;
            case 3: // pause
                postEvent(sStatus_PAUSE);
                break;
            case 6: // complete
                postEvent(sStatus_Complete);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3054, new Class[]{SeekBar.class, int.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onProgressChanged(seekBar, progress, fromUser);
        // Only a user drag that lands exactly on the maximum posts a completion, for example
        // reaching 100 on a bar whose max is 100. Progress set by code to the maximum does not.
        if (fromUser && progress == seekBar.getMax()) {
            //滑动到最底部 也算播放结束
            postEvent(sStatus_Complete);
        }
    }

    private void postEvent(String status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 3055, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each call builds a new request. Subscribers on the default EventBus receive notifName
        // onVideoChange with the status string as params.
        NotificationRequest request = new NotificationRequest();
        request.notifName = sONCHANGE;
        request.params = status;
        EventBus.getDefault().post(request);
    }


    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3056, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.onClick runs first. A surface click then restarts the countdown, and the back
        // button calls backPress.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_surface_container) {
            startDismissControlViewTimer();
        } else if (id == R.id.iv_video_player_top_back) {
            backPress();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 3057, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onStartTrackingTouch(seekBar);
        // Dragging the seek bar keeps the controls on screen.
        cancelDismissControlViewTimer();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 3058, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onStopTrackingTouch(seekBar);
        // Releasing the seek bar restarts the five-second countdown.
        startDismissControlViewTimer();
    }

    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3059, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The isRegistered checks keep registration balanced when attach and detach repeat.
        // greenrobot EventBus throws if the same subscriber registers twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3060, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Registration while attached lets onEvent receive LibVideoEvent posts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    public void startVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3061, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Calls prepareMediaPlayer directly instead of super.startVideo.
        prepareMediaPlayer();
    }

    public void showVideoTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3062, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mTitleTextView.setVisibility(VISIBLE);
    }

    public void hideVideoTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3063, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mTitleTextView.setVisibility(GONE);
    }


    /**
     * Uses the bottom container's visibility as the toggle flag, switching the current state's
     * Show layout with its Clear layout. Normal, error and any unlisted state do nothing.
     */
    public void onClickUiToggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3064, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentState) {
            case 1: // preparing
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPreparingClear();
                } else {
                    changeUiToPreparingShow();
                }
                break;
            case 2: // playing
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
                break;
            case 3: // buffering
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
                break;
            case 5: // paused
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
                break;
            case 6: // completed
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
                break;
        }
    }

    public void setProgressAndText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3065, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setProgressAndText();
        int currentPosition = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // For example, a position of 30000 with a duration of 120000 gives 30000 * 100 / 120000 =
        // 25. A duration of 0 divides by 1, so there is no ArithmeticException.
        int progress = currentPosition * 100 / (duration == 0 ? 1 : duration);
        // A computed 0 is not written, so the bar keeps its previous value.
        if (progress != 0) mBottomProgressBar.setProgress(progress);
    }

    public void setBufferProgress(int bufferProgress) {
        if (PatchProxy.proxy(new Object[]{new Integer(bufferProgress)}, this, changeQuickRedirect, false, 3066, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setBufferProgress(bufferProgress);
        // A buffer progress of 0 is skipped, so the secondary value keeps its last value.
        if (bufferProgress != 0) mBottomProgressBar.setSecondaryProgress(bufferProgress);
    }

    public void resetProgressAndTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3067, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike the two methods above, this one writes 0 to both bar values directly.
        super.resetProgressAndTime();
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
    }


    public void ShowBottomController(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3068, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // updatePlayPauseIcon also makes the play button visible before the container changes.
        updatePlayPauseIcon();
        // INVISIBLE, not GONE, so hiding the bar keeps its layout space.
        mBottomContainer.setVisibility(isShow ? VISIBLE : INVISIBLE);//设置当前默认状态
    }

    public void ShowTopController(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3069, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Shows or hides only the top container; its children keep their own visibility.
        mTopContainer.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void ShowLoadingProgressBar(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3070, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        mLoadingProgressBar.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void ShowBottomProgressBar(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3071, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        mBottomProgressBar.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }


    /**
     * Arguments to setAllControlsVisible are in this order: top, bottom, start button, loading,
     * thumb, retry, bottom bar. Both screen modes use the same set here, and any other
     * mCurrentScreen value changes nothing.
     */
    public void changeUiToNormal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3072, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0: // normal screen
                setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
            case 2: // full screen
                setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
        }
    }

    /**
     * The spinner and thumb are shown with the top container, and the start button is hidden.
     */
    public void changeUiToPreparingShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3073, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
            case 2:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * Passes the same set as changeUiToPreparingShow, so toggling during preparing leaves every
     * view as it was.
     */
    public void changeUiToPreparingClear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3074, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
            case 2:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    public void onPrepared() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3075, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPrepared();
        // Applied whatever the screen mode. Only the top container and the thin bottom bar stay
        // visible, then the countdown starts.
        setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        startDismissControlViewTimer();
    }


    /**
     * Shows both containers and the start button, then updatePlayPauseIcon gives it the pause icon
     * when the state is 2.
     */
    public void changeUiToPlayingShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3076, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
        }
    }

    public void changeUiToPlayingClear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3077, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                // In normal screen only the thin bottom bar stays visible; in full screen every
                // view is hidden.
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * The paused layout is the same as the playing Show layout, and the icon shows start because
     * the state is not 2.
     */
    public void changeUiToPauseShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3078, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
        }
    }


    /**
     * In both screen modes every view is hidden, including the thin bar.
     */
    public void changeUiToPauseClear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3079, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * Keeps the spinner visible alongside the controls while buffering.
     */
    public void changeUiToPlayingBufferingShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3080, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    public void changeUiToPlayingBufferingClear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3081, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                // The start button is passed INVISIBLE, but updatePlayPauseIcon right after makes
                // it visible again.
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                updatePlayPauseIcon();
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                updatePlayPauseIcon();
                break;
        }
    }

    public void changeUiToCompleteShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3082, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                // The thumb comes back with the controls at completion.
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
        }
    }

    public void changeUiToCompleteClear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3083, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                // When cleared, the thumb, the start button and the thin bar stay visible.
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updatePlayPauseIcon();
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updatePlayPauseIcon();
                break;
        }
    }

    public void changeUiToError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3084, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mCurrentScreen) {
            case 0:
                // Shows only the start button with the start icon; the state is not 2.
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updatePlayPauseIcon();
                break;
        }
    }

    // retryLayout has no view here and is ignored
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn, int loadingPro,
                                      int thumbImg, int retryLayout, int bottomPro) {
        if (PatchProxy.proxy(new Object[]{new Integer(topCon), new Integer(bottomCon), new Integer(startBtn), new Integer(loadingPro), new Integer(thumbImg), new Integer(retryLayout), new Integer(bottomPro)}, this, changeQuickRedirect, false, 3085, new Class[]{int.class, int.class, int.class, int.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each argument goes straight to setVisibility, so it should be VISIBLE, INVISIBLE or
        // GONE.
        mTopContainer.setVisibility(topCon);
        mBottomContainer.setVisibility(bottomCon);
        mPlayPauseBtn.setVisibility(startBtn);
        mLoadingProgressBar.setVisibility(loadingPro);
        mThumbImageView.setVisibility(thumbImg);
        mBottomProgressBar.setVisibility(bottomPro);
    }

    /**
     * The button always ends up visible. State 2 shows the pause icon and every other state shows
     * the start icon.
     */
    public void updatePlayPauseIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3086, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 2: playing
        if (mCurrentState == 2) {
            mPlayPauseBtn.setImageResource(R.drawable.video_player_pause);
        } else {
            mPlayPauseBtn.setImageResource(R.drawable.video_player_start);
        }
        mPlayPauseBtn.setVisibility(View.VISIBLE);
    }


    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3087, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same cleanup as onHostDestroy. unRegisterNetChangeReceiver has an empty body in this
        // class.
        releaseAllVideos();
        unRegisterNetChangeReceiver();
        clearSavedProgress(getContext(), "");
    }

    public void startDismissControlViewTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3088, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancelling first leaves at most one countdown pending. The new task runs once after 5000
        // ms.
        cancelDismissControlViewTimer();
        sDismissControlViewTimer = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        sDismissControlViewTimer.schedule(mDismissControlViewTimerTask, 5000);
    }

    public void cancelDismissControlViewTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3089, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null checks cover the first call, before any timer or task exists.
        if (sDismissControlViewTimer != null) {
            sDismissControlViewTimer.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }

    }

    public void onHostResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3090, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only logs; playback is not resumed here.
        LogUtil.i(sTAG, "TNRnVideoVIew OnHostResume");
    }

    public void onHostPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3091, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtil.i(sTAG, "TNRnVideoVIew OnHostPause");
        // Releases all videos when the React Native host pauses.
        releaseAllVideos();
    }

    public void onHostDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3092, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Besides logging, does the same cleanup as onDestroy.
        LogUtil.i(sTAG, "TNRnVideoVIew OnHostDestroy");
        releaseAllVideos();
        unRegisterNetChangeReceiver();
        clearSavedProgress(getContext(), "");
    }

    public void onAutoCompletion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3093, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAutoCompletion();
        // Cancelled after the base's completion handling so the completed controls stay on screen.
        cancelDismissControlViewTimer();
    }


    public void onCompleteByUser() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3094, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does the completion steps itself instead of calling the base. Runtime.gc only requests a
        // collection.
        Runtime.getRuntime().gc();
        LogUtil.i(TAG, "onAutoCompletion  [" + this.hashCode() + "] ");
        // Stops the base's progress updates before the completed layout is applied, so the thin
        // bar keeps the 100 it is given.
        cancelProgressTimer();
        // 6: completed
        setUiWithStateAndScreen(6);
        // Saves 0 as the stored progress for mUrl.
        VideoUtils.saveProgress(getContext(), mUrl, 0);
        cancelDismissControlViewTimer();
    }

    public void onCompletion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3095, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onCompletion();
        // Cancelled after super.onCompletion so no pending dismiss hides controls afterwards.
        cancelDismissControlViewTimer();
    }

    /**
     * Leaves full screen when the event reports that the video is no longer full screen.
     */
    public void onEvent(LibVideoEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 3096, new Class[]{LibVideoEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null event or an event still marked full screen is ignored.
        if (null != event && !event.isFullScreen) {
            backPress();
            // The shared full-screen flag is cleared after backPress has run.
            AppConfigLib.setsVideoIsFullScreen(false);
        }
    }

    /**
     * Empty body, so calls to register a network-change receiver do nothing in this view.
     */
    @Override
    public void registerNetChangeReceiver() {
    }

    @Override
    public void unRegisterNetChangeReceiver() {
    }

    /**
     * Created only by startDismissControlViewTimer. It runs once on the Timer's own thread and
     * reads mCurrentState at that moment, not when it was scheduled.
     */
    public class DismissControlViewTimerTask extends TimerTask {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3097, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // skip when normal (0), error (7) or completed (6)
            if (mCurrentState != 0
                    && mCurrentState != 7
                    && mCurrentState != 6) {
                // Views may only be changed on the UI thread, so the change goes through the
                // Activity behind the context. Without one, nothing is hidden.
                final Activity activity = VideoUtils.scanForActivity(getContext());
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3098, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Hides the containers, the start button and the thin bar; the spinner
                            // and thumb keep their current visibility.
                            mBottomContainer.setVisibility(View.INVISIBLE);
                            mTopContainer.setVisibility(View.INVISIBLE);
                            mPlayPauseBtn.setVisibility(View.INVISIBLE);
                            mBottomProgressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }
    }


}
