package com.veltezo.app.model.hotfix

import com.meituan.robust.ChangeQuickRedirect

/**
 * Response model for  RN patch， rn更新响应model
 */
class RnPatchResponse {

    /**
     * Robust patch hook; modules may be null when the response has none.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 模块信息列表
     */
    var modules: List<RnUpdateResponse>? = null
}
