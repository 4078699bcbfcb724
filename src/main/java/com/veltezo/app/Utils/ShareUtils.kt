/*
 * Converts share requests into TNShareInfo objects and sends them through a new SocialManager
 * built on each call, choosing image, page or mini-program sharing from a numeric type code.
 * Callers run changeInfoToShare first, so that shareTo gets a type worked out by
 * getSocialShareType; shareTo then posts a sticky LibShareResultEvent. The login and user-info
 * helpers use the same manager with scene 2, which the code treats as WeChat. Other helpers send
 * several image files straight to WeChat's share screen, draw a View onto a white-backed Bitmap
 * and shrink large bitmaps. The only mutable state is the mini-program type, kept behind a plain
 * getter and setter.
 */
package com.veltezo.app.Utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import com.veltezo.app.AppConfigLib
import com.veltezo.app.event.LibShareResultEvent
import com.veltezo.app.model.share.ShareParamRequest
import com.veltezo.app.sso.SocialManager
import com.veltezo.app.sso.SocialShareInterface
import com.veltezo.app.sso.model.TNShareInfo
import com.veltezo.tweeker.library.R
import de.greenrobot.event.EventBus
import java.io.File

object ShareUtils {

    private const val TAG = "ShareUtils"
    const val WECHAT_SHARE_MINI_RELEASE = 0//微信分享小程序正式版
    const val WECHAT_SHARE_MINI_TEST = 1//微信分享小程序测试版
    const val WECHAT_SHARE_MINI_REVIEW = 2//微信分享小程序体验版
    /**
     * Holds one of the WECHAT_SHARE_MINI_* values once set. The setter stores any Int without
     * checking it, and the default 0 equals the release constant.
     */
    private var sWeChatMiniProgramType: Int = 0
    const val IMAGE_STORAGE_FILE_NAME = "share.jpg"
    const val SHARE_IMAGE = "Tweeker/shareImage"

    fun getWeChatMiniProgramType(): Int {
        return sWeChatMiniProgramType
    }

    fun setsWeChatMiniProgramType(sWeChatMiniProgramType: Int) {
        this.sWeChatMiniProgramType = sWeChatMiniProgramType
    }

    /**
     * A null request returns an empty TNShareInfo with default fields, not null. imgUrl falls back
     * to postURLStr when imageURLStr is null or empty.
     */
    fun changeInfoToShare(shareParamRequest: ShareParamRequest?): TNShareInfo {
        val shareInfo = TNShareInfo()
        if (shareParamRequest == null) {
            return shareInfo
        }

        shareInfo.shareScene = shareParamRequest.shareChannelID
        shareInfo.type = getSocialShareType(shareParamRequest.shareChannelID, shareParamRequest.miniProgramId, shareParamRequest.shareStyle)
        shareInfo.title = shareParamRequest.title
        shareInfo.desc = shareParamRequest.detail
        shareInfo.jumpUrl = shareParamRequest.link
        shareInfo.imgUrl = if (TextUtils.isEmpty(shareParamRequest.imageURLStr)) shareParamRequest.postURLStr else shareParamRequest.imageURLStr
        shareInfo.miniProgramPath = shareParamRequest.miniProgramPath
        shareInfo.miniProgramUserName = shareParamRequest.miniProgramId
        shareInfo.miniProgramKey = shareParamRequest.miniProgramkey
        shareInfo.miniProgramImageUrl = shareParamRequest.miniProgramImageUrl
        shareInfo.imgData = shareParamRequest.imgData
        return shareInfo
    }

    /**
     * @param shareScene 分享渠道
     * @param miniProgramId 小程序ID
     * @param shareStyle 分享小程序或页面
     * @return 分享类型
     */
    private fun getSocialShareType(shareScene: Int?, miniProgramId: String?, shareStyle: Int?): Int {
        // The codes match the branches in shareTo: 1 shares an image, 4 a page and 5 a mini
        // program. For scene 2, style 1 wins over a mini-program id. For example, scene 2 with
        // style null and id "abc" gives 5, while scene 2 with no id gives 4. Scene 1 always gives
        // 4. Any other scene, null included, gives 1 for style 1 and 4 otherwise.
        var ret = 1
        if (shareScene != null && shareScene == 2) {
            //如果为微信
            if (shareStyle != null && 1 == shareStyle) {
                return ret
            } else if (!TextUtils.isEmpty(miniProgramId)) {
                ret = 5
                return ret
            }
            ret = 4
        } else if (shareScene != null && shareScene == 1) {
            ret = 4
        } else {
            if (shareStyle != null && 1 == shareStyle) {
                ret = 1
            } else {
                ret = 4
            }
        }
        return ret
    }

