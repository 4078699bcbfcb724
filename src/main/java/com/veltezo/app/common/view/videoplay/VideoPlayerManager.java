/*
 * Holds two static player slots, first and second layer, that any code can read or replace;
 * getCurrentLayer picks the second when set, and completeAll ends and clears both.
 */
package com.veltezo.app.common.view.videoplay;

/**
 * 全屏播放与正常播放切换的管理器
 */

public class VideoPlayerManager {

    public static VideoPlayerBase sFirstLayerVideoPlayer;

    public static VideoPlayerBase sSecondLayerVideoPlayer;

    public static void setFirstLayer(VideoPlayerBase videoPlayer) {
        sFirstLayerVideoPlayer = videoPlayer;
    }

    public static void setSecondLayer(VideoPlayerBase videoPlayer) {
        sSecondLayerVideoPlayer = videoPlayer;
    }

    public static VideoPlayerBase getFirstLayer() {
        return sFirstLayerVideoPlayer;
    }

    public static VideoPlayerBase getSecondLayer() {
        return sSecondLayerVideoPlayer;
    }

    /**
     * With both slots null this returns null.
     */
    public static VideoPlayerBase getCurrentLayer() {
        if (VideoPlayerManager.getSecondLayer() != null) {
            return VideoPlayerManager.getSecondLayer();
        }
        return VideoPlayerManager.getFirstLayer();
    }

    public static void completeAll() {
        if (sSecondLayerVideoPlayer != null) {
            // The second layer completes before the first; each slot is nulled after onCompletion,
            // so getCurrentLayer returns null until a player is set again.
            sSecondLayerVideoPlayer.onCompletion();
            sSecondLayerVideoPlayer = null;
        }

        if (sFirstLayerVideoPlayer != null) {
            sFirstLayerVideoPlayer.onCompletion();
            sFirstLayerVideoPlayer = null;
        }
    }
}
