package com.veltezo.app.common.largeimage.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.veltezo.app.GlobalConstantLib
import com.veltezo.app.Utils.BitmapUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.common.base.BaseFragment
import com.veltezo.app.common.largeimage.LargeImageView
import com.veltezo.app.common.largeimage.activity.SlideImagePreviewActivity
import com.veltezo.app.common.largeimage.factory.FileBitmapDecoderFactory
import com.veltezo.app.common.largeimage.model.SlideImageInfo
import com.veltezo.app.fresco.BigImageDownloadUtil
import com.veltezo.tweeker.library.R
import java.io.File

/**
 * Slide image fragment.
 */

class SlideImageFragment : BaseFragment() {

    /**
     * Source of the image; when null, initData loads nothing and shows no loading animation.
     */
    private var mImageInfo: SlideImageInfo? = null

    private var mClickListener: View.OnClickListener? = null

    private var mLongClickListener: View.OnLongClickListener? = null

    var mImageView: LargeImageView? = null

    var mRootView: View? = null

    /**
     * Set whether this  view image could exit with dragging.
     */
    private var mIsDrag: Boolean = true
        /**
         * Passed to LargeImageView.setDrag in initData; defaults to true.
         */
        set
        get() = field

    var mLoadingView: LottieAnimationView? = null

    private var mContext: Context? = null


    override fun getScreenName(): String {
        return SlideImageFragment::class.java.simpleName
    }

    /**
     * Call before initData runs, because the stored info is read only there.
     */
    fun setFragmentData(slideImageInfo: SlideImageInfo?, isDrag: Boolean = true) {
        mImageInfo = slideImageInfo
        mIsDrag = isDrag
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_slide_image
    }

    /**
     * Applied to the image view only in initContentView, so a listener set after that point never
     * reaches the view.
     */
    fun setImageClickListener(clickListener: View.OnClickListener) {
        mClickListener = clickListener
    }

    fun setImageOnLongClickListener(longClickListener: View.OnLongClickListener) {
        mLongClickListener = longClickListener
    }

    override fun initContentView() {
        super.initContentView()
        mContext = context?.applicationContext
        mImageView = mRootLayout.findViewById<View>(R.id.view_image) as LargeImageView
        mRootView = mRootLayout.findViewById(R.id.view_root)
        mLoadingView = mRootLayout.findViewById<View>(R.id.ltv_loading) as LottieAnimationView
        mRootView?.isDrawingCacheEnabled = false
        mImageView?.isDrawingCacheEnabled = false
        // Fixes the zoom bounds at 4x and 0.5x whatever the image size or the view's own computed
        // limits.
        mImageView?.setCriticalScaleValueHook(object : LargeImageView.CriticalScaleValueHook {
            override fun getMaxScale(imageView: LargeImageView, imageWidth: Int, imageHeight: Int, originalMaxScale: Float): Float {
                return Companion.MAX_SCALE_SIZE
            }

            override fun getMinScale(imageView: LargeImageView, imageWidth: Int, imageHeight: Int, originalMinScale: Float): Float {
                return Companion.MIN_SCALE_SIZE
            }
        })
        mImageView?.setOnClickListener(mClickListener)
        mImageView?.setOnLongClickListener(mLongClickListener)
    }

    override fun initData() {
        super.initData()
        mImageView?.setDrag(mIsDrag)
        if (mImageInfo != null) {
            // The base64 data wins over the URL; when both are empty the view stays blank.
            if (!StringUtil.isNullOrEmpty(mImageInfo?.imageDataString)) {
                mImageView?.setImage(BitmapUtil.base64ToBitmap(mImageInfo?.imageDataString))
            } else if (!StringUtil.isNullOrEmpty(mImageInfo?.imageUrl)) {
                startLoading()
                if (mImageInfo?.imageUrl != null && mImageInfo?.imageUrl!!.startsWith("file://")) {
                    loadLocalImage(mImageInfo?.imageUrl ?: "")
                } else {
                    loadNetworkImage(mImageInfo?.imageUrl ?: "")
                }
            }
        }

        mRootView?.setBackgroundColor(Color.BLACK)

        mImageView?.setAlphaChangeListener(object : LargeImageView.OnAlphaChangeListener {
            override fun onAlphaChange(alpha: Int) {
                // Maps view alpha 0–255 to a fraction of opaque black, and asks the activity to
                // show its normal layout only at exactly 255, i.e. when the image is fully
                // settled.
                mRootView?.setBackgroundColor(getColorWithAlpha(alpha / 255.0f, Color.BLACK))
                if (activity != null) {
                    (activity as SlideImagePreviewActivity).needShowNormalLayout(alpha == 255)
                }
            }
        })

        mImageView?.setTransformOutListener(object : LargeImageView.OnTransformOutListener {
            override fun onTransformOut() {
                if (activity != null) {
                    (activity as SlideImagePreviewActivity).transformOut()
                }
            }
        })
    }

    /**
     * Used directly for PNG URLs and as the fallback when a file download fails; a null bitmap
     * hides the loading animation but leaves the view unchanged.
     */
    private var mDownloadBitmapListener: BigImageDownloadUtil.OnImageLoadListener? = object : BigImageDownloadUtil.OnBitmapLoadListener{
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            stopLoading()
            // Skips view updates once the fragment has left its activity, since the callback may
            // arrive after that.
            if (activity != null && isAdded && !isDetached) {
                if (bitmap != null) {
                    mImageView?.setImage(bitmap)
                }
            }
        }

