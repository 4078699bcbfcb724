/*
 * Input for registering push tags: a nullable set of tag strings plus a business-defined integer
 * type that defaults to 0.
 */
package com.veltezo.tweeker.model.push

import com.meituan.robust.ChangeQuickRedirect

/**
 * 注册推送标签输入参数
 */
class PushTagInfo {
    /**
     * 标签列表
     */
    var tagList: Set<String>? = null

    /**
     * 标签类型 业务层自定义
     */
    var pushType: Int = 0

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
