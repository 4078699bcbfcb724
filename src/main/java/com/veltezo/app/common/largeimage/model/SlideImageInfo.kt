/*
 * Plain Serializable holder whose six string fields all default to null, with no logic or
 * validation.
 */
package com.veltezo.app.common.largeimage.model

import java.io.Serializable

/**
 * 轮转的图片model
 */
class SlideImageInfo : Serializable {
    var imageUrl: String? = null
    var productId: String? = null
    var imageDataString: String? = null
    var imageTitle: String? = null
    var imageSubTitle: String? = null
    var description: String? = null
}
