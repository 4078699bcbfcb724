/*
 * Holds two nullable identifiers for an item's details, a product ID and a partner ID, both null
 * until assigned.
 */
package com.veltezo.app.model

import com.meituan.robust.ChangeQuickRedirect

/**
 * 详细信息
 */
class ImageExtraData {
    /**
     * 商品ID
     */
    var productId: String? = null
    /**
     * 合作方ID
     */
    var partnerId: String? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
