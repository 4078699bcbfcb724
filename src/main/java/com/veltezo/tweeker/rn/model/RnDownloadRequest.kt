/*
 * Groups nullable video path, image and product id strings, all initially null.
 */
package com.veltezo.tweeker.rn.model

class RnDownloadRequest {
    var videoPath: String? = null
    var image: String? = null
    var productId: String? = null
}