        override fun onBitmapLoadFail() {
            stopLoading()
            if (activity != null && isAdded && !isDetached) {
                mImageView?.setImage(ContextCompat.getDrawable(activity!!, R.drawable.image_default_placeholder)!!)
            }
        }
    }

    /**
     * Clears the listener and callback fields held by the fragment before normal teardown.
     */
    override fun onDestroy() {
        mDownloadBitmapListener = null
        mDownloadListener =null
        mClickListener = null
        mLongClickListener = null
        super.onDestroy()
    }

    fun transformIn() {
        if (mImageView != null) {
            // Once the enter transform finishes, with any status, the background is forced back to
            // opaque black.
            mImageView?.transformIn(object : LargeImageView.OnTransformListener {
                override fun onTransformCompleted(status: LargeImageView.Status) {
                    mRootView?.setBackgroundColor(Color.BLACK)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun changeBgColor(color: Int) {
        if (mRootView != null) {
            mRootView?.setBackgroundColor(color)
        }
    }

    @SuppressLint("NewApi")
    private fun startLoading() {
        if (mLoadingView != null) {
            try {
                // The loading animation loops indefinitely until stopLoading; a Lottie failure is
                // only logged, so image loading still proceeds.
                mLoadingView?.setAnimation(GlobalConstantLib.AnimationPaths.LOADING_DIALOG_ANIM_ALT)
                mLoadingView?.setRepeatCount(LottieDrawable.INFINITE)
                mLoadingView?.playAnimation()
                mLoadingView?.setVisibility(View.VISIBLE)
            } catch (e: Exception) {
                LogUtil.e(Companion.LOG_TAG, "Lottie loading anim exception." ,e)
            }

        }
    }

    fun stopLoading() {
        if (mLoadingView != null) {
            mLoadingView?.cancelAnimation()
            mLoadingView?.setVisibility(View.GONE)
        }
    }

    /**
     * Load local image.
     * @param imageUrl The image url.
     */
    private fun loadLocalImage(imageUrl: String?) {
        // Hides the animation that initData just started, since the decoder is handed over
        // immediately rather than via a callback.
        stopLoading()
        mImageView?.setImage(FileBitmapDecoderFactory(imageUrl?.replace("file://", "")))
    }

    /**
     * Preferred path for non-PNG URLs: the downloaded file is decoded via
     * FileBitmapDecoderFactory.
     */
    private var mDownloadListener: BigImageDownloadUtil.OnImageLoadListener? = object : BigImageDownloadUtil.OnBitmapFileListener{
        override fun onBitmapLoaded(file: File) {
            stopLoading()
            if (activity != null && isAdded && !isDetached) {
                mImageView?.setImage(FileBitmapDecoderFactory(file))
            }
        }

        override fun onBitmapLoadFail() {
            // On failure with a URL still present, it retries as a bitmap download and leaves the
            // animation running; mDownloadBitmapListener then stops it. Only with no URL does it
            // show the placeholder here.
            if (activity != null && isAdded && !isDetached) {
                if (!TextUtils.isEmpty(mImageInfo?.imageUrl)) {
                    BigImageDownloadUtil().loadImageForListener(mContext, mImageInfo?.imageUrl, mDownloadBitmapListener)
                } else {
                    stopLoading()
                    mImageView?.setImage(ContextCompat.getDrawable(activity!!, R.drawable.image_default_placeholder)!!)
                }
            }
        }
    }

    /**
     * Load network image.
     */
    private fun loadNetworkImage(imageUrl: String?) {
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }
        var bigImageDownloadUtil = BigImageDownloadUtil()
        // Only the exact suffixes ".png" and ".PNG" choose the bitmap path; "a.Png" goes through
        // the file path.
        if (imageUrl?.endsWith(".png") == true || imageUrl?.endsWith(".PNG") == true) {
            bigImageDownloadUtil.loadImageForListener(mContext, imageUrl, mDownloadBitmapListener)
        } else {
            bigImageDownloadUtil.loadImageForListener(mContext, imageUrl, mDownloadListener)
        }

    }

    companion object {
        private val LOG_TAG = "SlideImageFragment"
        internal val MAX_SCALE_SIZE = 4f
        internal val MIN_SCALE_SIZE = 0.5f

        /**
         * Creates the fragment and stores its image info and drag flag for later lifecycle use.
         */
        fun initFragmentData(slideImageInfo: SlideImageInfo?, isDrag: Boolean, isOuterOut: Boolean): SlideImageFragment {

            val fragment = SlideImageFragment()
            fragment.setFragmentData(slideImageInfo, isDrag)
            return fragment
        }

        fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
            // Scales the fraction to 0–255, clamps it, and moves it into the top byte; e.g. 0.5
            // gives 127, i.e. 0x7F000000.
            val a = Math.min(255, Math.max(0, (alpha * 255).toInt())) shl 24
            // Keeps only the base colour's RGB bits; for Color.BLACK this is 0, so 0.5 yields
            // 0x7F000000. Adding equals OR here because the two parts share no bits.
            val rgb = 0x00ffffff and baseColor
            return a + rgb
        }
    }
}
