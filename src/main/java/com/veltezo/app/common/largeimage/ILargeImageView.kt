package com.veltezo.app.common.largeimage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import com.veltezo.app.common.largeimage.factory.BitmapDecoderFactory

/**
 * Contract for a view showing one large image from a resource, bitmap, drawable or a
 * BitmapDecoderFactory that supplies a region decoder. Each setImage overload replaces the current
 * source. hasLoad reports whether the image finished loading, and load results go to the listener.
 */
interface ILargeImageView {

    /**
     * 设置显示的drawableId
     *
     * @param resId
     */
    fun setImage(@DrawableRes resId: Int)

    /**
     * 设置显示的bitmap
     *
     * @param bm
     */
    fun setImage(bm: Bitmap)

    /**
     * 设置显示的drawable
     *
     * @param drawable
     */
    fun setImage(drawable: Drawable)

    fun setImageDrawable(drawable: Drawable)

    /**
     * 设置显示的 BitmapDecoderFactory
     *
     * @param factory
     */
    fun setImage(factory: BitmapDecoderFactory)

    /**
     * 设置显示的 BitmapDecoderFactory
     *
     * @param factory factory
     * @param defaultDrawable defaultDrawable
     */
    fun setImage(factory: BitmapDecoderFactory, defaultDrawable: Drawable)

    /**
     * 设置缩放比例
     *
     * @param scale
     */
    fun setScale(scale: Float)

    /**
     * 获取缩放比例
     *
     * @return
     */
    fun getScale(): Float

    /**
     * 获取具体的图片宽度
     *
     * @return
     */
    fun getImageWidth(): Int

    /**
     * 获取具体的图片高度
     *
     * @return
     */
    fun getImageHeight(): Int

    /**
     * 图片是否已经下载成功
     *
     * @return
     */
    fun hasLoad(): Boolean

    /**
     * 设置图片加载监听
     *
     * @param listener
     */
    fun setOnImageLoadListener(listener: BlockImageLoader.OnImageLoadListener)

    fun getOnImageLoadListener(): BlockImageLoader.OnImageLoadListener
}
