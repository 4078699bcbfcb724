/*
 * Builds a BitmapRegionDecoder on demand, possibly throwing IOException, and exposes an imageInfo
 * array.
 */
package com.veltezo.app.common.largeimage.factory

import android.graphics.BitmapRegionDecoder
import java.io.IOException

interface BitmapDecoderFactory {

    @Throws(IOException::class)
    fun made(): BitmapRegionDecoder

    val imageInfo: IntArray

}
