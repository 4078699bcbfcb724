/*
 * Holds a located city's code, name and letter abbreviation, the same three for the city it
 * belongs to, a booking-support flag, a remind value, an internal flag and a no-update switch.
 */
package com.veltezo.tweeker.model

/**
 * 当前城市信息
 */
class CurrentCityData {

    /** 城市编码  */
    var cityCode: String?   = null

    /** 城市名称  */
    var cityName:  String?  = null

    /** 城市字母简称  */
    var cityLetter: String?     = null

    /** 是否支持预订(1，支持；0，不支持；)*/
    var supportedType: Int = -1

    /** 所属城市编码  */
    var belongCityCode: String?     = null

    /** 所属城市名称  */
    var belongCityName: String?     = null

    /** 所属城市字母简称  */
    var belongCityLetter: String?   = null

    /** 提醒时效  */
    var remindTime: Int = 0

    /** 是否境内  */
    var isInternal: Int = 0

    /** 是否不更新  */
    var noUpdate: Boolean = false

    /**
     * supportedType defaults to -1, which matches neither flag, so an unset city counts as neither
     * supported nor unsupported.
     */
    companion object {

        /** 城市支持预订标记  */
        val CITY_SUPPORT_BOOK = 1

        /** 城市不支持预订标记  */
        val CITY_UNSUPPORT_BOOK = 0
    }
}
