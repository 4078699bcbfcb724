/*
 * Pairs a module name with a component name. The no-argument constructor leaves both as empty
 * strings, while the two-argument one stores exactly what it is given, null included.
 */
package com.veltezo.app.model

import com.meituan.robust.ChangeQuickRedirect

/**
 * RN 模块相关信息
 */
class RnModuleInfo {
    /**
     * 模块名称
     */
    var moduleName: String? = ""
    /**
     * 组件名称
     */
    var componentName: String? = ""

    constructor()

    constructor(moduleName: String?, componentName: String?) {
        this.moduleName = moduleName
        this.componentName = componentName
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
