/*
 * Carries a location snapshot: city name, code and letter, coordinates, address, a belonging city,
 * an order city and a start city. The currentLocation getter builds a new instance on every read
 * by copying the current values out of AppConfig and AppConfigLib. The result therefore keeps the
 * values it read even if the configuration changes later. toString renders every field, including
 * the abroad flag.
 */
package com.veltezo.tweeker.rn.model

import com.veltezo.app.AppConfigLib
import com.veltezo.tweeker.common.AppConfig

class LocationResponse {
    var name : String = ""
    var code: String? = null
    var letter: String? = null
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
    var isSelectAbroadCity: Boolean = false

    /**
     * String fields are wrapped in single quotes, and lat and lng are printed bare. A null field
     * prints as null, so an unset code gives code='null'.
     */
    override fun toString(): String {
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
                ", isSelectAbroadCity='" + isSelectAbroadCity.toString() + '\''.toString() +
                '}'.toString()
    }

    /**
     * Ignores this instance's own fields and returns a fresh LocationResponse on each read, so
     * changing the result affects neither the receiver nor the config.
     */
    val currentLocation: LocationResponse
        get() {
            val response = LocationResponse()
            response.name = AppConfig.getCurrentCityName()
            response.code = AppConfig.getCurrentCityCode()
            response.letter = AppConfigLib.getCurrentCityLetter()
            response.lat = AppConfigLib.sLat
            response.lng = AppConfigLib.sLng
            response.address = AppConfigLib.getLocationAddress()
            response.belongName = AppConfigLib.getBelongCityName()
            response.belongCode = AppConfigLib.getBelongCityCode()
            response.belongLetter = AppConfigLib.getBelongCityLetter()
            // The order city fields always copy the default start city, whichever branch below is
            // taken.
            response.orderCityName = AppConfig.getDefaultStartCityName()
            response.orderCityCode = AppConfig.getDefaultStartCityCode()
            response.orderCityLetter = AppConfig.getDefaultStartCityLetter()

            // 已选择出发城市或国外目的地城市的逻辑
            if (AppConfig.isAppCityAbroad()) {
                // When the app city is abroad, the start city takes the destination city's code
                // and name instead of the default start city's.
                response.startCityCode = AppConfig.getDestinationCityCode()
                response.startCityName = AppConfig.getDestinationCityName()
            } else {
                response.startCityCode = AppConfig.getDefaultStartCityCode()
                response.startCityName = AppConfig.getDefaultStartCityName()
            }
            // Lets consumers tell whether the start fields hold a destination city or the default
            // start city.
            response.isSelectAbroadCity = AppConfig.isAppCityAbroad()

            return response
        }
}
