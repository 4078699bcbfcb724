/*
 * Resets the app to a logged-out state by clearing stored user info, resetting AppConfigLib fields
 * and the push message count, then posting a NotificationRequest on the default EventBus.
 */
package com.veltezo.app.flutter.presenter

import android.content.Context
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.PushUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.event.NotificationRequest
import de.greenrobot.event.EventBus

class TNFlutterActivityPresenter{
    /**
     * 退出登录事件
     */
    fun logoutEvent(context: Context?) {
        // A null context only skips clearing preferences; the config reset and event still run.
        if(context != null){
            SharedPreferenceUtil.setSharedPreferences("key_login_user_info", "", context)
        }
        AppConfigLib.setLogin(false)
        AppConfigLib.setPhoneNumber("")
        AppConfigLib.setRealName("")

        AppConfigLib.setUserId("")
        AppConfigLib.setPartner(37947)
        PushUtil.setMessageCount(-1)

        val eventBusRequest = NotificationRequest()
        eventBusRequest.notifName = "TNToolBarItemBadgeViewControlFourth"
        EventBus.getDefault().post(eventBusRequest)
    }
}