    fun shareTo(activity: Activity?, tnShareInfo: TNShareInfo?) {
        if (activity == null) {
            return
        }

        // A null info falls back to a default instance, so the share still runs with the scene and
        // type that TNShareInfo starts with.
        val shareInfo = tnShareInfo ?: TNShareInfo()
        val shareScene = shareInfo.shareScene
        val title = shareInfo.title
        val imgUrl = shareInfo.imgUrl
        val jumpUrl = shareInfo.jumpUrl
        val desc = shareInfo.desc
        val imgData = shareInfo.imgData

        val manager = SocialManager(activity)
        when (shareInfo.type) {
            // Raw image data, when present, is used instead of the image URL. The mini-program
            // branch follows the same rule.
            1 -> if (imgData != null) {
                manager.shareImage(shareScene, title, imgData, null)
            } else {
                manager.shareImage(shareScene, title, imgUrl, null)
            }
            // Types 0, 2 and 3 only show a not-supported toast, but the sticky result event at the
            // end is still posted for them.
            0 -> DialogUtil.showShortPromptToast(activity, activity.getString(R.string.lib_no_support))
            2 -> DialogUtil.showShortPromptToast(activity, activity.getString(R.string.lib_no_support))
            3 -> DialogUtil.showShortPromptToast(activity, activity.getString(R.string.lib_no_support))
            5 -> if (imgData != null) {
                // An empty jumpUrl is replaced by a fixed web address. The mini-program image
                // falls back to imgUrl when its own URL is empty.
                manager.shareMiniProgram(
                        shareScene,
                        desc,
                        imgData,
                        null,
                        title,
                        if (TextUtils.isEmpty(jumpUrl)) "https://m.travelsite.example" else jumpUrl,
                        shareInfo.miniProgramUserName,
                        shareInfo.miniProgramPath,
                        if (!TextUtils.isEmpty(shareInfo.miniProgramImageUrl)) shareInfo.miniProgramImageUrl else imgUrl)
            } else {
                manager.shareMiniProgram(
                        shareScene,
                        desc,
                        null,
                        title,
                        if (TextUtils.isEmpty(jumpUrl)) "https://m.travelsite.example" else jumpUrl,
                        shareInfo.miniProgramUserName,
                        shareInfo.miniProgramPath,
                        if (!TextUtils.isEmpty(shareInfo.miniProgramImageUrl)) shareInfo.miniProgramImageUrl else imgUrl)
            }
            // Type 4 and any unknown type both share a web page.
            4 -> manager.sharePage(shareScene, desc, null, title, imgUrl, jumpUrl)
            else -> manager.sharePage(shareScene, desc, null, title, imgUrl, jumpUrl)
        }

        //发送分享结果通知
        EventBus.getDefault().postSticky(LibShareResultEvent(getSocialShareScene(shareScene)))
    }

    /**
     * 登录
     */
    fun socialLogin(activity: Activity?, tnShareInfo: TNShareInfo?, listener: SocialShareInterface.SocialLoginListener?) {
        if (activity == null) {
            return
        }

        val shareInfo = tnShareInfo ?: TNShareInfo()
        val shareScene = shareInfo.shareScene
        // Each call builds a new SocialManager and passes the listener straight to its login for
        // the given scene.
        val manager = SocialManager(activity)
        manager.login(shareScene, listener)
    }

    /**
     * 微信登录: the listener gets the WeChat auth code
     */
    fun wxQuickLogin(activity: Activity?, listener: SocialShareInterface.SocialLoginListener?) {
        val shareInfo = TNShareInfo()
        // Scene 2 is the scene that getSocialShareType treats as WeChat.
        shareInfo.shareScene = 2
        socialLogin(activity, shareInfo, listener)
    }

    /**
     * 获取微信用户信息
     */
    fun getUserInfo(activity: Activity?, listener: SocialShareInterface.SocialGetUserInfoListener?) {
        val shareInfo = TNShareInfo()
        shareInfo.shareScene = 2
        socialUserInfo(activity, shareInfo, listener)
    }

    /**
     * 打开App
     */
    fun openApp(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }

