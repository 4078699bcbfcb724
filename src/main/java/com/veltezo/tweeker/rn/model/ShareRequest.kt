/*
 * Groups four nullable share strings: title, detail, link URL and image URL.
 */
package com.veltezo.tweeker.rn.model

class ShareRequest {
    var shareTitle: String? = null
    var shareDetail: String? = null
    var shareLinkUrl: String? = null
    var shareImageUrl: String? = null
}
