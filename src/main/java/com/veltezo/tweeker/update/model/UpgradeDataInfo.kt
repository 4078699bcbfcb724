/*
 * Holds an upgrade check result: whether to upgrade or force it, the display version, change
 * notes, the package download address, and an optional nested Splash, which is itself
 * Serializable.
 */
package com.veltezo.tweeker.update.model

import java.io.Serializable

class UpgradeDataInfo : Serializable {
    
    /** 是否需要升级  */
    var isUpgradeNeeded: Boolean = false
    
    /** 是否需要强制升级  */
    var isForceUpgrade: Boolean = false
    
    /** 最新版本对应的显示在界面上的版本号，比如：4.0.0  */
    var latestVersionNumber: String? = null
    
    /** 最新版本的升级内容详情  */
    var upgradeReason: List<String>? = null
    
    /** 最新安装包的下载链接地址  */
    var upgradePath: String? = null
    
    /** 开屏引导和广告所需要的数据模型  */
    var splash: Splash? = null
    
    var shouldShowOldDIY: Boolean = false
    
    companion object {
        
        /**
         * A fixed serial id lets serialized copies of this class still be read after its fields
         * change.
         */
        private const val serialVersionUID = -3621388015525240917L
    }
}
