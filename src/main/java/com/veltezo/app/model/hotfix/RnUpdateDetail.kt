/*
 * Download URL plus md5 for one package, the type of RnUpdateResponse's all and patch fields.
 */
package com.veltezo.app.model.hotfix

import com.meituan.robust.ChangeQuickRedirect

/**
 * Module detail info, 模块详细信息
 */
class RnUpdateDetail {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 下载链接
     */
    var url: String? = null

    /**
     * md5
     */
    var md5: String? = null
}
