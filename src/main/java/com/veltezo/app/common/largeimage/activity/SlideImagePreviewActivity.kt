/*
 * Shows a full-screen, swipeable gallery of images with a title, a subtitle and a height-capped
 * description, plus a long-press sheet that saves the shown image. Callers pass the list and start
 * index through companion-object fields set by startActivity, because the intent carries no
 * extras; getIntentData finishes the activity when those fields are unusable. initContentView
 * builds one SlideImageFragment per image, wires up the pager, the counter and the save sheet, and
 * asks the current fragment to animate in after the first layout. Page changes update
 * mCurrentIndex and the text panel. Saving goes through a permission check and a save callback,
 * and a Handler then shows the result toast.
 */
package com.veltezo.app.common.largeimage.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.DialogUtil
import com.veltezo.app.Utils.ExtendUtil
import com.veltezo.app.Utils.ImageSaveUtils
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.PermissionMediator
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.common.TNHandler
import com.veltezo.app.common.base.BaseActivity
import com.veltezo.app.common.largeimage.fragment.SlideImageFragment
import com.veltezo.app.common.largeimage.model.SlideImageInfo
import com.veltezo.app.common.view.HackyViewPager
import com.veltezo.app.model.ImageExtraData
import com.veltezo.tweeker.library.R

/**
 * The activity is its own page-change listener, so onPageSelected keeps the counter, mCurrentIndex
 * and the text panel in step with the pager.
 */
class SlideImagePreviewActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * These fields are static, so they carry data from the launcher into the new instance, are
     * shared by every instance of this screen, and are not reset in onDestroy.
     */
    companion object {
        /**
         * 描述最多显示的行数
         */
        private val TEXT_LINE_COUNT_LIMIT = 4

        /**
         * These are the what-codes the save callbacks post to mHandler; handle() maps 1 to the
         * success toast and 2 to the failure toast, and ignores any other value.
         */
        private val MESSAGE_SUCCESS = 1

        private val MESSAGE_FAILED = 2

        /**
         * 当前要展示的图片列表
         */
        var mImageInfos: List<SlideImageInfo>? = null

        /**
         * 当前展示的图片index
         */
        internal var mCurrentIndex = 0

        /**
         * 是否是拖动过来的头图
         */
        private var mIsDrag = false

        /**
         * 是否是外部进入的大图
         */
        private var mIsOuterOut = false

        /**
         * 启动函数
         * @param context 必须是Activity
         * @param imageList 要展示的图片列表
         * @param index 初始展示的图片index
         */
        fun startActivity(context: Context?, imageList: ArrayList<SlideImageInfo>?, index: Int? = 0) {
            // Returns silently when the context is null or not an Activity, the list is null, or
            // the index is negative; elvis binds tighter than <, so a null index counts as 0.
            if (context == null || context !is Activity ||
                imageList == null ||
                index ?: 0 < 0
            ) {
                return
            }
            val intent = Intent(context, SlideImagePreviewActivity::class.java)
            // The caller's list is stored by reference, so later changes the caller makes to it
            // are seen here too.
            mImageInfos = imageList
            mCurrentIndex = index ?: 0
            // Every launch through this method sets mIsDrag to true, and initFragments passes it
            // to each fragment.
            mIsDrag = true
            context.startActivity(intent)
        }
    }

    /**
     * 头图的Fragment列表
     */
    internal val mFragments: ArrayList<SlideImageFragment> = ArrayList<SlideImageFragment>()

    /**
     * 是否已经开始退出
     */
    private var isTransformOut = false

    /**
     * 长按选中、要保存的图片
     */
    internal var mCurrentImageInfo: SlideImageInfo? = null

    override fun getScreenName(): String = SlideImagePreviewActivity::class.java.name

    override fun getContentLayout(): Int = R.layout.activity_slide_image_preview

    override fun getIntentData() {
        super.getIntentData()
        // Finishes when ExtendUtil.isListNull reports the static list, or when the stored index is
        // negative.
        if (ExtendUtil.isListNull(mImageInfos) || mCurrentIndex < 0) {
            finish()
            return
        }
    }

    /**
     * 初始化Fragments
     */
    private fun initFragments() {
        // Builds one fragment per image in list order, so a fragment's position equals its image
        // index; a null list leaves mFragments empty.
        val indicies = mImageInfos?.indices ?: return
        for (index in indicies) {
            val fragment = SlideImageFragment.initFragmentData(mImageInfos?.get(index), mIsDrag, mIsOuterOut)
            fragment.setImageClickListener(mImageClickListener)
            fragment.setImageOnLongClickListener(mImageLongClickListener)
            mFragments.add(fragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait orientation is forced on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // requestWindowFeature must run before any content is added, so the title removal and
        // fullscreen flag come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
    }

    override fun initContentView() {
        super.initContentView()
        // Fragments must exist before the adapter is attached, and the current item is set after
        // the adapter so the pager has pages to select.
        initFragments()
        val adapter = PhotoPagerAdapter(supportFragmentManager)
        findViewById<HackyViewPager>(R.id.view_pager_image)?.adapter = adapter
        findViewById<HackyViewPager>(R.id.view_pager_image)?.currentItem = mCurrentIndex
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        findViewById<HackyViewPager>(R.id.view_pager_image)?.offscreenPageLimit = 3
        //正常模式的头图
        findViewById<RelativeLayout>(R.id.rl_type_normal)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_count)?.visibility = View.VISIBLE
        // The counter is 1-based: index 0 of 5 images passes 1 and 5 as the format arguments of
        // number_part.
        findViewById<TextView>(R.id.tv_count)?.text =
            getString(R.string.number_part, mCurrentIndex + 1, mImageInfos?.size ?: 0)
        findViewById<TextView>(R.id.tv_description)?.movementMethod = ScrollingMovementMethod.getInstance()
        updateNormalView()
        findViewById<HackyViewPager>(R.id.view_pager_image)?.addOnPageChangeListener(this)
        findViewById<HackyViewPager>(R.id.view_pager_image)?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so transformIn runs
                    // only once; it looks up mFragments by mCurrentIndex.
                    findViewById<HackyViewPager>(R.id.view_pager_image)!!.viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val fragment = mFragments.get(mCurrentIndex)
                    fragment.transformIn()
                }
            }
        )
        findViewById<TextView>(R.id.tv_save_image)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Does nothing unless a long press picked an image with a non-empty URL. The
                // progress dialog is shown before the permission request, and it is dismissed on
                // the denial path or by the save callbacks.
                if (TextUtils.isEmpty(mCurrentImageInfo?.imageUrl)) {
                    return
                }
                showProgressDialog(getString(R.string.photo_saving_image))
                requestSaveImagePermission()
                showSaveImage(false)
            }
        })
        // Tapping the dimmed background or Cancel only hides the sheet.
        findViewById<RelativeLayout>(R.id.rl_save_image_bg)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSaveImage(false)
            }
        })
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showSaveImage(false)
            }
        })
    }

    private val mImageClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            exitPreviewActivity()
        }
    }


    private val mImageLongClickListener = object : View.OnLongClickListener {
        // The image to save is picked by mCurrentIndex, which onPageSelected keeps current, not
        // from the pressed view; returning true consumes the long press.
        override fun onLongClick(v: View?): Boolean {
            if (mImageInfos != null) {
                mCurrentImageInfo = mImageInfos?.get(mCurrentIndex)
                showSaveImage(true)
            }
            return true
        }
    }


    /**
     * 是否需要显示正常模式
     */
    fun needShowNormalLayout(needShow: Boolean) {
        // INVISIBLE keeps the panel's layout space, while transformOut uses GONE.
        findViewById<RelativeLayout>(R.id.rl_type_normal)?.visibility = if (needShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 隐藏正常模式布局并退出大图页
     */
    fun transformOut() {
        // The isTransformOut flag turns every call after the first into a no-op, for example on
        // repeated back presses.
        if (isTransformOut) {
            return
        }
        isTransformOut = true
        val currentItem = findViewById<HackyViewPager>(R.id.view_pager_image)?.currentItem ?: 0
        // The size check guards the fragment lookup; the panel is hidden and changeBgColor(0) is
        // applied to the current fragment before finishing.
        if (currentItem < (mImageInfos?.size ?: 0)) {
            val slideImageFragment = mFragments.get(currentItem)
            findViewById<RelativeLayout>(R.id.rl_type_normal)?.visibility = View.GONE
            slideImageFragment.changeBgColor(0)
        }
        exitPreviewActivity()
    }

    fun requestSaveImagePermission() {
        // Both callback overloads save the image when permission is granted; when it is denied
        // they dismiss the progress dialog and may show the storage prompt.
        PermissionMediator.checkPermission(this,
            arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : PermissionMediator.DefaultPermissionRequest() {
                override fun onPermissionRequest(granted: Boolean, permission: String) {
                    super.onPermissionRequest(granted, permission)
                    if (granted) {
                        saveImage()
                    } else {
                        dismissProgressDialog()
                        // In the per-permission callback, the prompt appears only when the denied
                        // permission is one of the two storage permissions.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission
                            || Manifest.permission.READ_EXTERNAL_STORAGE == permission
                        ) {
                            DialogUtil.showShortPromptToast(
                                this@SlideImagePreviewActivity,
                                getString(R.string.grant_permission_sdcard_prompt)
                            )
                        }
                    }
                }

                override fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<out String>?, grantResults: IntArray?) {
                    super.onPermissionRequest(isAllGranted, permissions, grantResults)
                    if (isAllGranted) {
                        saveImage()
                    } else {
                        dismissProgressDialog()
                        // In the batch callback, the prompt appears only when at least two results
                        // came back and either of the first two was refused; with fewer results
                        // the dialog just closes.
                        if (grantResults != null && grantResults.size >= 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                            DialogUtil.showShortPromptToast(
                                this@SlideImagePreviewActivity,
                                getString(R.string.grant_permission_sdcard_prompt)
                            )
                        }
                    }
                }
            })
    }

    fun saveImage() {
        // extraData is filled only when the selected image has a productId; a RuntimeException
        // while building or encoding it is logged, and the save goes ahead without it.
        var extraData = ""
        try {
            if (mCurrentImageInfo != null && !TextUtils.isEmpty(mCurrentImageInfo?.productId)) {
                val info = ImageExtraData()
                info.productId = mCurrentImageInfo?.productId
                info.partnerId = AppConfigLib.getPartner().toString()
                extraData = JsonUtil.encode(info)
            }
        } catch (e: RuntimeException) {
            LogUtil.e(SlideImagePreviewActivity::class.java.simpleName, "decode extra data error!", e)
        }
        ImageSaveUtils.saveImageToPictures(
            applicationContext,
            mCurrentImageInfo?.imageUrl,
            extraData,
            object : ImageSaveUtils.ImageSaveListener {
                // Both outcomes close the dialog and post a what-code to mHandler, which shows the
                // toast.
                override fun onSuccess() {
                    dismissProgressDialog()
                    mHandler.sendEmptyMessage(MESSAGE_SUCCESS)
                }

                override fun onFailed() {
                    dismissProgressDialog()
                    mHandler.sendEmptyMessage(MESSAGE_FAILED)
                }
            }
        )
    }

    @SuppressLint("HandlerLeak")
    private var mHandler = object : TNHandler<SlideImagePreviewActivity>(this) {
        // TNHandler is built from this activity, and handle() uses the target it receives as the
        // toast's Context.
        override fun handle(target: SlideImagePreviewActivity?, msg: Message?) {
            when (msg?.what ?: 0) {
                MESSAGE_SUCCESS -> {
                    DialogUtil.showShortPromptToast(target as Context, getString(R.string.photo_save_image_success))
                }
                MESSAGE_FAILED -> {
                    DialogUtil.showShortPromptToast(target as Context, getString(R.string.photo_save_image_failed))
                }
            }
        }
    }


    /**
     * 退出大图页
     */
    fun exitPreviewActivity() {
        finish()
        // Calling overridePendingTransition(0, 0) straight after finish suppresses the default
        // exit animation.
        overridePendingTransition(0, 0)
    }

    /**
     * 显示或隐藏保存图片弹框
     */
    fun showSaveImage(isShow: Boolean?) {
        // Null and false both hide the sheet, using GONE with no animation; showing it fades in
        // the background and slides the sheet up from the bottom.
        if (isShow == true) {
            findViewById<RelativeLayout>(R.id.rl_save_image_bg)?.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(this, R.anim.alpha_from_0_to_100)
            findViewById<RelativeLayout>(R.id.rl_save_image_bg)?.startAnimation(animation)
            val animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom)
            findViewById<LinearLayout>(R.id.ll_save_image)?.startAnimation(animationUp)
        } else {
            findViewById<RelativeLayout>(R.id.rl_save_image_bg)?.visibility = View.GONE
        }
    }

    /**
     * 更新正常展示
     */
    private fun updateNormalView() {
        // Returns early when mCurrentIndex is outside the list, for example index 5 with 5 images.
        if (mCurrentIndex < 0 || mCurrentIndex >= mImageInfos?.size ?: 0) {
            return
        }
        val info = mImageInfos?.get(mCurrentIndex)
        info ?: return
        findViewById<TextView>(R.id.tv_title)?.text = info.imageTitle
        findViewById<TextView>(R.id.tv_title)?.visibility = if (StringUtil.isNullOrEmpty(info.imageTitle)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_sub_title)?.text = info.imageSubTitle
        findViewById<TextView>(R.id.tv_sub_title)?.visibility = if (StringUtil.isNullOrEmpty(info.imageSubTitle)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_description)?.text = info.description
        findViewById<TextView>(R.id.tv_description)?.visibility = if (StringUtil.isNullOrEmpty(info.description)) View.GONE else View.VISIBLE
        // lineCount is read after a 100 ms delay, once the new description text has had a chance
        // to lay out; the text is then scrolled back to the top before its height is set.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                findViewById<TextView>(R.id.tv_description)?.scrollTo(0, 0)
                val lineCount = findViewById<TextView>(R.id.tv_description)?.lineCount
                val lineHeight = findViewById<TextView>(R.id.tv_description)?.lineHeight
                // The test reduces to lineCount > 4. With lineHeight 40, 6 lines give 240 > 160,
                // so the height is fixed at 160 and the rest scrolls; 3 lines give 120, so the
                // height goes back to WRAP_CONTENT, and so does a lineHeight of 0.
                if ((lineCount ?: 0) * (lineHeight ?: 0) > (lineHeight ?: 0) * TEXT_LINE_COUNT_LIMIT) {
                    val layoutParams = findViewById<TextView>(R.id.tv_description)?.layoutParams
                    layoutParams?.height = (lineHeight ?: 0) * TEXT_LINE_COUNT_LIMIT
                    findViewById<TextView>(R.id.tv_description)?.layoutParams = layoutParams
                } else {
                    val layoutParams = findViewById<TextView>(R.id.tv_description)?.layoutParams
                    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    findViewById<TextView>(R.id.tv_description)?.layoutParams = layoutParams
                }
            }
        }, 100)
    }


    override fun onBackPressed() {
        // Back first closes an open save sheet; only the next back press starts transformOut.
        if (findViewById<RelativeLayout>(R.id.rl_save_image_bg)?.visibility == View.VISIBLE) {
            showSaveImage(false)
        } else {
            transformOut()
        }
    }

    override fun onDestroy() {
        // Only the fragment list is cleared; the static image list and index stay set.
        mFragments.clear()
        super.onDestroy()
    }

    private inner class PhotoPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragments.get(position)
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        /**
         * Stores the fragment that the FragmentManager actually returns, which can be a restored
         * instance rather than the one built in initFragments, and attaches both click listeners
         * to it again.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (fragment is SlideImageFragment) {
                fragment.setImageClickListener(mImageClickListener)
                fragment.setImageOnLongClickListener(mImageLongClickListener)
                mFragments[position] = fragment
            }
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }

    /**
     * These callbacks are required by ViewPager.OnPageChangeListener; scroll state and progress
     * are not used.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        findViewById<TextView>(R.id.tv_count)!!.text =
            getString(R.string.number_part, position + 1, mImageInfos?.size ?: 0)
        // mCurrentIndex is updated before updateNormalView reads it; setCurrentItem then targets
        // the page that is already selected.
        mCurrentIndex = position
        findViewById<HackyViewPager>(R.id.view_pager_image)?.setCurrentItem(mCurrentIndex, true)
        updateNormalView()
    }
}
