/*
 * Holds nullable url and fileUrl strings plus untyped param and info values.
 */
package com.veltezo.tweeker.rn.model

class SaveImageRequest {
    var url: String? = null
    var fileUrl: String? = null
    var param: Any? = null
    var info: Any? = null
}
