/*
 * Input for a share-product request: a product id, a city code that may be 0, and a priceType
 * taken from the two PRICE_TYPE constants.
 */
package com.veltezo.app.model.share

import com.meituan.robust.ChangeQuickRedirect

class ShareProductInput {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val PRICE_TYPE_COMMISSION = 1
        const val PRICE_TYPE_ROYALTY = 2
    }

    /**
     * 产品ID
     */
    var productId: Int = 0

    /**
     * 选择的城市code，可能为0
     */
    var cityCode: Int = 0

    /**
     * 对应价格的类型，{@value PRICE_TYPE_COMMISSION} 息差价格， {@value PRICE_TYPE_ROYALTY} 高返价格
     */
    var priceType: Int = 0
}
