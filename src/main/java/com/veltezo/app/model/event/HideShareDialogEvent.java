/*
 * Carries no data, so receivers react to the event type alone.
 */
package com.veltezo.app.model.event;

/**
 * 隐藏分享弹窗事件
 */
public class HideShareDialogEvent implements BaseEvent {
    public HideShareDialogEvent() {
    }
}
