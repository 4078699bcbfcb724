/*
 * One entry of RnPatchResponse.modules, holding moduleId, whether that module can update, and the
 * full package in all or the incremental one in patch, either of which may be null.
 */
package com.veltezo.app.model.hotfix

import com.meituan.robust.ChangeQuickRedirect

/**
 * Update response item model, rn更新模块响应信息model
 */
class RnUpdateResponse {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * flutter的moduleId值
         */
        const val MODULE_FLUTTER = 9
        /**
         * native的moduleId值
         */
        const val MODULE_NATIVE = 11
    }

    /**
     * 模块ID，MODULE_FLUTTER和MODULE_NATIVE
     */
    var moduleId: Int = 0

    /**
     * 是否可以升级
     */
    var canUpdate: Boolean = false

    /**
     * 全量包信息
     */
    var all: RnUpdateDetail? = null

    /**
     * 增量包信息
     */
    var patch: RnUpdateDetail? = null

}
