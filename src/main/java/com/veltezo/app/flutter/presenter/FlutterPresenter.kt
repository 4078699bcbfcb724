/*
 * Holds state shared between Flutter and native code: a process-wide queue of notification
 * requests raised before Flutter is initialised, a per-instance list of event names being listened
 * to, and persisted login info. The queue lives in the companion object, so every presenter
 * instance sees the same one. Both lists are created lazily on the first successful add, and
 * clearing empties them without setting them back to null.
 */
package com.veltezo.app.flutter.presenter

import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.flutter.model.FlutterNotificationRequest
import com.veltezo.app.model.LoginUserInfo
import java.util.ArrayList

/**
 * flutter与原生的通讯类
 */
class FlutterPresenter {
    companion object {
        private val LOG_TAG = "FlutterPresenter"

        // flutter初始化之前的event通知
        private var mEventBeforeFlutterInit: ArrayList<FlutterNotificationRequest>? = null

        fun addEventBeforeInit(request: FlutterNotificationRequest?): Boolean {
            if(request == null){
                return false
            }

            if (null == mEventBeforeFlutterInit) {
                mEventBeforeFlutterInit = ArrayList()
            }

            return mEventBeforeFlutterInit?.add(request) ?: false
        }

        fun getEventBeforeInit(): ArrayList<FlutterNotificationRequest>? {
            return mEventBeforeFlutterInit
        }

        /**
         * Empties the list but keeps it, so later calls to getEventBeforeInit return an empty
         * list, not null.
         */
        fun removeAllEventBeforeInit() {
            mEventBeforeFlutterInit?.clear()
        }
    }

    private var mEventListenerList: ArrayList<String>? = null

    /**
     * 添加需要监听的Event
     * @param eventName 需要监听的Event name
     */
    fun addEventListener(eventName: String?): Boolean {
        if (TextUtils.isEmpty(eventName)) {
            return false
        }
        if (null == mEventListenerList) {
            mEventListenerList = ArrayList()
        }
        // Duplicates are not checked, so adding "a" twice stores it twice and a single
        // removeEventListener("a") still leaves one match.
        return mEventListenerList?.add(eventName ?: "") ?: false
    }

    /**
     * remove需要监听的Event
     * @param eventName 需要remove的Event name
     */
    fun removeEventListener(eventName: String?): Boolean {
        if (TextUtils.isEmpty(eventName) || null == mEventListenerList) {
            return false
        }

        // The !! cannot throw because isEmpty already rejected null; remove drops only the first
        // equal entry.
        return mEventListenerList?.remove(eventName!!) ?: false
    }

    /**
     * remove所有监听的Event
     */
    fun removeAllEventListener() {
        mEventListenerList?.clear()
    }

    /**
     * 检查是否已经添加了Event监听
     * @param eventName 需要检查的Event name
     */
    fun haveEventListener(eventName:String?):Boolean{
        if (TextUtils.isEmpty(eventName)) {
            return false
        }

        if (null == mEventListenerList) {
            return false
        }
        // Entries are compared with equals, so matching is exact and case-sensitive.
        for (item in mEventListenerList!!) {
            if (eventName == item) {
                return true
            }
        }
        return false
    }


    /**
     * 保存登陆信息
     */
    fun saveLoginUserInfo(activity: FragmentActivity?, userInfo: LoginUserInfo?) {
        if(activity == null){
            return
        }
        // A null userInfo clears the stored JSON but leaves the AppConfigLib login flags
        // unchanged.
        if(userInfo == null){
            SharedPreferenceUtil.setSharedPreferences("key_login_user_info", "", activity)
            return
        }
        // Comparing with true makes a null isLogin count as logged out.
        AppConfigLib.setLogin(userInfo.isLogin == true)
        AppConfigLib.setRealName(userInfo.name)
        AppConfigLib.setPhoneNumber(userInfo.phone)
        // The config values above are already set, so an encoding failure is only logged and
        // leaves the previously stored JSON in place.
        try {
            SharedPreferenceUtil.setSharedPreferences("key_login_user_info", JsonUtil.encode(userInfo), activity)
        } catch (e: Exception) {
            LogUtil.e(LOG_TAG, e.message ?: "")
        }
    }
}
