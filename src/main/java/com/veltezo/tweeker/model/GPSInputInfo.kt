package com.veltezo.tweeker.model

/**
 * GPS城市查询输入对象
 */
class GPSInputInfo {

    /** 纬度坐标  */
    var lat: Double = 0.toDouble()

    /** 经度坐标  */
    var lng: Double = 0.toDouble()

    /** 省份名称  */
    var province: String? = null

    /** 城市名称  */
    var cityName: String? = null

    /** 县级市名称  */
    var countryLevelcityName: String? = null

    /** 是否需要境内信息  */
    var isNeedInternal: Int = 0

    /** 当前城市定位类型  */
    var locationType: Int = 0
}
