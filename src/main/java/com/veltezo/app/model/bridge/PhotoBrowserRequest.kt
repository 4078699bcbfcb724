/*
 * Turns a list of image strings into SlideImageInfo entries, keeping the order of urls and copying
 * productId onto every entry it builds.
 */
package com.veltezo.app.model.bridge

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.veltezo.app.common.largeimage.model.SlideImageInfo

class PhotoBrowserRequest {
    var urls: java.util.ArrayList<String>? = null
    var current: Int = 0
    var productId: String? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun getPhotoList(photoRequest: PhotoBrowserRequest?): java.util.ArrayList<SlideImageInfo> {
            // When a hot patch attached through changeQuickRedirect supports this method, its
            // result is returned as is and the loop below never runs.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(photoRequest), this, changeQuickRedirect, false, 1447,
                    arrayOf<Class<*>>(PhotoBrowserRequest::class.java), java.util.ArrayList::class.java)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as java.util.ArrayList<SlideImageInfo>
            } else {
                val imgList = java.util.ArrayList<SlideImageInfo>()
                // A null request or a null urls list gives an empty list, never null.
                if (photoRequest == null) return imgList

                photoRequest.urls ?: return imgList

                for (url in photoRequest.urls!!) {
                    if (!TextUtils.isEmpty(url)) {
                        val slideImageInfo = SlideImageInfo()
                        // Remote and file URLs are loaded by URL, anything else is inline image data
                        if (url.startsWith("http://")
                                || url.startsWith("https://")
                                || url.startsWith("file://")) {
                            slideImageInfo.imageUrl = url
                        } else {
                            slideImageInfo.imageDataString = url
                        }
                        slideImageInfo.productId = photoRequest.productId
                        imgList.add(slideImageInfo)
                    }
                }

                return imgList
            }
        }
    }
}
