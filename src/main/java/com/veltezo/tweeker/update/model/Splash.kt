/*
 * Carries one splash-screen entry: its id, validity start and end kept as raw strings, image, link
 * and video addresses, and a video loop count.
 */
package com.veltezo.tweeker.update.model

import java.io.Serializable

class Splash : Serializable {
    /** 开屏界面的id  */
    var splashId: Int = 0
    
    /** 开屏界面的有效期开始时间  */
    var startDate: String? = null
    
    /** 开屏界面的有效期截止时间  */
    var endDate: String? = null
    
    /** 开屏界面图片地址  */
    var splashUrl: String? = null
    
    /** 开屏界面链接地址  */
    var adUrl: String? = null
    
    /** 开屏视频链接地址  */
    var videoUrl: String? = null
    
    /** 开屏视频引导页循环播放的次数  */
    var videoLoop: Int = 0
    
    companion object {
        /**
         * Resolves to the simple class name, "Splash".
         */
        val LOG_TAG: String = Splash::class.java.simpleName
    }
}
