package com.veltezo.app.common.view.videoplay;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.veltezo.app.Utils.LogUtil;

import java.util.Map;

/**
 * 全局唯一的视频播放器: one MediaPlayer shared by every VideoPlayerBase. Once the shared texture view's surface is
 * ready it plays sCurrentPlayingUrl (with sMapHeaderData, looping if sCurrentPlayingLoop) and reports each player
 * event, on the main thread, to VideoPlayerManager's current layer.
 */
public class MediaManager implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "MediaManager";

    public static String sCurrentPlayingUrl;
    public static boolean sCurrentPlayingLoop;
    public static Map<String, String> sMapHeaderData;
    public static ResizeTextureView sTextureView;
    public static SurfaceTexture sSavedSurfaceTexture;

    private static MediaManager sInstance;

    public MediaPlayer mMediaPlayer = new MediaPlayer();
    public int mCurrentVideoWidth = 0;
    public int mCurrentVideoHeight = 0;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Surface mSurface;

    public static synchronized MediaManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaManager();
        }
        return sInstance;
    }

    /**
     * The size reported by the player, or null before it has one.
     */
    public Point getVideoSize() {
        if (mCurrentVideoWidth != 0 && mCurrentVideoHeight != 0) {
            return new Point(mCurrentVideoWidth, mCurrentVideoHeight);
        }
        return null;
    }

    /**
     * Starts a fresh player for the current URL on the given surface.
     */
    void prepare(SurfaceTexture surfaceTexture) {
        mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        mCurrentVideoWidth = 0;
        mCurrentVideoHeight = 0;
        try {
            mMediaPlayer.setLooping(sCurrentPlayingLoop);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setDataSource(sTextureView.getContext(), Uri.parse(sCurrentPlayingUrl), sMapHeaderData);
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = new Surface(surfaceTexture);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, "prepare failed", e);
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void releaseMediaPlayer() {
        mMediaPlayer.release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mMediaPlayer = new MediaPlayer();
        mCurrentVideoWidth = 0;
        mCurrentVideoHeight = 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A texture view re-attached for the same video (e.g. into the fullscreen copy) takes the surface back.
        if (sSavedSurfaceTexture == null) {
            sSavedSurfaceTexture = surfaceTexture;
            prepare(surfaceTexture);
        } else {
            sTextureView.setSurfaceTexture(sSavedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Kept while a saved texture is to be reused.
        return sSavedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        toCurrentLayer(new LayerCall() {
            public void on(VideoPlayerBase layer) {
                layer.onPrepared();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        toCurrentLayer(new LayerCall() {
            public void on(VideoPlayerBase layer) {
                layer.onAutoCompletion();
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        toCurrentLayer(new LayerCall() {
            public void on(VideoPlayerBase layer) {
                layer.setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        toCurrentLayer(new LayerCall() {
            public void on(VideoPlayerBase layer) {
                layer.onSeekComplete();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        toCurrentLayer(new LayerCall() {
            public void on(VideoPlayerBase layer) {
                layer.onError(what, extra);
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        toCurrentLayer(new LayerCall() {
            public void on(VideoPlayerBase layer) {
                layer.onInfo(what, extra);
            }
        });
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mCurrentVideoWidth = width;
        mCurrentVideoHeight = height;
        toCurrentLayer(new LayerCall() {
            public void on(VideoPlayerBase layer) {
                layer.onVideoSizeChanged();
            }
        });
    }

    private interface LayerCall {
        void on(VideoPlayerBase layer);
    }

    private void toCurrentLayer(final LayerCall call) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerBase layer = VideoPlayerManager.getCurrentLayer();
                if (layer != null) {
                    call.on(layer);
                }
            }
        });
    }
}
