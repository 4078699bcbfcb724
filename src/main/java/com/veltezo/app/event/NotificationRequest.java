/*
 * Fills in a notification name and its params, then posts this same object on the default EventBus
 * so subscribers receive both fields.
 */
package com.veltezo.app.event;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.event.EventBus;

/**
 * 通知请求，通过EventBus发送；params为空时使用"{}"
 */
public class NotificationRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String notifName;
    public String params;

    public void sendNotificationRequest(String key, String value) {
        // When PatchProxy reports the call as supported through changeQuickRedirect, the body is
        // skipped and nothing is posted.
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 1340, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        notifName = key;
        // A null or empty value becomes "{}", so params is never empty when posted.
        if (TextUtils.isEmpty(value)) {
            params = "{}";
        } else {
            params = value;
        }
        EventBus.getDefault().post(this);
    }
}
