/*
 * Result of a share-product request: a path, a product type, a departure city code, a high-rebate
 * amount with its start and end times, and a commission amount. The four String properties start
 * empty and send every assignment through PatchProxy, so a hot patch attached via
 * changeQuickRedirect can take over the write. The Int and BigDecimal properties are plain fields,
 * and both amounts stay null until set.
 */
package com.veltezo.app.model.share

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.math.BigDecimal

class ShareProductOutput {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 分享小程序 Path
     */
    var path: String = ""
        set(value) {
            // If the patch reports isSupported, the setter returns without storing value, so path
            // keeps its old content; otherwise value is stored.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1448, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                return
            } else {
                field = value
            }
        }

    /**
     * 产品类型
     */
    var productType: Int = 0

    /**
     * 分享携带城市
     */
    var departCityCode: String = ""
        set(value) {
            // Same rule as the path setter: a supporting patch leaves departCityCode unchanged.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1449, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                return
            } else {
                field = value
            }
        }

    /**
     * 高返金额
     */
    var highRebateAmount: BigDecimal? = null

    /**
     * 高返活动开始时间
     */
    var highRebateStartTime: String = ""
        set(value) {
            // Same rule again: a supporting patch leaves highRebateStartTime unchanged.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1450, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                return
            } else {
                field = value
            }
        }

    /**
     * 高返活动结束时间
     */
    var highRebateEndTime: String = ""
        set(value) {
            // Same rule again: a supporting patch leaves highRebateEndTime unchanged.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1451, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                return
            } else {
                field = value
            }
        }

    /**
     * 息差金额
     */
    var commissionAmount: BigDecimal? = null
}