        val manager = SocialManager(activity)
        return manager.openSocialApp()
    }

    /**
     * 分享多张图片到微信
     */
    fun shareImageList(activity: Activity?, imageList: ArrayList<File>?): Boolean {
        // Only a non-null empty list is rejected here. A null list gets past this check and the
        // install check, then returns true at the elvis line without starting any activity.
        if (activity == null || imageList != null && imageList.isEmpty()) {
            return false
        }

        val manager = SocialManager(activity)
        if (!manager.isInstalled(2)) {
            DialogUtil.showShortPromptToast(activity, activity.getString(R.string.lib_we_chat_is_not_installed))
            return false
        }
        val intent = Intent()
        // The intent names WeChat's image share screen directly by component, so no chooser is
        // shown.
        intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.type = "image/*"
        val list = ArrayList<Uri>()
        imageList ?: return true
        for (file in imageList) {
            file ?: continue
            // Before Android N, plain file URIs are passed. From N on, exposing file URIs to
            // another app throws, so each file is inserted into MediaStore and its content URI is
            // used instead; this also adds a copy to the device's image gallery.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                list.add(Uri.fromFile(file))
            } else {
                val pathUrl = MediaStore.Images.Media.insertImage(activity.contentResolver, file.absolutePath, file.name, null)
                // Files whose insertion returns no URI are skipped. If every file is skipped, the
                // intent is still sent with an empty list.
                if (TextUtils.isEmpty(pathUrl)) {
                    continue
                }
                list.add(Uri.parse(pathUrl))
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
        activity.startActivity(intent)
        return true
    }

    fun socialUserInfo(activity: Activity?, tnShareInfo: TNShareInfo?, listener: SocialShareInterface.SocialGetUserInfoListener?) {
        if (activity == null) {
            return
        }

        val shareInfo = tnShareInfo ?: TNShareInfo()
        val shareScene = shareInfo.shareScene
        val manager = SocialManager(activity)
        manager.getUserInfo(shareScene, listener)
    }

    /**
     * 将View绘制为白底的Bitmap
     */
    fun shareView2Bitmap(context: Context?, shareView: View?): Bitmap? {

        if (context == null || shareView == null) {
            return null
        }
        //测量使得view指定大小
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(AppConfigLib.sScreenWidth, View.MeasureSpec.EXACTLY)
        // Width is fixed to the screen width, while height may grow up to the screen height, so
        // taller content is cut off at the screen height.
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(AppConfigLib.sScreenHeight, View.MeasureSpec.AT_MOST)
        //调用layout方法布局后，可以得到view的尺寸大小
        shareView.layout(0, 0, AppConfigLib.sScreenWidth, AppConfigLib.sScreenHeight)
        shareView.measure(measuredWidth, measuredHeight)
        // Laying out again with the measured size makes the width and height read below match the
        // measured content.
        shareView.layout(0, 0, shareView.measuredWidth, shareView.measuredHeight)
        val width = shareView.width
        val height = shareView.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Filling with white first makes transparent parts of the view show as white in the
        // ARGB_8888 bitmap.
        canvas.drawColor(Color.WHITE)
        shareView.layout(0, 0, width, height)
        shareView.draw(canvas)

        return bitmap
    }

    /**
     * 宽或高超过 sqrt(size * 1000) 时按比例缩小图片
     */
    fun imageCompressL(bitmap: Bitmap?, size: Float): Bitmap? {
        if (bitmap == null) {
            return null
        }
        if (bitmap.width == 0 || bitmap.height == 0) {
            return null
        }
        val max = 1000
        var width = if (bitmap != null) bitmap.width else 0
        var height = if (bitmap != null) bitmap.height else 0

        // The longest side allowed is sqrt(size * 1000). A bitmap already within that limit is
        // returned as the same instance.
        val max_size = Math.sqrt((size * max).toDouble())
        if (width > max_size || height > max_size) {
            val matrix = Matrix()
            // Example: size 1000 gives max_size 1000, and a 2000x4000 bitmap gets scale min(0.5,
            // 0.25) = 0.25, giving 500x1000.
            val scale = Math.min(max_size / width, max_size / height).toFloat()
            matrix.postScale(scale, scale)
            // The filter flag smooths the scaled pixels. The source bitmap is neither changed nor
            // recycled here.
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        }
        return bitmap
    }

    private fun getSocialType(shareScene: Int): Int {
        // Maps scene codes 4, 8, 16, 1 and 2 to 0, 7, 1, 2 and 3, and any other scene to 1. These
        // pairs reverse the ones in getSocialShareScene.
        var shareType = 1
        when (shareScene) {
            4 -> shareType = 0
            8 -> shareType = 7
            16 -> shareType = 1
            1 -> shareType = 2
            2 -> shareType = 3
        }
        return shareType
    }

    fun getSocialShareScene(shareId: Int): Int {
        // Maps ids 7, 0, 1 and 3 to scenes 8, 4, 16 and 2, and any other id to 1. shareTo passes
        // the scene itself here, so scene 2 posts 1 and scene 1 posts 16.
        var shareScene = 1
        when (shareId) {
            7 -> shareScene = 8
            0 -> shareScene = 4
            1 -> shareScene = 16
            3 -> shareScene = 2
        }
        return shareScene
    }
}
