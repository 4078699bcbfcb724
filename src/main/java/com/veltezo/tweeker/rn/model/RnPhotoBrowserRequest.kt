/*
 * Holds a nullable URL string array, an integer current that defaults to zero, and a product id.
 */
package com.veltezo.tweeker.rn.model

class RnPhotoBrowserRequest {
    var urls: Array<String>? = null
    var current: Int = 0
    var productId: String? = null
}
