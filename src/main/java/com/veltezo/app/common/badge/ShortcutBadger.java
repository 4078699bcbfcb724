/*
 * Sets an unread-count badge on a notification, only when the device manufacturer string matches
 * the one checked (case-insensitively), by reflection: it reads the notification's declared
 * extraNotification field and invokes that object's setMessageCount(int) with the count.
 * PatchProxy is consulted first with the static changeQuickRedirect, and a supported result ends
 * the call before the notification is touched.
 */
package com.veltezo.app.common.badge;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Shortcut Badger
 * */
public class ShortcutBadger {
    private static final String LOG_TAG = ShortcutBadger.class.getSimpleName();
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 给小米推送加上角标
     * @param context Application Context
     * @param notification Notification 通知
     * @param unreadCount 未读数
     */
    public static void applyNotification(Context context, Notification notification, int unreadCount) {
        if(PatchProxy.proxy(new Object[]{context, notification, new Integer(unreadCount)}, null,
                changeQuickRedirect, true, 491, new Class[]{Context.class, Notification.class, int.class}, Void.TYPE).isSupported){
            return;
        }
        // MIUI
        if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            // A missing field or method, a null field value or a failed invoke is caught here and
            // only logged, so the notification is still posted without a badge.
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");

                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount",
                        int.class);
                method.invoke(extraNotification, unreadCount);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Unable to execute badge", e);
            }
        }
    }
}
