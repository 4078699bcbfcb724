/*
 * Keeps the app's session and login state in global config and shared preferences. checkSession2
 * uses the stored access time to decide whether a new session is needed. If it is, it runs
 * SessionLoader with SessionCheckCallback, which saves a valid session id, refreshes the access
 * time and updates the login state. Both the no-request path and the callback's paths set
 * AppConfig.sInitialSessionCheckFinished. restoreSession is also called by SessionLoader before
 * every session request.
 */
package com.veltezo.tweeker.util

import android.content.Context
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.PushUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.model.event.LoginEvent
import com.veltezo.tweeker.TweekerApplication
import com.veltezo.tweeker.common.ApiConfig
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.loader.SessionLoader
import com.veltezo.tweeker.model.session.SessionData
import com.veltezo.tweeker.model.session.ToggleBindUserIdTokenInputInfo
import de.greenrobot.event.EventBus

object SessionManager {

    private val TAG = SessionManager::class.java.simpleName

    /**
     * Key in PREFERENCE_NAME_USER holding the epoch-millisecond time a valid session id was last
     * received. SessionCheckCallback writes it and isSessionExpired reads it.
     */
    private val accessTimeKey = "session_access_time"

    /**
     * 检查会话可用性
     */
    fun checkSession2() {
        // A fresh session skips the network call but still marks the initial check as finished.
        if (!isSessionExpired()) {
            AppConfig.sInitialSessionCheckFinished = true
            return
        }

        LogUtil.i(TAG, "checkSession()")
        val sessionLoader = SessionLoader(AppConfigLib.getContext())
        sessionLoader.setListener(SessionCheckCallback())
        sessionLoader.beginSession()
    }

    /**
     * 判断会话是否过期
     *
     * @return 会话是否过期
     */
    private fun isSessionExpired(): Boolean {
        // Debug mode always treats the session as expired, so every check starts a new session.
        if (AppConfig.isDebugMode()) {
            return true
        }

        val currentTime = System.currentTimeMillis()
        // A missing timestamp defaults to 0, which is always older than the limit, so a first run
        // counts as expired. The limit is 8*60*60*1000 = 28,800,000 ms.
        val accessTime = SharedPreferenceUtil.getSharedPreferences(
                "PREFERENCE_NAME_USER", accessTimeKey, AppConfigLib.getContext(), 0L)
        // 会话超过8小时，则认为是过期的
        return currentTime - accessTime > 8 * 60 * 60 * 1000
    }

    /**
     * 从SP恢复会话
     *
     * @param context 上下文
     */
    fun restoreSession(context: Context) {
        val SP = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE)
        val userSP = context.getSharedPreferences("PREFERENCE_NAME_USER", Context.MODE_PRIVATE)
        // Defaults to "0" when no id is stored, the same value SessionCheckCallback refuses to
        // save.
        val sessionId = userSP.getString("KEY_SESSION_ID", "0")
        // The login flag is read from AppConfigLib and written straight back, so it is unchanged.
        // Only the session id, phone number and name come from preferences.
        val isLogin = AppConfigLib.isLogin()
        val phoneNum = SP.getString("phone_number", "")
        val realName = SP.getString("real_name", "")

        AppConfigLib.setSessionId(sessionId)
        AppConfigLib.setLogin(isLogin)
        AppConfigLib.setPhoneNumber(phoneNum)
        AppConfigLib.setRealName(realName)
    }

    /**
     * 清除会话信息
     */
    fun clearSession() {
        // Resets the login fields and the partner value but leaves the session id as it is.
        AppConfigLib.setLogin(false)
        AppConfigLib.setPhoneNumber("")
        AppConfigLib.setRealName("")
        AppConfigLib.setUserId("")
        AppConfigLib.setPartner(37947)
        PushUtil.setMessageCount(-1)
    }

    /**
     * 更新登录状态
     *
     * @param context      上下文
     * @param isLogin      是否已登录
     * @param phoneNumber  手机号
     * @param realName     真实姓名
     */
    fun updateLoginState(context: Context, isLogin: Boolean, phoneNumber: String, realName: String) {
        // The event carries the arguments as given, including empty strings that are not written
        // to AppConfig below.
        EventBus.getDefault().post(LoginEvent(isLogin, phoneNumber, realName))

        AppConfig.setLogin(isLogin)
        // When logged in, an empty phone number or name keeps the existing value.
        // SessionCheckCallback relies on this by passing empty strings.
        if (isLogin) {
            // 若手机号和真实姓名不为空则更新数据
            if (!StringUtil.isNullOrEmpty(phoneNumber)) {
                AppConfig.setPhoneNumber(phoneNumber)
            }
            if (!StringUtil.isNullOrEmpty(realName)) {
                AppConfig.setRealName(realName)
            }
        } else {
            // Logging out always blanks both fields.
            AppConfig.setPhoneNumber("")
            AppConfig.setRealName("")
        }
    }

    /**
     * 执行userId+token绑定/解绑操作
     */
    fun toggleBindUserIdToken() {
        val toggleBindUserIdTokenInfo = ToggleBindUserIdTokenInputInfo()
        toggleBindUserIdTokenInfo.sessionID = AppConfig.getSessionId()
        toggleBindUserIdTokenInfo.token = AppConfig.getToken()

        val toggleBindUserIdTokenCallback = ToggleBindCallback()
        // ToggleBindCallback discards the outcome, so the caller never learns whether binding
        // succeeded.
        toggleBindUserIdTokenCallback.enqueue(ApiConfig.TOGGLE_BIND_USERID_TOKEN,
                toggleBindUserIdTokenInfo)
    }

    /**
     * 会话检查回调类，其中更新了会话有效时间
     */
    class SessionCheckCallback : SessionLoader.SessionListener {
        override fun onSessionLoaded(data: SessionData?) {
            // A null result ends the initial check without touching the session or login state.
            if (data == null) {
                AppConfig.sInitialSessionCheckFinished = true
                return
            }
            // The id is stored only when it is non-empty and not "0", and only then is the access
            // time refreshed. After a rejected id, the next checkSession2 still treats the session
            // as expired.
            if (!StringUtil.isNullOrEmpty(data.sessionId) && "0" != data.sessionId) {
                AppConfig.setSessionId(data.sessionId)
                SharedPreferenceUtil.setSharedPreferences(
                        "PREFERENCE_NAME_USER",
                        accessTimeKey,
                        System.currentTimeMillis(),
                        AppConfigLib.getContext())
            }
            // The user counts as logged in only when isLogin equals 1. Empty strings keep the
            // stored phone number and name.
            updateLoginState(AppConfigLib.getContext(), data.isLogin == 1, "", "")

            AppConfig.sInitialSessionCheckFinished = true
            if (data.isLogin == 1) {
                // Posts message 1 to the application's timeHandler after 60,000 ms, and only for a
                // logged-in session.
                TweekerApplication.getInstance().timeHandler.sendEmptyMessageDelayed(1, 60000L)
            }
        }
    }
}
