package com.veltezo.tweeker.model.push

/**
 * 获取推送标签的输入参数
 */
class PushTagInputInfo {
    /** 纬度 */
    var lat: Double = 0.0

    /** 经度 */
    var lng: Double = 0.0

    /** 设备token */
    var token: String? = null

    /** 系统版本(SDK_INT) */
    var systemVersion: String? = null
}
