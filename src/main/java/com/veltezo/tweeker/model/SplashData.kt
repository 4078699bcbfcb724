package com.veltezo.tweeker.model

/**
 * 启动页广告数据
 */
class SplashData {

    /**
     * 广告列表
     */
    var items: List<SplashItem>? = null

    /**
     * 广告基本信息
     */
    class SplashItem {
        /**
         * 广告id
         */
        var id: Int? = 0
        /**
         * 广告明细
         */
        var attr: SplashDetail? = null

    }

    /**
     * 广告明细，这里对应json中的attr
     */
    class SplashDetail {
        /**
         * 广告图片url
         */
        var picUrl: String? = null
        /**
         * 打开广告时跳转的链接
         */
        var openUrl: String? = null
        /**
         * 广告开始时间
         */
        var startTime: String? = null
        /**
         * 广告结束时间
         */
        var endTime: String? = null

    }

}
