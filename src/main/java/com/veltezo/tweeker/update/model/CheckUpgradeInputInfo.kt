package com.veltezo.tweeker.update.model

/**
 * 包含上传到服务器用来检测升级和广告信息所需的数据
 */
class CheckUpgradeInputInfo {
    
    /** 竖屏开屏界面宽度  */
    var width: Int = 0
    
    /** 竖屏开屏界面高度  */
    var height: Int = 0
    
    /** 客户端实例化的开屏界面的id  */
    var splashId: Int = 0
    
    /**
     * 当前版本号
     */
    var currentVersion: String? = null
    
    /**
     * 设备类型(2-ipad,3-android,28-旅游顾问版android)
     */
    var clientType = 28
    
}
