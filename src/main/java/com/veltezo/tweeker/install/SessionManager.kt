/*
 * Decides at app entry whether a new server session is needed, based on a stored last-access time,
 * and otherwise just marks the initial session check finished. When a session is begun,
 * SessionLoadListener receives the result, stores a usable session id with a fresh timestamp,
 * passes the login state to setLoginState, and sets AppConfig.sInitialSessionCheckFinished on
 * every path. restoreSessionState reloads saved values into AppConfigLib, and clearSession resets
 * them for logout.
 */
package com.veltezo.tweeker.install

import android.content.Context

import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.model.event.LoginEvent
import com.veltezo.tweeker.TweekerApplication
import com.veltezo.tweeker.common.ApiConfig
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.loader.SessionBeginLoader
import com.veltezo.tweeker.model.session.SessionData
import com.veltezo.tweeker.model.session.ToggleBindUserIdTokenInputInfo

import de.greenrobot.event.EventBus

/**
 * session会话管理
 */
object SessionManager {
    private val TAG = SessionManager::class.java.simpleName
    /**
     * Key in PREFERENCE_NAME_USER holding the epoch-millisecond time a valid session id was last
     * saved; written by SessionLoadListener and read by isSessionExpired.
     */
    private var sessionAccessTimeKey = "session_access_time"

    /**
     * 进入APP时，检查session会话，如果长时间未请求session数据，则重新请求
     */
    fun checkSession2() {
        if (!isSessionExpired()) { // session有效
            AppConfig.sInitialSessionCheckFinished = true
        } else { // session过期或无效
            LogUtil.i(TAG, "checkSession()")
            //通知服务器还必要启动session
            val sessionLoader = SessionBeginLoader(AppConfigLib.getContext())
            sessionLoader.setListener(SessionLoadListener())
            sessionLoader.beginSession()
        }
    }

    /**
     * 判断session是否过期
     *
     * @return 如果session过期，返回true；否则返回false
     */
    private fun isSessionExpired(): Boolean {
        var result = true
        // In debug mode a session always counts as expired, so every checkSession2 call begins a
        // new session.
        if (AppConfig.isDebugMode()) // 调试模式
        {
            result = true
        } else {
            // A missing timestamp defaults to 0L, which always exceeds the 28,800,000 ms (8 h)
            // limit; e.g. a save 9 h ago gives 32,400,000 > 28,800,000, so the session is expired.
            val lastAccessTime = SharedPreferenceUtil.getSharedPreferences(
                "PREFERENCE_NAME_USER",
                sessionAccessTimeKey, AppConfigLib.getContext(), 0L
            )
            // 超过8小时，session过期
            if (System.currentTimeMillis() - lastAccessTime > 8 * 60 * 60 * 1000) {
                result = true
            } else {
                result = false
            }
        }
        return result
    }

    /**
     * 从配置文件中取出之前保存的session信息（本地保存的用户手机号和session id）
     */
    fun restoreSessionState(context: Context) {
        val settings = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE)
        // The session id defaults to "0", the same value SessionLoadListener refuses to store.
        val id = context.getSharedPreferences("PREFERENCE_NAME_USER", Context.MODE_PRIVATE)
            .getString("KEY_SESSION_ID", "0")
        val isLogin = AppConfigLib.isLogin()
        val phoneNumber = settings.getString("phone_number", "")
        val realName = settings.getString("real_name", "")

        AppConfigLib.setSessionId(id)
        AppConfigLib.setLogin(isLogin)
        AppConfigLib.setPhoneNumber(phoneNumber)
        AppConfigLib.setRealName(realName)
    }

    /**
     * 清除session会话，一般用于注销操作时
     */
    fun clearSession() {
        AppConfigLib.setLogin(false)
        AppConfigLib.setPhoneNumber("")
        AppConfigLib.setRealName("")
        AppConfigLib.setUserId("")
        AppConfigLib.setPartner(37947)//重置partner
    }

    /**
     * 设置session登录状态、信息并更新保存的会话信息
     * @param isLogin   是否已登录
     * @param phoneNumber 手机号码
     * @param realName    真实姓名
     */
    fun setLoginState(context: Context, isLogin: Boolean, phoneNumber: String, realName: String) {
        EventBus.getDefault().post(LoginEvent(isLogin, phoneNumber, realName))
        AppConfig.setLogin(isLogin)
        // On login, an empty phone number or name keeps the previous AppConfig value, so the
        // listener's empty strings change only the login flag; logout blanks both.
        if (isLogin) {
            if (!StringUtil.isNullOrEmpty(phoneNumber)) {
                AppConfig.setPhoneNumber(phoneNumber)
            }
            if (!StringUtil.isNullOrEmpty(realName)) {
                AppConfig.setRealName(realName)
            }
        } else {
            AppConfig.setPhoneNumber("")
            AppConfig.setRealName("")
        }
    }

    fun toggleBindUserIdToken() {
        val info = ToggleBindUserIdTokenInputInfo()
        info.sessionID = AppConfig.getSessionId()
        info.token = AppConfig.getToken()
        val enqueue = ToggleBindCallback()
        enqueue.enqueue(ApiConfig.TOGGLE_BIND_USERID_TOKEN, info)
    }

    /**
     * 获得session回话加载监听器
     */
    class SessionLoadListener : SessionBeginLoader.SessionDataListener {
        override fun onSessionData(data: SessionData?) {
            // 服务器出错误了，无法获取session，直接返回吧
            if (data == null) {
                // Marking the check finished here means nothing waiting on the flag stalls; the
                // access time is not refreshed, so the next check asks again.
                AppConfig.sInitialSessionCheckFinished = true
                return
            }

            // save session id
            if (!StringUtil.isNullOrEmpty(data.sessionId) && data.sessionId != "0")
            {
                // The access time is refreshed only together with a usable id, so a rejected id
                // leaves the session expired for the next check.
                AppConfig.setSessionId(data.sessionId)

                // update session's accessing time
                SharedPreferenceUtil.setSharedPreferences(
                    "PREFERENCE_NAME_USER",
                    sessionAccessTimeKey, System.currentTimeMillis(), AppConfigLib
                        .getContext()
                )
            }

            // save login state
            val isLogin = data.isLogin == 1
            SessionManager.setLoginState(AppConfigLib.getContext(), isLogin, "", "")

            AppConfig.sInitialSessionCheckFinished = true

            if (data.isLogin == 1) {
                val tweekerApplication = TweekerApplication.getInstance()
                // For a logged-in session, message 1 is posted to the application's timeHandler
                // after 60,000 ms.
                tweekerApplication.timeHandler.sendEmptyMessageDelayed(1, 1000 * 60)
            }

        }
    }
}
