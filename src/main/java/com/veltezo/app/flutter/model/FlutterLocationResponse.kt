/*
 * Carries a snapshot of the app's city and location state, filled from AppConfigLib by
 * getCurrentLocation, with a readable toString for logging. The name setter and both methods first
 * go through the Robust PatchProxy. If an installed patch supports the call, its result is
 * returned and the body below is skipped. getCurrentLocation builds and returns a new instance
 * instead of filling the receiver, so any existing object can serve as the call target.
 */
package com.veltezo.app.flutter.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.veltezo.app.AppConfigLib

class FlutterLocationResponse {

    /**
     * Defaults to an empty string, never null, unlike the nullable fields below.
     */
    var name: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 1366, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                return
            }
            field = value
        }
    var code: String? = null
    var letter: String? = null
    /**
     * Nullable boxed doubles, so an unset coordinate prints as null in toString.
     */
    var lat: Double? = null
    var lng: Double? = null
    var address: String? = null
    var belongName: String? = null
    var belongCode: String? = null
    var belongLetter: String? = null
    var orderCityName: String? = null
    var orderCityCode: String? = null
    var orderCityLetter: String? = null
    var startCityCode: String? = null
    var startCityName: String? = null
    /**
     * Mirrors AppConfigLib.isAppCityAbroad(), the same setting that decides which city fills the
     * start city fields.
     */
    var isSelectAbroadCity: Boolean = false

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1367, arrayOf<Class<*>>(), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        // Each string value is wrapped in single quotes, and a null prints as the text null inside
        // them, for example code='null'. The boolean flag is quoted too, for example
        // isSelectAbroadCity='false'.
        return "LocationResponse{" +
                "name='" + name + '\''.toString() +
                ", code='" + code + '\''.toString() +
                ", letter='" + letter + '\''.toString() +
                ", lat=" + lat +
                ", lng=" + lng +
                ", address='" + address + '\''.toString() +
                ", belongName='" + belongName + '\''.toString() +
                ", belongCode='" + belongCode + '\''.toString() +
                ", belongLetter='" + belongLetter + '\''.toString() +
                ", orderCityName='" + orderCityName + '\''.toString() +
                ", orderCityCode='" + orderCityCode + '\''.toString() +
                ", orderCityLetter='" + orderCityLetter + '\''.toString() +
                ", startCityCode='" + startCityCode + '\''.toString() +
                ", startCityName='" + startCityName + '\''.toString() +
                ", isSelectAbroadCity='" + isSelectAbroadCity + '\''.toString() +
                '}'.toString()
    }

    fun getCurrentLocation(): FlutterLocationResponse {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1368, arrayOf<Class<*>>(), FlutterLocationResponse::class.java)
        if (result.isSupported) {
            return result.result as FlutterLocationResponse
        }
        // Writes go into a fresh instance, so the receiver's own fields are left untouched.
        var response: FlutterLocationResponse
        response = FlutterLocationResponse()
        response.name = AppConfigLib.getCurrentCityName()
        response.code = AppConfigLib.getCurrentCityCode()
        response.letter = AppConfigLib.getCurrentCityLetter()
        response.lat = AppConfigLib.sLat
        response.lng = AppConfigLib.sLng
        response.address = AppConfigLib.getLocationAddress()
        response.belongName = AppConfigLib.getBelongCityName()
        response.belongCode = AppConfigLib.getBelongCityCode()
        response.belongLetter = AppConfigLib.getBelongCityLetter()
        // The order city fields always hold the default start city, whichever branch runs below.
        response.orderCityName = AppConfigLib.getDefaultStartCityName()
        response.orderCityCode = AppConfigLib.getDefaultStartCityCode()
        response.orderCityLetter = AppConfigLib.getDefaultStartCityLetter()
        // When the app city is not abroad, the start city is the default start city. When it is
        // abroad, the start city comes from the destination city, so startCityCode =
        // getDestinationCityCode() while orderCityCode still holds getDefaultStartCityCode().
        if (!AppConfigLib.isAppCityAbroad()) {
            response.startCityCode = AppConfigLib.getDefaultStartCityCode()
            response.startCityName = AppConfigLib.getDefaultStartCityName()
        } else {
            response.startCityCode = AppConfigLib.getDestinationCityCode()
            response.startCityName = AppConfigLib.getDestinationCityName()
        }
        // Reads the same abroad setting again after the branch above.
        response.isSelectAbroadCity = AppConfigLib.isAppCityAbroad()
        return response
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
