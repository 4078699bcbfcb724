/*
 * Starts a server session and keeps a per-day count of session starts in shared preferences.
 * beginSession restores session state, builds an identity from device, partner, version, time and
 * token values, and enqueues it with the stored count. onResponse then updates the count and the
 * stored day and year before passing the data to the listener. Errors are ignored, so the listener
 * hears only about responses.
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
import com.veltezo.tweeker.install.AppHelper
import com.veltezo.tweeker.install.SessionManager
import com.veltezo.tweeker.model.session.SessionBeginInputInfo
import com.veltezo.tweeker.model.session.SessionData
import com.veltezo.tweeker.model.session.SessionIdentity
import java.util.Calendar

class SessionBeginLoader(context: Context) : BaseEnqueueCallback<SessionData>() {

    private val tag = SessionBeginLoader::class.java.simpleName

    private var listener: SessionDataListener? = null

    private var context: Context? = null

    init {
        // Only the application context is kept, so the loader does not hold on to an activity.
        this.context = context.applicationContext
    }

    fun setSessionDataListener(listener: SessionDataListener) {
        this.listener = listener
    }

    fun beginSession() {
        if (context == null) {
            return
        }
        // Runs before any AppConfig value below is read.
        SessionManager.restoreSessionState(context!!)
        val identity = SessionIdentity()
        identity.imei = ExtendUtil.getDeviceID(context)
        LogUtil.i(tag, "imei: {}", identity.imei)
        identity.partner = AppConfig.getPartner()
        identity.version = AppHelper.getCurrentVersionName()
        val now = Calendar.getInstance()
        identity.createTime = now.time
        val lg = System.currentTimeMillis().toString()
        identity.lg = lg
        // sid is derived from the same millisecond string sent as lg.
        identity.sid = AppHelper.scramble(lg)
        identity.token = AppConfig.getToken()
        val inputInfo = SessionBeginInputInfo()
        // The count sent is the value stored before this request, and onResponse increments it
        // afterwards.
        inputInfo.activateTimes = SharedPreferenceUtil.getSharedPreferences(
                "session_input_info_activate_time", context, 0)
        inputInfo.sessionId = AppConfig.getSessionId()
        inputInfo.parameters = identity
        enqueue(ApiConfig.BEGIN_SESSION, inputInfo)
    }

    override fun onResponse(data: SessionData, isSuccess: Boolean) {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val dayOfYear = now.get(Calendar.DAY_OF_YEAR)
        var activateTimes = SharedPreferenceUtil.getSharedPreferences(
                "session_input_info_activate_time", context, 0)

        // A value of -1 means no day or year is stored yet, so the first response never resets the
        // count.
        val daySharedPreference = SharedPreferenceUtil.getSharedPreferences("calendar_day", context, -1)
        val yearSharedPreference = SharedPreferenceUtil.getSharedPreferences("calendar_year", context, -1)

        // The stored count is kept unless a later day of the same year or a later year has been reached
        if (yearSharedPreference != -1 && daySharedPreference != -1 && (year > yearSharedPreference
                || (year == yearSharedPreference && dayOfYear > daySharedPreference))) {
            // Example: stored day 300 and today day 301 of the same year gives a reset. Stored day
            // 300 and day 5 of the next year also gives a reset, because the year is later.
            activateTimes = 0
        }

        // Maximum of one Byte
        if (activateTimes < 255) {
            // Example: a count of 254 becomes 255 and then stays at 255 until a later day resets
            // it to 0 and stores 1.
            SharedPreferenceUtil.setSharedPreferences("session_input_info_activate_time", activateTimes + 1, context)
        }

        // Day and year are stored on every response, so the next comparison is against the day of
        // this response.
        SharedPreferenceUtil.setSharedPreferences("calendar_day", dayOfYear, context)
        SharedPreferenceUtil.setSharedPreferences("calendar_year", year, context)

        if (listener != null) {
            listener!!.onSessionData(data)
        }
    }

    /**
     * A failure changes no stored count and calls no listener.
     */
    override fun onError(error: RestRequestException) {
    }

    interface SessionDataListener {
        fun onSessionData(data: SessionData?)
    }
}
