package com.veltezo.tweeker.model

/**
 * 启动页接口传入参数模型
 */
class SplashInputInfo {

    /**
     * 所属终端
     */
    var terminal = "Android"

    /**
     * 广告类型
     */
    var posterType: Int = 0
}
