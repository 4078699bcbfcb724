/*
 * Holds url, type, untyped data, and a nullable timeout that starts at zero.
 */
package com.veltezo.tweeker.rn.model

class HttpUrlRequest {
    var url: String? = null
    var type: String? = null
    var data: Any? = null
    var timeout: Int? = 0
}
