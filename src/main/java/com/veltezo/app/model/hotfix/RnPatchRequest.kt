package com.veltezo.app.model.hotfix

import com.meituan.robust.ChangeQuickRedirect

/**
 * Request model for RN patch server, rn更新请求model
 */
class RnPatchRequest {

    /**
     * Static hook read by Robust patches; JvmField exposes it as a plain static field to Java.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 客户端类型
     */
    var clientType: Int? = 0

    /**
     * 当前apk版本
     */
    var appVersion: String? = null

    /**
     * 模块信息列表
     */
    var modules: List<RnUpdateRequest>? = null
}
