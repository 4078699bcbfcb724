/*
 * An abstract FrameLayout that shows video controls and drives one shared player held by
 * MediaManager. Subclasses supply a layout, init binds its controls, and setUp stores a URL.
 * playPause or prepareMediaPlayer hands the URL, loop flag, headers and a new ResizeTextureView to
 * MediaManager and records this view as VideoPlayerManager's first layer. The player then calls
 * onPrepared, onInfo, onError, onVideoSizeChanged, onCompletion and onAutoCompletion, and these
 * move the view through setUiWithStateAndScreen, which records mCurrentState and starts or cancels
 * the progress timer. Fullscreen is a second instance of the same subclass, built by reflection,
 * added to the activity's content view under FULLSCREEN_ID and recorded as the second layer;
 * backPress moves playback back. An orientation sensor listener, an audio focus listener and a
 * connectivity receiver switch fullscreen, pause or release playback, or warn when the network is
 * not Wi-Fi.
 */
package com.veltezo.app.common.view.videoplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.TNHandler;
import com.veltezo.tatracker.utils.NetWorkUtils;
import com.veltezo.tweeker.library.R;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 可播放视频控件
 */
public abstract class VideoPlayerBase extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "VideoPlayerBase";

    /**
     * Static redirect passed to the PatchProxy.proxy calls; whenever PatchProxy reports a call as
     * supported, the method returns at once (with the proxy's result if it has one) and skips its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so it is shared by all instances: each startProgressTimer cancels this timer and
     * replaces it, which leaves at most one running timer across every player view.
     */
    protected static Timer sUpdateProgressTimer;/*更新进度计时器*/

    /**
     * The task this instance last scheduled on the shared timer; cancelProgressTimer cancels it
     * together with the timer.
     */
    protected ProgressTimerTask mProgressTimerTask/*更新进度*/;

    /**
     * Id given to the fullscreen copy so startWindowFullscreen and clearFullscreenLayout can find
     * and remove it in the activity content view.
     */
    public static final int FULLSCREEN_ID = 33797;

    /**
     * mCurrentState values; setUiWithStateAndScreen switches on them, and ProgressTimerTask and
     * getCurrentPositionWhenPlaying treat PLAYING, PAUSE and BUFFERING_START as the states in
     * which the player position can be read.
     */
    public static final int CURRENT_STATE_NORMAL = 0;/*正常*/
    public static final int CURRENT_STATE_PREPARING = 1;/*准备中*/
    public static final int CURRENT_STATE_PLAYING = 2;/*播放中*/
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;/*播放中-视频缓冲开始*/
    public static final int CURRENT_STATE_PAUSE = 5;/*暂停*/
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;/*自动播放结束*/
    public static final int CURRENT_STATE_ERROR = 7;/*错误状态*/
    /**
     * 保存缓冲状态
     */
    public static int BACKUP_PLAYING_BUFFERING_STATE = -1;
    /**
     * mCurrentScreen values; onMeasure, onClick, onAutoCompletion, backPress, release and the auto
     * fullscreen methods only test for SCREEN_WINDOW_FULLSCREEN, so any other value behaves as the
     * windowed player.
     */
    public static final int SCREEN_WINDOW_NORMAL = 0;/*正常的小屏幕*/
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;/*横向全屏*/
    /**
     * Arguments that OrientationSensorListener passes to OrientationRotate: landscape asks the
     * current layer to go fullscreen, portrait asks it to leave.
     */
    public static final int SENSOR_LANDSCAPE = 101;/*自动的横向*/
    public static final int SENSOR_PORTRAIT = 102;/*自动的竖向*/
    /**
     * Milliseconds after sClickQuitFullscreenTime was stamped during which backPress returns
     * false, and release and releaseAllVideos return without releasing anything.
     */
    public static final int FULL_SCREEN_NORMAL_DELAY = 300;/*点击退出全屏后停止全屏逻辑的问题*/

    /**
     * Starts at -1, which matches no state constant, until setUp or prepareMediaPlayer passes a
     * state to setUiWithStateAndScreen.
     */
    public int mCurrentState = -1;/*记录mCurrentState状态*/
    public int mCurrentScreen = -1;/*记录mCurrentScreen状态*/
    /**
     * onMeasure only checks that both ratio fields are non-zero; when they are, the child is
     * measured to the incoming spec sizes, not scaled to this ratio.
     */
    public int mWidthRatio = 16;/*高宽比*/
    public int mHeightRatio = 9;/*高宽比*/
    /**
     * Read once by onPrepared: a non-zero value is seeked to and then reset to 0, and it takes
     * precedence over the progress saved for the URL.
     */
    public int mSeekToInAdvance = 0;/*跳转到指定的位置*/
    /**
     * Copied into MediaManager.sCurrentPlayingLoop each time prepareMediaPlayer runs, so changing
     * it affects only the next preparation.
     */
    public boolean mLoop = false;/*是否循环？*/

    /**
     * 最近一次切换全屏的时间
     */
    public static long sClickQuitFullscreenTime = 0;
    public static final boolean SAVE_PROGRESS = true;/*保存播放进度*/

    protected AudioManager mAudioManager;

    /**
     * 屏幕宽高
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected boolean mChangePosition;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; setProgressAndText does not move
     * the seek bar while it is set, so timer ticks do not overwrite the position the user is
     * dragging.
     */
    protected boolean mTouchingProgressBar;

    /**
     * Bound in init from the subclass layout; init dereferences all of them except mTopContainer
     * at once, so the layout must contain those ids.
     */
    public ViewGroup mTextureViewContainer;
    public ViewGroup mTopContainer, mBottomContainer;
    public ImageView mRestartIv, mScaleScreenBtn;
    public ImageView mPlayPauseBtn;
    public SeekBar mProgressBar;
    public TextView mCurrentTimeTV, mTotalTimeTV;

    /**
     * Starts empty: playPause does nothing while it is empty, and setUp ignores a repeated
     * non-empty URL.
     */
    public String mUrl = "";/*播放地址*/
    /**
     * Cleared by every setUp that accepts a new URL, and handed to MediaManager.sMapHeaderData in
     * prepareMediaPlayer, so headers must be set after setUp and before playback starts.
     */
    public Map<String, String> mHeadData;/*存放播放视频的请求头*/

    /**
     * ProgressTimerTask posts its UI updates through this handler instead of touching views from
     * the Timer thread; the handler's handle method ignores messages.
     */
    protected Handler mHandler = new VideoPlayerHandler(this);
    /**
     * Despite its prefix this is an instance field; onUserEvent forwards to it only while this
     * view is VideoPlayerManager's current layer.
     */
    protected IUserActionListener sUserActionListener;
    /**
     * Set by init; the first onVideoSizeChanged clears it and posts a single measure and layout
     * pass.
     */
    protected boolean mIsFirstInit = true;

    /**
     * Values compared against NetWorkUtils.getNetworkType in mNetChangeReceiver; on either of
     * these no toast is shown.
     */
    public interface NetType {
        int NET_NO = 0;
        int NET_WIFI = 1;
    }

    /**
     * Handler subclass with an empty handle method; the view uses it only to post Runnables.
     */
    private static class VideoPlayerHandler extends TNHandler<VideoPlayerBase> {

        public VideoPlayerHandler(VideoPlayerBase holder) {
            super(holder);
        }

        @Override
        public void handle(VideoPlayerBase holder, Message msg) {
        }
    }

    /**
     * Used when the view is created in code; startWindowFullscreen finds this (Context)
     * constructor by reflection, so subclasses need a public constructor with the same signature.
     */
    public VideoPlayerBase(Context context) {
        super(context);
        init(context);
    }

    /**
     * Used when the view is inflated from XML; like the other constructor it inflates the layout
     * at once through init.
     */
    public VideoPlayerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 获取当前需要加载的布局
     */
    public abstract int getLayoutId();

    public void init(Context context) {
        // Runs from the constructors, after this class's field initialisers but before a
        // subclass's, so a subclass getLayoutId must not depend on its own instance fields.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1075, new Class[]{Context.class},
                void.class).isSupported) {
            return;
        }
        mIsFirstInit = true;
        // The layout is inflated with the application context and attached to this view; onMeasure
        // treats its root, child 0, as the content to size.
        View.inflate(context.getApplicationContext(), getLayoutId(), this);

        mPlayPauseBtn = (ImageView) findViewById(R.id.iv_video_player_start);
        mScaleScreenBtn = (ImageView) findViewById(R.id.iv_video_player_fullscreen);
        mRestartIv = (ImageView) findViewById(R.id.iv_video_player_restart);
        mProgressBar = (SeekBar) findViewById(R.id.sb_video_player_bottom_seek_progress);
        mCurrentTimeTV = (TextView) findViewById(R.id.tv_video_player_current_time);
        mTotalTimeTV = (TextView) findViewById(R.id.tv_video_player_total_time);
        mBottomContainer = (ViewGroup) findViewById(R.id.ll_video_player_bottom_controller);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.fl_surface_container);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);

        // Taps on the buttons, the bottom bar and the video surface all go to onClick; the surface
        // container also gets onTouch so the gesture detector can see double taps.
        mPlayPauseBtn.setOnClickListener(this);
        mScaleScreenBtn.setOnClickListener(this);
        mRestartIv.setOnClickListener(this);

        mProgressBar.setOnSeekBarChangeListener(this);
        mBottomContainer.setOnClickListener(this);
        mTextureViewContainer.setOnClickListener(this);
        mTextureViewContainer.setOnTouchListener(this);

        // Screen size is read once here and not refreshed when the orientation changes.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 设置播放地址
     *
     * @param url    播放地址
     * @param screen {@link #SCREEN_WINDOW_NORMAL} or {@link #SCREEN_WINDOW_FULLSCREEN}
     */
    public void setUp(String url, int screen) {
        // A new URL resets the headers and moves to NORMAL, which cancels the timer and releases
        // the shared player if this view is the current layer. Passing the URL already set (and
        // non-empty) keeps the previous screen mode and state, because the method returns before
        // changing them.
        if (PatchProxy.proxy(new Object[]{url, new Integer(screen)}, this, changeQuickRedirect, false, 1076,
                new Class[]{String.class, int.class}, void.class).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(mUrl) && TextUtils.equals(mUrl, url)) {
            return;
        }
        mUrl = url;
        mCurrentScreen = screen;
        mHeadData = null;
        setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /**
     * 根据当前状态开始、暂停、继续或重新播放
     */
    public void playPause() {
        // Chooses the action from mCurrentState: NORMAL or ERROR prepare the player, PLAYING
        // pauses, PAUSE resumes and AUTO_COMPLETE prepares again. PREPARING and BUFFERING_START do
        // nothing.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1077, new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.i(TAG, "onClick start [" + this.hashCode() + "] ");
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            // The event passed to the listener is 1 when retrying after ERROR and 0 from NORMAL.
            boolean isRetry = mCurrentState == CURRENT_STATE_ERROR;
            prepareMediaPlayer();
            onUserEvent(isRetry ? 1 : 0);
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            /*  暂停  */
            onUserEvent(3);
            LogUtil.d(TAG, "pauseVideo [" + this.hashCode() + "] ");
            // Pausing calls the shared MediaPlayer directly and then moves to PAUSE, where the
            // timer keeps running so the shown position stays current.
            MediaManager.getInstance().mMediaPlayer.pause();
            setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            /*  继续播放   */
            onUserEvent(4);
            onUserEvent(0);
            // Resume reports events 4 and then 0 before restarting the player and moving back to
            // PLAYING.
            MediaManager.getInstance().mMediaPlayer.start();
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            /*    播放完成之后  */
            onUserEvent(2);
            // After auto completion, playback starts again from a new preparation;
            // onAutoCompletion saved progress 0, so onPrepared does not seek.
            prepareMediaPlayer();
        }
    }

    public void onClickPause() {
        // Pause-only counterpart of playPause: it acts only in PLAYING and leaves every other
        // state as it is.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1078, new Class[0], void.class).isSupported) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onUserEvent(3);
            LogUtil.d(TAG, "pauseVideo [" + this.hashCode() + "] ");
            MediaManager.getInstance().mMediaPlayer.pause();
            setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * 准备播放
     */
    public void prepareMediaPlayer() {
        // Stops the other players first, then attaches a new texture view to this container, takes
        // audio focus, keeps the screen on and hands the URL to MediaManager. The view then waits
        // in PREPARING for onPrepared.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1079, new Class[0], void.class).isSupported) {
            return;
        }
        // 这里要准备停止  其他所有的视频播放
        VideoPlayerManager.completeAll();
        LogUtil.d(TAG, "prepareMediaPlayer [" + this.hashCode() + "] ");
        // initTextureView detaches and replaces the shared texture view before addTextureView puts
        // the new one into this container, so it is never added while it still has a parent.
        initTextureView();
        addTextureView();
        // Transient focus is requested with mOnAudioFocusChangeListener; onCompletion abandons it
        // with the same listener.
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // The keep-screen-on flag is cleared again in onCompletion.
        VideoUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MediaManager reads the URL, loop flag and headers from these static fields, so each
        // preparation overwrites what the previous player set.
        MediaManager.sCurrentPlayingUrl = mUrl;
        MediaManager.sCurrentPlayingLoop = mLoop;
        MediaManager.sMapHeaderData = mHeadData;
        // PREPARING clears the progress bar and time texts; onPrepared acts only while the state
        // is still PREPARING.
        setUiWithStateAndScreen(CURRENT_STATE_PREPARING);
        // Recorded last, after the state change, so the NORMAL release check in
        // setUiWithStateAndScreen is not affected during this call.
        VideoPlayerManager.setFirstLayer(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1080, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Start and restart buttons both go through playPause; the fullscreen button toggles
        // fullscreen; a tap on the surface retries only after an error.
        int i = v.getId();
        if (i == R.id.iv_video_player_start || i == R.id.iv_video_player_restart) {
            playPause();
        } else if (i == R.id.iv_video_player_fullscreen) {
            LogUtil.i(TAG, "onClick fullscreen [" + this.hashCode() + "] ");
            // The fullscreen button is ignored once playback has completed.
            if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) return;
            // In the fullscreen copy the button leaves fullscreen through backPress; elsewhere it
            // reports event 7 and opens the copy.
            if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {    /*全屏状态点击播放器*/
                /*quit fullscreen*/
                backPress();
                AppConfigLib.setsVideoIsFullScreen(false);
            } else {
                LogUtil.d(TAG, "toFullscreenActivity [" + this.hashCode() + "] ");
                onUserEvent(7);
                AppConfigLib.setsVideoIsFullScreen(true);
                startWindowFullscreen();
            }
        } else if (i == R.id.fl_surface_container) {
            // Unlike playPause, this retry prepares the player without reporting an event to the
            // listener.
            if (mCurrentState == CURRENT_STATE_ERROR) {
                LogUtil.i(TAG, "onClick surfaceContainer State=Error [" + this.hashCode() + "] ");
                prepareMediaPlayer();
            }
        }
    }

    /**
     * Static time of the last automatic fullscreen switch; OrientationRotate and
     * autoQuitFullscreen ignore sensor changes within 2000 ms of it.
     */
    public static long mLastAutoFullscreenTime = 0;

    /**
     * Fed from onTouch on the surface container; a double tap toggles playback through playPause.
     */
    GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1119,
                    new Class[]{MotionEvent.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            playPause();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1120,
                    new Class[]{MotionEvent.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return super.onDoubleTapEvent(e);
        }
    });

    /**
     * Transient loss pauses the shared player but leaves mCurrentState and the UI as they were;
     * permanent loss calls releaseAllVideos, which does nothing within FULL_SCREEN_NORMAL_DELAY of
     * a fullscreen switch. Other focus changes are ignored.
     */
    public AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (PatchProxy.proxy(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false,
                            1121, new Class[]{int.class}, void.class).isSupported) {
                        return;
                    }
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            try {
                                // isPlaying and pause can throw IllegalStateException when the
                                // player is not in a valid state; it is logged and the focus
                                // change is otherwise dropped.
                                if (MediaManager.getInstance().mMediaPlayer != null
                                        && MediaManager.getInstance().mMediaPlayer.isPlaying()) {
                                    MediaManager.getInstance().mMediaPlayer.pause();
                                }
                            } catch (IllegalStateException e) {
                                LogUtil.e(TAG, e.toString());
                            }
                            LogUtil.d(TAG, "AUDIO_FOCUS_LOSS_TRANSIENT [" + this.hashCode() + "]");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            releaseAllVideos();
                            LogUtil.d(TAG, "AUDIO_FOCUS_LOSS [" + this.hashCode() + "]");
                            break;
                        default:
                            break;
                    }
                }
            };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds every touch on the surface container to the gesture detector and restarts the
        // progress timer when the finger lifts.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 1081,
                new Class[]{View.class, MotionEvent.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (v.getId() == R.id.fl_surface_container) {
            mGestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    startProgressTimer();
                    break;
            }
        }
        // Returns false so the touch is not consumed and the container's click listener still
        // runs.
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In fullscreen the default FrameLayout measurement is used.
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 1082, new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // With both ratios non-zero, this view takes the spec sizes as its measured size and
        // measures child 0 to exactly that size; for example a 1080x607 spec gives a 1080x607
        // child. Other children are not measured by this branch.
        if (mWidthRatio != 0 && mHeightRatio != 0) {
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(specWidth, specHeight);

            int widthSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
            getChildAt(0).measure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Re-measures this view at its current width and height and lays it out at its current bounds;
     * onVideoSizeChanged posts it once after init.
     */
    protected final Runnable measureAndLayout = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1122, new Class[0], void.class).isSupported) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * 初始化视频图层
     */
    public void initTextureView() {
        // The old texture view is detached before the static reference is replaced, so it is not
        // left attached to another container.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1083, new Class[0], void.class).isSupported) {
            return;
        }
        removeTextureView();
        MediaManager.sTextureView = new ResizeTextureView(getContext());
        // MediaManager receives the surface texture callbacks of the new view.
        MediaManager.sTextureView.setSurfaceTextureListener(MediaManager.getInstance());
    }

    /**
     * 添加视频的图层
     */
    public void addTextureView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1084, new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.d(TAG, "addTextureView [" + this.hashCode() + "] ");
        // The texture view fills the container and is centred; ResizeTextureView gets the video
        // size later through onVideoSizeChanged.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // A View can have only one parent, and addView rejects a child that already has one, so
        // the callers detach the shared texture view first.
        mTextureViewContainer.addView(MediaManager.sTextureView, layoutParams);
    }

    public void removeTextureView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1085, new Class[0], void.class).isSupported) {
            return;
        }
        // The saved surface texture is dropped together with the view it belonged to.
        MediaManager.sSavedSurfaceTexture = null;
        if (MediaManager.sTextureView != null && MediaManager.sTextureView.getParent() != null) {
            ((ViewGroup) MediaManager.sTextureView.getParent()).removeView(MediaManager.sTextureView);
        }
    }

    /**
     * 把UI切换到不同状态  {@link #CURRENT_STATE_NORMAL}
     */
    public void setUiWithStateAndScreen(int state) {
        // Records the state first, then runs the side effects for it. NORMAL cancels the timer and
        // releases the shared player if this is the current layer; PREPARING resets progress;
        // PLAYING, BUFFERING_START and PAUSE start the timer; AUTO_COMPLETE and ERROR cancel it.
        // Any other value is only recorded.
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 1086, new Class[]{int.class},
                void.class).isSupported) {
            return;
        }
        mCurrentState = state;
        // The restart icon is hidden on every state change; nothing in this method shows it again.
        mRestartIv.setVisibility(INVISIBLE);
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                if (isCurrentVideoPlayer()) {
                    MediaManager.getInstance().releaseMediaPlayer();
                }
                break;
            case CURRENT_STATE_PREPARING:
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                startProgressTimer();
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                // On completion the bar is filled and the current time text copies the total time
                // text, since the timer no longer updates either.
                mProgressBar.setProgress(100);
                mCurrentTimeTV.setText(mTotalTimeTV.getText());
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                break;
            default:
                break;
        }
    }

    /**
     * 播放进度
     */
    public void startProgressTimer() {
        // Cancels first because a cancelled Timer cannot be reused; a new Timer and task are
        // created and ticks start at once and repeat every 300 ms.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1087, new Class[0], void.class).isSupported) {
            return;
        }
        cancelProgressTimer();
        sUpdateProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        sUpdateProgressTimer.schedule(mProgressTimerTask, 0, 300);
    }

    /**
     * 取消进度
     */
    public void cancelProgressTimer() {
        // Can be called repeatedly: cancelling a Timer or TimerTask that is already cancelled has
        // no further effect.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1088, new Class[0], void.class).isSupported) {
            return;
        }
        if (sUpdateProgressTimer != null) {
            sUpdateProgressTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    public void onPrepared() {
        // Callback for a prepared player. It registers the network receiver, seeks to the
        // requested or saved position and moves to PLAYING.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1089, new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.i(TAG, "onPrepared  [" + this.hashCode() + "] ");
        // A late callback is ignored if the view has left PREPARING, for example after setUp moved
        // it to NORMAL.
        if (mCurrentState != CURRENT_STATE_PREPARING) return;
        registerNetChangeReceiver();
        /*恢复播放进度*/
        if (mSeekToInAdvance != 0) {
            MediaManager.getInstance().mMediaPlayer.seekTo(mSeekToInAdvance);
            mSeekToInAdvance = 0;
        } else {
            // Saved progress is looked up by URL and 0 means nothing saved: with mSeekToInAdvance
            // 0 and 15000 saved, playback starts at 15000 ms.
            int position = VideoUtils.getSavedProgress(getContext(), mUrl);
            if (position != 0) {
                MediaManager.getInstance().mMediaPlayer.seekTo(position);
            }
        }
        startProgressTimer();
        setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
    }

    public void clearFullscreenLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1090, new Class[0], void.class).isSupported) {
            return;
        }
        // Removes the fullscreen copy, found by FULLSCREEN_ID, from the activity content view if
        // there is one.
        ViewGroup vp = (ViewGroup) (VideoUtils.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        View oldF = vp.findViewById(FULLSCREEN_ID);
        if (oldF != null) {
            vp.removeView(oldF);
        }
    }

    public void onAutoCompletion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1091, new Class[0], void.class).isSupported) {
            return;
        }
        // Asks the runtime for a garbage collection before the completion handling.
        Runtime.getRuntime().gc();
        LogUtil.i(TAG, "onAutoCompletion  [" + this.hashCode() + "] ");
        // Reports event 6, then moves to AUTO_COMPLETE, which fills the progress bar and stops the
        // timer.
        onUserEvent(6);
        cancelProgressTimer();
        setUiWithStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        /*退出全屏*/
        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            // Leaving fullscreen here goes through backPress, so it does nothing within
            // FULL_SCREEN_NORMAL_DELAY of a fullscreen switch.
            backPress();
        }
        // Progress 0 is stored so the next onPrepared for this URL does not seek.
        VideoUtils.saveProgress(getContext(), mUrl, 0);
    }

    public void onCompletion() {
        // Tears down playback for this view: saves the position, releases the player through
        // NORMAL, detaches the texture view and undoes the window changes made in
        // prepareMediaPlayer and startWindowFullscreen.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1092, new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.i(TAG, "onCompletion  [" + this.hashCode() + "] ");
        //save position
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            // The position is saved only from PLAYING or PAUSE and only when non-zero, so a stop
            // during preparation does not overwrite the saved progress.
            int position = getCurrentPositionWhenPlaying();
            if (position != 0) {
                VideoUtils.saveProgress(getContext(), mUrl, position);
            }
        }
        cancelProgressTimer();
        // NORMAL also releases the shared player, but only when this view is the current layer.
        setUiWithStateAndScreen(CURRENT_STATE_NORMAL);

        // The texture view is removed from this container only; if it sits in a fullscreen copy,
        // clearFullscreenLayout removes that copy next.
        mTextureViewContainer.removeView(MediaManager.sTextureView);
        // The stored video size is reset so the next video does not start with the old dimensions.
        MediaManager.getInstance().mCurrentVideoWidth = 0;
        MediaManager.getInstance().mCurrentVideoHeight = 0;

        AudioManager mAudioManager =
                (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        VideoUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearFullscreenLayout();
        // The activity is put back to portrait in every case, including when it was not in
        // fullscreen.
        VideoUtils.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both static references are cleared, so the next prepareMediaPlayer builds a new texture
        // view.
        MediaManager.sTextureView = null;
        MediaManager.sSavedSurfaceTexture = null;
    }

    /**
     * 这个视频在当前的VideoPlayer里面播放
     */
    public void playOnThisVideoPlayer() {
        // Moves playback from the second layer back into this view: copies its state, removes it,
        // applies the state here and attaches the texture view.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1093, new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.i(TAG, "playOnThisVideoPlayer  [" + this.hashCode() + "] ");
        // The state must be read before clearFloatScreen, because clearFloatScreen sets the second
        // layer to null.
        mCurrentState = VideoPlayerManager.getSecondLayer().mCurrentState;
        clearFloatScreen();
        // Applying the copied state also restarts the progress timer when that state is PLAYING,
        // PAUSE or BUFFERING_START.
        setUiWithStateAndScreen(mCurrentState);
        addTextureView();
    }

    public void clearFloatScreen() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1094, new Class[0], void.class).isSupported) {
            return;
        }
        // Forces portrait, then detaches the texture view from the current layer's container and
        // removes that player from the content view.
        VideoUtils.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        VideoPlayerBase currentJcvd = VideoPlayerManager.getCurrentLayer();
        currentJcvd.mTextureViewContainer.removeView(MediaManager.sTextureView);

        ViewGroup vp = (ViewGroup) (VideoUtils.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        vp.removeView(currentJcvd);
        // Clearing the second layer is what makes backPress, release and the layer checks treat
        // fullscreen as closed.
        VideoPlayerManager.setSecondLayer(null);
    }

    public void onError(int what, int extra) {
        // Errors whose what code is 38 or -38 are logged and otherwise ignored. Any other code
        // moves to ERROR, releases the shared player if this is the current layer and reports
        // event 1.
        if (PatchProxy.proxy(new Object[]{new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 1095,
                new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        LogUtil.e(TAG, "onError " + what + " - " + extra + " [" + this.hashCode() + "] ");
        if (what != 38 && what != -38) {
            setUiWithStateAndScreen(CURRENT_STATE_ERROR);
            if (isCurrentVideoPlayer()) {
                MediaManager.getInstance().releaseMediaPlayer();
            }
            onUserEvent(1);
        }
    }

    public void onInfo(int what, int extra) {
        // Tracks buffering: start saves the state in use and shows BUFFERING_START; end restores
        // the saved state.
        if (PatchProxy.proxy(new Object[]{new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 1096,
                new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        LogUtil.d(TAG, "onInfo what - " + what + " extra - " + extra);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            /*在缓冲*/
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) return;
            // Only the first start of a buffering period is saved, because a repeated start
            // returns early; this keeps BUFFERING_START from being saved as the state to restore.
            BACKUP_PLAYING_BUFFERING_STATE = mCurrentState;
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
            LogUtil.d(TAG, "MEDIA_INFO_BUFFERING_START");
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            /*结束缓冲*/
            if (BACKUP_PLAYING_BUFFERING_STATE != -1) {
                // Example: PLAYING (2) gets a start, so the backup becomes 2 and the state 3; the
                // end sets the state back to 2 and the backup to -1. The backup is static and
                // shared by all instances.
                setUiWithStateAndScreen(BACKUP_PLAYING_BUFFERING_STATE);
                BACKUP_PLAYING_BUFFERING_STATE = -1;
            }
            LogUtil.d(TAG, "MEDIA_INFO_BUFFERING_END");
        }
    }

    /**
     * Empty hook; seeking changes no state in this class.
     */
    public void onSeekComplete() {
    }

    public void onVideoSizeChanged() {
        // Passes the player's video size to the shared texture view, which must exist at this
        // point.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1097, new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.i(TAG, "onVideoSizeChanged  [" + this.hashCode() + "] ");
        MediaManager.sTextureView.setVideoSize(MediaManager.getInstance().getVideoSize());
        // Only the first size change after init posts measureAndLayout, so later size changes rely
        // on ResizeTextureView alone.
        if (mIsFirstInit) {
            mIsFirstInit = false;
            post(measureAndLayout);
        }
    }

    /**
     * Left empty: seeking is done once, when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While dragging, timer updates stop and every ancestor is told not to intercept touches,
        // so a scrolling parent cannot take over the drag.
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 1098, new Class[]{SeekBar.class},
                void.class).isSupported) {
            return;
        }
        LogUtil.i(TAG, "bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
        mTouchingProgressBar = true;
        cancelProgressTimer();
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Undoes the drag setup, reports event 5 and then seeks, but only from PLAYING or PAUSE.
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 1099, new Class[]{SeekBar.class},
                void.class).isSupported) {
            return;
        }
        LogUtil.i(TAG, "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
        mTouchingProgressBar = false;
        onUserEvent(5);
        startProgressTimer();
        // Every ancestor is allowed to intercept touches again, mirroring onStartTrackingTouch.
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        if (mCurrentState != CURRENT_STATE_PLAYING &&
                mCurrentState != CURRENT_STATE_PAUSE) return;
        // The bar holds a percentage: progress 40 with a duration of 120000 ms gives 40 * 120000 /
        // 100 = 48000 ms.
        int time = seekBar.getProgress() * getDuration() / 100;
        MediaManager.getInstance().mMediaPlayer.seekTo(time);
        LogUtil.i(TAG, "seekTo " + time + " [" + this.hashCode() + "] ");
    }

    /**
     * 退出全屏，主要用于返回键
     *
     * @return 当前状态是全屏返回全屏并返回true，否则返回false
     */
    public boolean backPress() {
        // Returns true when it closed a fullscreen view, false when there was none or the last
        // switch was less than FULL_SCREEN_NORMAL_DELAY ago, in which case the caller handles the
        // back key itself.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1100, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        LogUtil.i(TAG, "backPress");
        if ((System.currentTimeMillis() - sClickQuitFullscreenTime) < FULL_SCREEN_NORMAL_DELAY) {
            return false;
        }
        // With a second layer (the copy from startWindowFullscreen), it reports event 8 when the
        // copy is fullscreen or 10 otherwise, then moves playback back to the first layer.
        if (VideoPlayerManager.getSecondLayer() != null) {
            sClickQuitFullscreenTime = System.currentTimeMillis();
            VideoPlayerBase secJcvd = VideoPlayerManager.getSecondLayer();

            secJcvd.onUserEvent(secJcvd.mCurrentScreen == SCREEN_WINDOW_FULLSCREEN ? 8 : 10);

            VideoPlayerManager.getFirstLayer().playOnThisVideoPlayer();
            return true;
        } else if (VideoPlayerManager.getFirstLayer() != null
                && (VideoPlayerManager.getFirstLayer().mCurrentScreen == SCREEN_WINDOW_FULLSCREEN)) {
            // Otherwise, if the first layer is itself fullscreen, its state is set directly
            // (without any UI update), it is removed from the content view, the player is released
            // and the first layer is cleared.
            sClickQuitFullscreenTime = System.currentTimeMillis();
            VideoPlayerManager.getCurrentLayer().mCurrentState = CURRENT_STATE_NORMAL;
            VideoPlayerManager.getFirstLayer().clearFloatScreen();
            MediaManager.getInstance().releaseMediaPlayer();
            VideoPlayerManager.setFirstLayer(null);
            return true;
        }
        return false;
    }

    /**
     * 移上去到全屏，并且处理全屏逻辑
     */
    public void startWindowFullscreen() {
        // Switches to sensor landscape and opens a copy of this player over the whole content
        // view. The copy plays the same shared texture view and is recorded as the second layer.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1101, new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.i(TAG, "startWindowFullscreen  [" + this.hashCode() + "] ");
        VideoUtils.getActivity(getContext()).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        /*前进全屏*/
        ViewGroup vp = (ViewGroup) (VideoUtils.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        // An old copy with FULLSCREEN_ID is removed first, so only one fullscreen copy exists at a
        // time.
        View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }
        // The shared texture view leaves this container so addTextureView can put it into the
        // copy.
        mTextureViewContainer.removeView(MediaManager.sTextureView);
        try {
            // getConstructor finds only public constructors, so the subclass needs a public
            // (Context) constructor; any failure is logged and no copy is added.
            Constructor<VideoPlayerBase> constructor =
                    (Constructor<VideoPlayerBase>) VideoPlayerBase.this.getClass().getConstructor(Context.class);
            VideoPlayerBase videoPlayer = constructor.newInstance(getContext());
            videoPlayer.setId(FULLSCREEN_ID);
            vp.addView(videoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The new copy has an empty URL, so setUp always accepts it and passes through NORMAL
            // before the state copied from this view is applied.
            videoPlayer.setUp(mUrl, SCREEN_WINDOW_FULLSCREEN);
            videoPlayer.setUiWithStateAndScreen(mCurrentState);
            videoPlayer.addTextureView();
            // The copy is recorded as the second layer only after setUp and the state change.
            VideoPlayerManager.setSecondLayer(videoPlayer);
            // Stamping the time starts the FULL_SCREEN_NORMAL_DELAY window during which backPress,
            // release and releaseAllVideos do nothing.
            sClickQuitFullscreenTime = System.currentTimeMillis();
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 获取当前播放视频位置
     */
    public int getCurrentPositionWhenPlaying() {
        // Reads the player position only in PLAYING, PAUSE or BUFFERING_START; any other state, or
        // an IllegalStateException from the player, gives 0.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1102, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int position = 0;
        if (mCurrentState == CURRENT_STATE_PLAYING ||
                mCurrentState == CURRENT_STATE_PAUSE ||
                mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            try {
                position = MediaManager.getInstance().mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, e.toString());
                return position;
            }
        }
        return position;
    }

    /**
     * 获取视频长度
     */
    public int getDuration() {
        // Returns the player's duration in milliseconds, or 0 when the player throws
        // IllegalStateException.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1103, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            return MediaManager.getInstance().mMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, e.toString());
        }
        return 0;
    }

    /**
     * 设置播放进度与当前时间
     */
    public void setProgressAndText() {
        // Called on each timer tick. Example: position 30000 ms and duration 120000 ms give 30000
        // * 100 / 120000 = 25 percent.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1104, new Class[0], void.class).isSupported) {
            return;
        }
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // A duration of 0 is replaced by 1 to avoid dividing by zero.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        // A progress of 0 never moves the bar, and neither does a tick during a drag; a position
        // of 0 likewise leaves the current time text unchanged.
        if (!mTouchingProgressBar && progress != 0) {
            mProgressBar.setProgress(progress);
        }
        if (position != 0) {
            mCurrentTimeTV.setText(VideoUtils.stringForTime(position));
        }
        mTotalTimeTV.setText(VideoUtils.stringForTime(duration));
    }

    /**
     * 设置缓冲进度
     */
    public void setBufferProgress(int percent) {
        // A 0 percent report is ignored so it cannot clear the buffered progress;
        // resetProgressAndTime is what clears it.
        if (PatchProxy.proxy(new Object[]{new Integer(percent)}, this, changeQuickRedirect, false, 1105, new Class[]{int.class},
                void.class).isSupported) {
            return;
        }
        if (percent != 0) mProgressBar.setSecondaryProgress(percent);
    }

    /**
     * 设置播放进度与抹去当前时间
     */
    public void resetProgressAndTime() {
        // Used when entering PREPARING: both bar values and both time texts go back to zero.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1106, new Class[0], void.class).isSupported) {
            return;
        }
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mCurrentTimeTV.setText(VideoUtils.stringForTime(0));
        mTotalTimeTV.setText(VideoUtils.stringForTime(0));
    }

    public void release() {
        // Releases every video only when this view's URL is the one playing and the last
        // fullscreen switch was more than FULL_SCREEN_NORMAL_DELAY ago.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1107, new Class[0], void.class).isSupported) {
            return;
        }
        if (mUrl.equals(MediaManager.sCurrentPlayingUrl)
                && (System.currentTimeMillis() - sClickQuitFullscreenTime) > FULL_SCREEN_NORMAL_DELAY) {
            /* 处于全屏时不释放 */
            boolean noFullscreen =
                    (VideoPlayerManager.getSecondLayer() == null ||
                            VideoPlayerManager.getSecondLayer().mCurrentScreen != SCREEN_WINDOW_FULLSCREEN);
            // Together with noFullscreen this blocks release while a fullscreen copy is showing or
            // while the first layer is itself fullscreen, and allows it in every other case.
            boolean noFloatScreen =
                    (VideoPlayerManager.getSecondLayer() != null ||
                            VideoPlayerManager.getFirstLayer() == null ||
                            VideoPlayerManager.getFirstLayer().mCurrentScreen != SCREEN_WINDOW_FULLSCREEN);
            if (noFullscreen && noFloatScreen) {
                LogUtil.d(TAG, "release [" + this.hashCode() + "]");
                releaseAllVideos();
            }
        }
    }

    /**
     * 当前播放的视频是不是这个视频
     */
    public boolean isCurrentVideoPlayer() {
        // Compares by identity with VideoPlayerManager's current layer; with no current layer the
        // result is false.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1108, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return VideoPlayerManager.getCurrentLayer() != null
                && VideoPlayerManager.getCurrentLayer() == this;
    }

    /**
     * 当前播放的视频url是不是这个视频url
     */
    public boolean isCurrentPlayingUrl() {
        // Compares by string with the URL last handed to MediaManager, so two views with the same
        // URL both return true.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1109, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mUrl.equals(MediaManager.sCurrentPlayingUrl);
    }

    public static void releaseAllVideos() {
        // Static; does nothing within FULL_SCREEN_NORMAL_DELAY of a fullscreen switch, otherwise
        // completes all players through VideoPlayerManager and releases the shared player.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1110, new Class[0], void.class).isSupported) {
            return;
        }
        if ((System.currentTimeMillis() - sClickQuitFullscreenTime) > FULL_SCREEN_NORMAL_DELAY) {
            LogUtil.d(TAG, "releaseAllVideos");
            VideoPlayerManager.completeAll();
            MediaManager.getInstance().releaseMediaPlayer();
        }
    }

    public void setUserActionListener(IUserActionListener userActionListener) {
        this.sUserActionListener = userActionListener;
    }

    public void onUserEvent(int type) {
        // Forwards the event type with this view's URL and screen mode, only while a listener is
        // set and this view is the current layer.
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1111, new Class[]{int.class},
                void.class).isSupported) {
            return;
        }
        if (sUserActionListener != null && isCurrentVideoPlayer()) {
            sUserActionListener.onActionEvent(type, mUrl, mCurrentScreen);
        }
    }

    public static void clearSavedProgress(Context context, String url) {
        // Delegates to VideoUtils to drop the saved position for this URL.
        if (PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 1112,
                new Class[]{Context.class, String.class}, void.class).isSupported) {
            return;
        }
        VideoUtils.clearSavedProgress(context, url);
    }

    /**
     * Turns accelerometer readings into a screen angle in degrees and calls OrientationRotate with
     * landscape or portrait.
     */
    public static class OrientationSensorListener implements SensorEventListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final int DATA_X = 0;
        private static final int DATA_Y = 1;
        private static final int DATA_Z = 2;

        private static final int ORIENTATION_UNKNOWN = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 1124,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            // The three axes are negated before the angle is worked out.
            float x = -values[DATA_X];
            float y = -values[DATA_Y];
            float z = -values[DATA_Z];
            // This is the squared length in the x-y plane; an angle is computed only when it is at
            // least a quarter of z squared, otherwise the orientation stays ORIENTATION_UNKNOWN
            // and no branch below matches.
            float magnitude = x * x + y * y;
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                // The arctangent is converted from radians to degrees. Example: values {-9.8, 0,
                // 0} give x 9.8, y 0, angle 0 and orientation 90, which is landscape.
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // 90 minus the angle can fall outside 0 to 359, so the loops below bring it back
                // into that range.
                orientation = 90 - Math.round(angle);
                /*归一化*/
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // Bands of 45 to 135 and 225 to 315 degrees mean landscape, the rest mean portrait;
            // the exact boundaries 0, 45, 135, 225 and 315 match no band and trigger nothing.
            if (orientation > 45 && orientation < 135) {
                OrientationRotate(SENSOR_LANDSCAPE);

            } else if (orientation > 135 && orientation < 225) {
                OrientationRotate(SENSOR_PORTRAIT);
            } else if (orientation > 225 && orientation < 315) {
                OrientationRotate(SENSOR_LANDSCAPE);
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                OrientationRotate(SENSOR_PORTRAIT);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    private int getSensorSetting() {
        // Reads the system auto-rotate setting (1 when on, 0 when off) and returns 0 when the
        // setting is missing.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1113, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int flag = 0;
        try {
            flag = Settings.System.getInt(VideoUtils.getActivity(getContext()).getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static void OrientationRotate(int type) {
        // Static entry from the sensor listener: it does nothing within 2000 ms of the last
        // automatic fullscreen or when there is no current layer.
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, null, changeQuickRedirect, true, 1114,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        if ((System.currentTimeMillis() - mLastAutoFullscreenTime) < 2000) return;
        if (VideoPlayerManager.getCurrentLayer() == null) return;
        if (type == SENSOR_LANDSCAPE) {
            // The time is stamped after asking for fullscreen, even when autoFullscreen declines
            // because its conditions are not met.
            VideoPlayerManager.getCurrentLayer().autoFullscreen();
            mLastAutoFullscreenTime = System.currentTimeMillis();
        } else if (type == SENSOR_PORTRAIT) {
            VideoPlayerManager.getCurrentLayer().autoQuitFullscreen();
        }
    }

    public void autoQuitFullscreen() {
        // Leaves fullscreen only when more than 2000 ms have passed since the last automatic
        // switch and this view is the current layer, playing and fullscreen; it stamps the time
        // before calling backPress.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1115, new Class[0], void.class).isSupported) {
            return;
        }
        if ((System.currentTimeMillis() - mLastAutoFullscreenTime) > 2000
                && isCurrentVideoPlayer()
                && mCurrentState == CURRENT_STATE_PLAYING
                && mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            mLastAutoFullscreenTime = System.currentTimeMillis();
            backPress();
        }
    }

    public void autoFullscreen() {
        // Only the current layer, while playing and not already fullscreen, opens the fullscreen
        // copy; startWindowFullscreen also requests sensor landscape.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1116, new Class[0], void.class).isSupported) {
            return;
        }
        if (isCurrentVideoPlayer()
                && mCurrentState == CURRENT_STATE_PLAYING
                && mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) {
            VideoUtils.getActivity(getContext()).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            startWindowFullscreen();
        }
    }

    public void registerNetChangeReceiver(){
        // Called from onPrepared, so each successful preparation registers mNetChangeReceiver for
        // connectivity broadcasts.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1117, new Class[0], void.class).isSupported) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mNetChangeReceiver, filter);
    }

    public void unRegisterNetChangeReceiver(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1118, new Class[0], void.class).isSupported) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is logged.
        try{
            getContext().unregisterReceiver(mNetChangeReceiver);
        }catch (Exception e){
            LogUtil.e("NetChangeManager", "unregister net change receiver :{}", e);
        }
    }

    /**
     * On a connectivity broadcast, shows a long toast only when the network is neither Wi-Fi nor
     * absent.
     */
    private BroadcastReceiver mNetChangeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 1123,
                    new Class[]{Context.class, Intent.class}, void.class).isSupported) {
                return;
            }
            String action = intent.getAction();
            if (action == null) return;
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) return;
            if (NetWorkUtils.getNetworkType(getContext().getApplicationContext()) == NetType.NET_WIFI
                || NetWorkUtils.getNetworkType(getContext().getApplicationContext()) == NetType.NET_NO) {
                return;
            }
            /*非wifi网络*/
            DialogUtil.showLongPromptToast(getContext(), getContext().getApplicationContext()
                    .getString(R.string.video_player_tips_toast_no_wifi));
        }
    };

    /**
     * Runs on the Timer thread: it reads mCurrentState there and posts setProgressAndText through
     * mHandler only while playing, paused or buffering.
     */
    public class ProgressTimerTask extends TimerTask {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1125, new Class[0], void.class).isSupported) {
                return;
            }
            // Ticks in other states post nothing, so the texts keep their last values until the
            // timer is cancelled.
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                mHandler.post(new Runnable() {
                    // The posted Runnable has its own static patch redirect, like the other inner
                    // classes.
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1126, new Class[0], void.class).isSupported) {
                            return;
                        }
                        setProgressAndText();
                    }
                });
            }
        }
    }
}
