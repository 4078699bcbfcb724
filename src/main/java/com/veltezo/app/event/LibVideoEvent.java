/*
 * Event reporting whether playback is full screen, fixed at construction.
 */
package com.veltezo.app.event;

public class LibVideoEvent extends LibBaseEvent {
	public boolean isFullScreen;

    /**
     * constructor
     * @param isFullScreen 当前是否在播放全屏
     */
    public LibVideoEvent(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }
}
