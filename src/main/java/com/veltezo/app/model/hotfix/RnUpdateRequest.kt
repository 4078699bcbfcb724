/*
 * One entry of RnPatchRequest.modules, naming a module by id with its test flag and current
 * package version; unset fields stay 0, false and null.
 */
package com.veltezo.app.model.hotfix

import com.meituan.robust.ChangeQuickRedirect

/**
 * Update request item model, rn更新模块请求信息model
 */
class RnUpdateRequest {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 模块ID
     */
    var moduleId: Int = 0

    /**
     * 是否测试包
     */
    var test: Boolean = false

    /**
     * 当前包版本
     */
    var packageVersion: String? = null

}
