/*
 * Starts a server session and keeps an activation counter in shared preferences that restarts each
 * new day. beginSession first loads the persisted session fields into global config. It then
 * builds a SessionIdentity from the device, partner, version and current time, and enqueues
 * BEGIN_SESSION with the stored activation count. On success, onResponse updates the counter and
 * the stored date before notifying the listener. Errors are swallowed, and the listener is not
 * called.
 */
package com.veltezo.tweeker.loader

import android.content.Context
import com.veltezo.app.Utils.ExtendUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.common.net.client.BaseEnqueueCallback
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.common.ApiConfig
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.model.session.SessionBeginInputInfo
import com.veltezo.tweeker.model.session.SessionData
import com.veltezo.tweeker.model.session.SessionIdentity
import com.veltezo.tweeker.util.AppUtil
import com.veltezo.tweeker.util.SessionManager
import java.util.Calendar

class SessionLoader(context: Context) : BaseEnqueueCallback<SessionData>() {
    private val tag = SessionLoader::class.java.simpleName
    private var context: Context? = null

    private var listener: SessionListener? = null

    init {
        // Keeping the application context avoids holding on to an Activity while the request is
        // pending.
        this.context = context.applicationContext
    }

    fun setListener(listener: SessionListener) {
        this.listener = listener
    }

    fun beginSession() {
        if (this.context == null) {
            return
        }

        // Runs before the request is built, so the session id and login fields saved by earlier
        // runs are loaded into global config first.
        SessionManager.restoreSession(context!!)

        val sessionIdentity = SessionIdentity()
        sessionIdentity.imei = ExtendUtil.getDeviceID(context)
        LogUtil.i(tag, "imei: {}", sessionIdentity.imei)
        sessionIdentity.partner = AppConfig.getPartner()
        sessionIdentity.version = AppUtil.getCurrentVersionName()

        val calendar = Calendar.getInstance()
        sessionIdentity.createTime = calendar.getTime()
        // One millisecond timestamp feeds both lg and, through encodeSuffix, sid, so the two
        // belong to the same request.
        val time = java.lang.Long.toString(System.currentTimeMillis())
        sessionIdentity.lg = time
        sessionIdentity.sid = AppUtil.encodeSuffix(time)
        sessionIdentity.token = AppConfig.getToken()

        val sessionInputInfo = SessionBeginInputInfo()
        // Defaults to 0 when nothing is stored; otherwise it is the count saved by an earlier
        // successful response.
        sessionInputInfo.activateTimes = SharedPreferenceUtil.getSharedPreferences("session_input_info_activate_time", context, 0)
        sessionInputInfo.sessionId = AppConfig.getSessionId()
        sessionInputInfo.parameters = sessionIdentity

        enqueue(ApiConfig.BEGIN_SESSION, sessionInputInfo)
    }

    override fun onResponse(sessionData: SessionData, isFromCache: Boolean) {
        val calendar = Calendar.getInstance()
        // 1: YEAR, 6: DAY_OF_YEAR
        val year = calendar.get(1)
        val day = calendar.get(6)
        var activateTime = SharedPreferenceUtil.getSharedPreferences("session_input_info_activate_time", context, 0)
        val localDay = SharedPreferenceUtil.getSharedPreferences("calendar_day", context, -1)
        val localYear = SharedPreferenceUtil.getSharedPreferences("calendar_year", context, -1)
        // -1 means no date has been stored yet, and then the count keeps its value. Example:
        // stored day 40 of year Y and today is day 41 of year Y, so the count resets to 0 and is
        // then raised to 1.
        if (localYear != -1 && localDay != -1) {
            // 日期晚于上次记录时重置激活次数
            if (year > localYear || (year == localYear && day > localDay)) {
                activateTime = 0
            }
        }

        // The count stops at 255; once it reaches 255 it is neither incremented nor rewritten.
        if (activateTime < 255) {
            ++activateTime
            SharedPreferenceUtil.setSharedPreferences("session_input_info_activate_time", activateTime, context)
        }

        // Today's date is saved on every success so that the next response compares against it.
        SharedPreferenceUtil.setSharedPreferences("calendar_day", day, context)
        SharedPreferenceUtil.setSharedPreferences("calendar_year", year, context)
        if (this.listener != null) {
            this.listener!!.onSessionLoaded(sessionData)
        }

    }

    override fun onError(error: RestRequestException) {
    }

    interface SessionListener {
        fun onSessionLoaded(sessionData: SessionData?)
    }
}
