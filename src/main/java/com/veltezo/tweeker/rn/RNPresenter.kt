/*
 * Bridges calls from React Native to native Android work and answers through React Native Callback
 * objects. Most public methods check their inputs and start one asynchronous job: a REST loader,
 * an image load, a media download or a share. They then reply through RNUtil's success or error
 * callback, using 404 as the error code. Binding by auth code and the wx info update run as
 * loaders on the activity's supportLoaderManager under fixed IDs, and the wx update chains a
 * second loader once the first returns data. Sharing several images collects one Message per image
 * in ShareImageHandler and shares once every image has reported back.
 */
package com.veltezo.tweeker.rn

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.support.v4.content.Loader
import android.support.v4.graphics.ColorUtils
import android.support.v7.graphics.Palette
import android.text.TextUtils
import com.facebook.react.bridge.Callback
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.BitmapUtil
import com.veltezo.app.Utils.ExtendUtil
import com.veltezo.app.Utils.FileUtil
import com.veltezo.app.Utils.ImageSaveUtils
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.NumberUtil
import com.veltezo.app.Utils.ShareUtils
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.download.MediaDownloadHelper
import com.veltezo.app.common.TNHandler
import com.veltezo.app.common.base.BaseActivity
import com.veltezo.app.common.net.client.BaseLoaderCallback
import com.veltezo.app.common.net.client.RestLoader
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.app.common.view.ProductWXShareView
import com.veltezo.app.event.NotificationRequest
import com.veltezo.app.fresco.BigImageDownloadUtil
import com.veltezo.app.model.ImageExtraData
import com.veltezo.app.model.LoginUserInfo
import com.veltezo.app.model.ProductWXAppletShareInfo
import com.veltezo.app.model.share.ShareParamRequest
import com.veltezo.app.sso.SocialDataManager
import com.veltezo.app.sso.SocialManager
import com.veltezo.app.sso.SocialShareInterface
import com.veltezo.app.sso.model.SSOBindRequest
import com.veltezo.app.sso.model.SSOBindResponse
import com.veltezo.app.sso.model.SSOThirdBindInfo
import com.veltezo.app.sso.model.SSOUserSocialProfile
import com.veltezo.app.sso.model.WxInfoUpdateRequest
import com.veltezo.tweeker.common.ApiConfig
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.model.CurrentCityData
import com.veltezo.tweeker.rn.model.PermissionResponse
import com.veltezo.tweeker.rn.model.RnDominantColorResponse
import com.veltezo.tweeker.rn.model.RnDownloadRequest
import com.veltezo.tweeker.rn.model.ThirdLoginInfo
import com.veltezo.tweeker.rn.model.ThirdLoginResponse
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import ralderel.tnobject.BaseServerResponse

/**
 * Keeps two pieces of mutable state, the install map and the user info callback. Each call
 * overwrites them, so overlapping calls on one instance share them.
 */
class RNPresenter {

    /**
     * Loader callback for the bind request started by loginByAuthCode. It turns the
     * SSOBindResponse into a ThirdLoginResponse whose requestDic holds the JSON of an
     * SSOThirdBindInfo. It clears mCallback after each reply, so the callback is answered at most
     * once.
     */
    private inner class SSOBindLoader(
        private val activity: FragmentActivity?,
        private val mSSOBindRequest: SSOBindRequest,
        private var mCallback: Callback?
    ): BaseLoaderCallback<SSOBindResponse>(activity){
        /**
         * Posts mSSOBindRequest to QUERY_LOGIN_BIND_REQUEST; the loader manager calls this when
         * loginByAuthCode restarts SSO_BIND_LOADER_ID.
         */
        override fun createLoader(): Loader<BaseServerResponse>? {
            return RestLoader.getRequestLoader(activity, ApiConfig.QUERY_LOGIN_BIND_REQUEST,
                mSSOBindRequest)
        }

        /**
         * The dialog shown by loginByAuthCode is hidden first, so it closes whether the reply is
         * data, null or an error.
         */
        override fun onResponse(data: SSOBindResponse?, isFromCache: Boolean) {
            if(activity is BaseActivity){
                activity.dismissProgressDialog()
            }
            if(data == null){
                RNUtil.invokeErrorCallback(mCallback, 404)
                mCallback = null
                return
            }
            val response = ThirdLoginResponse()
            response.isBinded = data.isBinded
            val bindInfo = getBindInfo(activity, data)
            // If encoding throws, requestDic keeps whatever ThirdLoginResponse set by default, and
            // the success callback is still sent with isBinded filled in.
            try{
                response.requestDic = JsonUtil.encode(bindInfo)
            }catch(e: Exception){
                LogUtil.e(LOG_TAG, "result encode error!")
            }
            RNUtil.invokeSuccessCallback(mCallback, response)
            mCallback = null
            // Removing the finished loader means it is no longer kept under SSO_BIND_LOADER_ID,
            // and the next loginByAuthCode starts a fresh request.
            activity?.supportLoaderManager?.destroyLoader(SSO_BIND_LOADER_ID)

        }

        override fun onError(error: RestRequestException) {
            if(activity is BaseActivity){
                activity.dismissProgressDialog()
            }
            RNUtil.invokeErrorCallback(mCallback, 404)
            mCallback = null
        }


        /**
         * Always sets type 1 and the current session ID. It adds the device ID only when an
         * activity is present, and the login and partner info only when the response is non-null.
         */
        private fun getBindInfo(activity: FragmentActivity?, data: SSOBindResponse?): SSOThirdBindInfo{
            val info = SSOThirdBindInfo()
            info.type = 1
            info.sessionId = AppConfig.getSessionId()
            if(activity != null){
                info.deviceId = ExtendUtil.getDeviceID(activity.applicationContext)
            }
            if(data != null){
                info.loginInfo = data.loginInfo
                info.partnerInfo = data.partnerInfo
            }
            return info
        }


    }

    /**
     * First step of the wx info update. It posts the request to UPDATE_WEIXIN_INFO and, on any
     * non-null response, hands the same request and callback to UpdateServiceWXInfoLoader, which
     * sends the final reply.
     */
    private inner class UpdateWXInfoLoader(
        private val activity: FragmentActivity?,
        private val request: WxInfoUpdateRequest?,
        private var mCallback: Callback?
    ): BaseLoaderCallback<Any?>(activity){
        override fun createLoader(): Loader<BaseServerResponse> {
            return RestLoader.getRequestLoader(activity, ApiConfig.UPDATE_WEIXIN_INFO, request)
        }

        override fun onResponse(data: Any?, isFromCache: Boolean) {
            if(activity is BaseActivity){
                activity.dismissProgressDialog()
            }
            // Any non-null body counts as success and its contents are not read. The callback is
            // passed on instead of answered, so mCallback is not cleared on this branch.
            if(data != null && activity != null){
                val loader = UpdateServiceWXInfoLoader(activity, request, mCallback)
                activity.supportLoaderManager.restartLoader(UPDATE_SERVICE_WEXIN_INFO_LOADER_ID, null, loader)
            }else{
                RNUtil.invokeErrorCallback(mCallback, 404)
                mCallback = null
            }
            // This first loader is destroyed in both branches. The second step runs under its own
            // ID, so starting it just above does not replace this one.
            activity?.supportLoaderManager?.destroyLoader(UPDATE_WEXIN_INFO_LOADER_ID)
        }

        override fun onError(error: RestRequestException?) {
            if(activity is BaseActivity){
                activity.dismissProgressDialog()
            }
            RNUtil.invokeErrorCallback(mCallback, 404)
            mCallback = null
        }
    }



    /**
     * Second step: posts the same request to UPDATE_SERVICE_WEIXIN_INFO. The response body is
     * ignored, and any response gives success true plus a tekUpdateWechatInfoSuccess notification.
     */
    private inner class UpdateServiceWXInfoLoader(
        private val activity: FragmentActivity?,
        private val request: WxInfoUpdateRequest?,
        private var mCallback: Callback?
    ): BaseLoaderCallback<Any>(activity){
        override fun createLoader(): Loader<BaseServerResponse> {
            return RestLoader.getRequestLoader(activity, ApiConfig.UPDATE_SERVICE_WEIXIN_INFO, request)
        }

        override fun onResponse(data: Any?, isFromCache: Boolean) {
            if(activity is BaseActivity){
                activity.dismissProgressDialog()
            }
            RNUtil.invokeSuccessCallback(mCallback, true)
            mCallback = null
            // The notification goes out only after the callback has been answered, and only on
            // this success path.
            NotificationRequest().sendNotificationRequest("tekUpdateWechatInfoSuccess", "")
            activity?.supportLoaderManager?.destroyLoader(UPDATE_SERVICE_WEXIN_INFO_LOADER_ID)
        }

        override fun onError(error: RestRequestException?) {
            if(activity is BaseActivity){
                activity.dismissProgressDialog()
            }
            RNUtil.invokeErrorCallback(mCallback, 404)
            mCallback = null
        }
    }



    companion object{

        const val LOG_TAG = "RNPresenter"
        /**
         * The three IDs must differ from each other and from any other loader the host activity
         * runs. Calling restartLoader with an ID already in use replaces that loader.
         */
        private const val SSO_BIND_LOADER_ID = 1001
        private const val UPDATE_WEXIN_INFO_LOADER_ID = 1002
        private const val UPDATE_SERVICE_WEXIN_INFO_LOADER_ID = 1003

        /**
         * The only host getIsHttpWhiteList accepts. The comparison is an exact string match, so a
         * subdomain of it is rejected.
         */
        private const val HOST_SHARE_SHOT_LINK = "sus.shortlink.example"
    }

    /**
     * Read and cleared by UserInfoListener. After one reply it is null, so any later reply from
     * the same listener reaches no callback.
     */
    private var mWeChatLoginCallback: Callback? = null

    /**
     * Cleared and refilled on every getAppInstallResult call, and the map itself is returned
     * rather than a copy. A caller still holding an earlier result sees its values change.
     */
    private var mInstallData = HashMap<String, Boolean>()



    /**
     * Fills the keys wx, QQ and ww by passing the codes 2, 0 and 13 to SocialManager.isInstalled,
     * and returns the shared map.
     */
    fun getAppInstallResult(activity: Activity?): HashMap<String, Boolean>{
        val socialManager = SocialManager(activity)
        mInstallData.clear()
        mInstallData["wx"] = socialManager.isInstalled(2);
        mInstallData["QQ"] = socialManager.isInstalled(0);
        mInstallData["ww"] = socialManager.isInstalled(13);
        return mInstallData
    }

    /**
     * Returns true only when the URL parses to a host equal to HOST_SHARE_SHOT_LINK. Empty input
     * and hostless strings return false; a relative path such as a/b parses with no host.
     */
    fun getIsHttpWhiteList(url: String): Boolean{
        if(TextUtils.isEmpty(url)){
            return false
        }

        val uri: Uri = Uri.parse(url)
        if(TextUtils.isEmpty(uri.host)){
            return false
        }

        return when(uri.host){
            HOST_SHARE_SHOT_LINK -> true
            else -> false
        }
    }

    /**
     * Stores the city chosen on the script side as the default start city. Nothing is saved when
     * the string is empty, fails to decode, or has noUpdate set.
     */
    fun saveSelectCity(cityString: String?){
        if(TextUtils.isEmpty(cityString)){
            return
        }

        var data: CurrentCityData? = null
        try{
            data = JsonUtil.decode(cityString, CurrentCityData::class.java)
        }catch (e: Exception){
            LogUtil.e(LOG_TAG, e.message)
        }
        // Code and name are written from the same decoded object, so the stored pair stays
        // consistent.
        if(data != null && !data.noUpdate){
            AppConfig.setDefaultStartCityCode(data.cityCode)
            AppConfig.setDefaultStartCityName(data.cityName)
        }
    }

    /**
     * Saves imageUrl to the device pictures through ImageSaveUtils. It returns without any
     * callback when the URL, the callback or the activity is missing. On success the
     * PermissionResponse gets result true and status 1; if no response object was given, even
     * success is reported as error 404.
     */
    fun savePhoto(activity: FragmentActivity?, imageUrl: String?, extraData: String?, callback: Callback?, response: PermissionResponse?){
        if(TextUtils.isEmpty(imageUrl) || callback == null || activity == null){
            return
        }
        ImageSaveUtils.saveImageToPictures(activity.applicationContext, imageUrl, extraData, object : ImageSaveUtils.ImageSaveListener {
            override fun onSuccess() {
                if(response != null){
                    response.setResult(true)
                    response.setStatus(1)
                    RNUtil.invokeSuccessCallback(callback, response)
                }else{
                    RNUtil.invokeErrorCallback(callback, 404)
                }
            }

            override fun onFailed() {
                RNUtil.invokeErrorCallback(callback, 404)
            }

        })
    }

    /**
     * Downloads a video or saves an image, and videoPath wins when both are set. With no callback
     * nothing happens. A missing request or activity, or a request with neither field set, gets
     * error 404.
     */
    fun downloadFile(activity: FragmentActivity?, downloadRequest: RnDownloadRequest?, callback: Callback?){
        if(callback == null){
            return
        }
        if(downloadRequest == null || activity == null){
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // One response object serves both branches. The video branch reports status 1 or 0 through
        // the success callback, and the image branch relies on savePhoto to set status 1.
        val response = PermissionResponse()
        if(!TextUtils.isEmpty(downloadRequest.videoPath)){
            val savePath = MediaDownloadHelper.buildFilePath(MediaDownloadHelper.getVideoDirName(), MediaDownloadHelper.getVideoSuffix())
            val taskId = MediaDownloadHelper.startDownload(downloadRequest.videoPath, savePath, false, null,
            object : MediaDownloadHelper.DownloadCallback{
                override fun completed(targetFilePath: String?) {
                    MediaDownloadHelper.scanMediaFile(targetFilePath, activity)
                    response.setStatus(1)
                    RNUtil.invokeSuccessCallback(callback, response)
                }

                override fun progress(soFarBytes: Int, totalBytes: Int) {
                    // nothing to do
                }

                // A failed download still goes through the success callback, with status 0. The
                // script side must read the status to tell failure from success on the video
                // branch.
                override fun error(reason: String?, e: Throwable?) {
                    LogUtil.e(LOG_TAG, "download video error reason = $reason")
                    response.setStatus(0)
                    RNUtil.invokeSuccessCallback(callback, response)
                }

            })
            // A task ID of -1 is treated as a failed start and answered with error 404 straight
            // away.
            if(taskId == -1){
                RNUtil.invokeErrorCallback(callback, 404)
            }
        }else if(!TextUtils.isEmpty(downloadRequest.image)){
            // The extra JSON holds the product and partner IDs only when productId is set.
            // Otherwise, or when encoding throws, an empty string is passed on to savePhoto.
            var extraJson = ""
            try{
                if(!TextUtils.isEmpty(downloadRequest.productId)){
                    val data = ImageExtraData()
                    data.productId = downloadRequest.productId
                    data.partnerId = AppConfigLib.getPartner().toString()
                    extraJson = JsonUtil.encode(data)
                }
            }catch (e: RuntimeException){
                LogUtil.e(LOG_TAG, "decode extra data error!", e)
            }
            savePhoto(activity, downloadRequest.image, extraJson, callback, response)
        }else{
            RNUtil.invokeErrorCallback(callback, 404)
        }
    }

    /**
     * Loads each image, saves it as a JPEG file and shares all saved files together through
     * ShareImageHandler. A missing activity or callback, or a null or empty list, gets error 404.
     */
    fun weXinShareImages(activity: Activity?, imageList: java.util.ArrayList<String>?, callback: Callback?){
        if(activity == null || imageList == null || imageList.isEmpty() || callback == null){
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }

        // The handler is given the list size up front and shares only after it has received that
        // many messages.
        val handler = ShareImageHandler(activity, callback, imageList.size)

        // Each entry sends exactly one Message (an empty entry at once, a load on success or
        // failure), so the handler's reply count can reach the total.
        for(imageUrl in imageList){
            if(TextUtils.isEmpty(imageUrl)){
                handler.sendMessage(Message())
                continue
            }
            // Each image gets its own BigImageDownloadUtil, which every listener branch releases
            // once its load ends.
            val util = BigImageDownloadUtil()
            if(imageUrl.startsWith("file://")){
                util.loadLocalImageForListener(activity.applicationContext, Uri.parse(imageUrl), object : BigImageDownloadUtil.OnBitmapLoadListener{
                    override fun onBitmapLoadFail() {
                        util.releaseDownload()
                        val message = Message()
                        message.obj = null
                        handler.sendMessage(message)
                    }

                    override fun onBitmapLoaded(bitmap: Bitmap?) {
                        util.releaseDownload()
                        val message = Message()
                        // The saved result becomes the message object. If saveBitmap returns
                        // anything other than a File, the handler records a null entry and leaves
                        // it out of the share.
                        message.obj = BitmapUtil.saveBitmap(bitmap, FileUtil.getRootPath() + "Tweeker/shareImage", System.currentTimeMillis().toString() + "share.jpg")
                        handler.sendMessage(message)
                    }
                })
            }else{
                util.loadImageForListener(activity, imageUrl, object : BigImageDownloadUtil.OnBitmapLoadListener{
                    override fun onBitmapLoaded(bitmap: Bitmap?) {
                        util.releaseDownload()
                        val message = Message()
                        message.obj = BitmapUtil.saveBitmap(bitmap, FileUtil.getRootPath() + "Tweeker/shareImage", System.currentTimeMillis().toString() + "share.jpg")
                        handler.sendMessage(message)
                    }

                    override fun onBitmapLoadFail() {
                        util.releaseDownload()
                        val message = Message()
                        message.obj = null
                        handler.sendMessage(message)
                    }

                })
            }


        }
    }

    /**
     * Starts the bind request with the auth code and this device's ID. It then shows a progress
     * dialog, which SSOBindLoader hides when it replies.
     */
    fun loginByAuthCode(activity: FragmentActivity?, authCode: String, callback: Callback?){
        if(activity == null || callback == null){
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val deviceId = ExtendUtil.getDeviceID(activity.applicationContext)
        val ssoBindRequest = setSSOBindRequest(authCode, deviceId)
        val ssoBindLoader = SSOBindLoader(activity, ssoBindRequest, callback)
        activity.supportLoaderManager.restartLoader(SSO_BIND_LOADER_ID, null, ssoBindLoader)
        if(activity is BaseActivity){
            activity.showProgressDialog("")
        }
    }

    /**
     * Fills a ProductWXShareView with the request's product data. When the view reports a status
     * change, it captures the view as a bitmap and shares it; the status value itself is not
     * checked.
     */
    fun shareWithNative(context: Context?, request: ShareParamRequest?){
        if(context == null || request == null){
            return
        }
        val view = ProductWXShareView(context)
        view.setOnWxAppletShareStatusListener(object : ProductWXShareView.OnWxAppletShareStatusListener{
            override fun onWxAppletShareStatusChanged(status: Int) {
                // Sharing needs an Activity, so with any other kind of context the status change
                // is ignored.
                if(context is Activity){
                    val shareBitmap = ShareUtils.shareView2Bitmap(context, view)
                    request.imgData = shareBitmap
                    ShareUtils.shareTo(context, ShareUtils.changeInfoToShare(request))
                }
            }

        })
        val info = ProductWXAppletShareInfo()
        info.category = request.categoryName
        info.headPic = request.imageURLStr
        // Both prices pass through NumberUtil.getInteger before reaching the view.
        info.lowestPrice = NumberUtil.getInteger(request.price)
        info.lowestPromoPrice = NumberUtil.getInteger(request.discountPrice)
        info.remarkSatisfaction = request.satisfaction
        info.travelCount = request.travelCount
        view.updateView(info)
    }

    /**
     * Derives a display color from an image: it keeps the hue of the dominant Palette swatch, sets
     * saturation to 0.75 and lightness to 0.45, and replies with the color as hex. Missing
     * arguments, a failed load or a null bitmap get error 404.
     */
    fun getDomainColorForNetworkImage(context: Context?, imageUrl: String?, callback: Callback?){
        if(context == null || TextUtils.isEmpty(imageUrl) || callback == null){
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val util = BigImageDownloadUtil()
        util.loadNormalImageForListener(context, imageUrl, 90, object : BigImageDownloadUtil.OnBitmapLoadListener{
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                util.releaseDownload()
                if(bitmap == null){
                    RNUtil.invokeErrorCallback(callback, 404)
                    return
                }
                Palette.Builder(bitmap).generate(object : Palette.PaletteAsyncListener{
                    override fun onGenerated(palette: Palette?) {
                        val swatch = palette?.dominantSwatch
                        val defaultColor = 0
                        // With no dominant swatch the color falls back to 0, which has hue 0, so
                        // the result is the red at the fixed saturation and lightness.
                        val color = swatch?.rgb ?: defaultColor
                        val hsl = FloatArray(3)
                        ColorUtils.colorToHSL(color, hsl)
                        hsl[1] = 0.75f
                        hsl[2] = 0.45f
                        // HSLToColor returns an opaque color, so toHexString gives eight digits.
                        // Worked example for hue 0: chroma is (1 - |0.9 - 1|) * 0.75 = 0.675 and m
                        // is 0.45 - 0.3375 = 0.1125, so red is round(255 * 0.7875) = 201 and green
                        // and blue are 29. That gives ffc91d1d, which becomes c91d1d.
                        var result = Integer.toHexString(ColorUtils.HSLToColor(hsl))
                        // strip the alpha channel, keep RRGGBB
                        if(result.length == 8){
                            result = result.substring(2, result.length)
                        }
                        val response = RnDominantColorResponse()
                        response.domainColor = result
                        RNUtil.invokeSuccessCallback(callback, response)
                    }

                })
            }

            override fun onBitmapLoadFail() {
                util.releaseDownload()
                RNUtil.invokeErrorCallback(callback, 404)
            }

        })
    }


    /**
     * Uses type 1, the same value SSOBindLoader.getBindInfo writes, together with the session ID,
     * the auth code and the device ID.
     */
    private fun setSSOBindRequest(authCode: String, deviceId: String): SSOBindRequest{
        val request = SSOBindRequest()
        request.type = 1
        request.sessionId = AppConfig.getSessionId()
        request.code = authCode
        request.deviceId = deviceId
        return request
    }


    /**
     * Starts the two-step wx info update with UpdateWXInfoLoader, then shows a progress dialog
     * that each step hides when it answers.
     */
    fun updateWexinInfo(activity: FragmentActivity?, authCode: String, callback: Callback?){
        if(activity == null || callback == null){
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val request = WxInfoUpdateRequest()
        request.sessionId = AppConfig.getSessionId()
        request.code = authCode
        val loader = UpdateWXInfoLoader(activity, request, callback)
        activity.supportLoaderManager.restartLoader(UPDATE_WEXIN_INFO_LOADER_ID, null, loader)

        if(activity is BaseActivity){
            activity.showProgressDialog("")
        }
    }

    /**
     * Mirrors the script side's login state natively. A null userInfo writes an empty string to
     * the stored JSON and leaves AppConfigLib unchanged. Otherwise the login flag, name and phone
     * go to AppConfigLib and the whole object is stored as JSON.
     */
    fun saveLoginUserInfo(activity: FragmentActivity?, userInfo: LoginUserInfo?){
        if(activity == null){
            return
        }
        if(userInfo == null){
            SharedPreferenceUtil.setSharedPreferences("key_login_user_info", "", activity)
        }else{
            // Comparing with true makes a null isLogin count as logged out.
            AppConfigLib.setLogin(userInfo.isLogin == true)
            AppConfigLib.setRealName(userInfo.name)
            AppConfigLib.setPhoneNumber(userInfo.phone)
            try{
                SharedPreferenceUtil.setSharedPreferences("key_login_user_info", JsonUtil.encode(userInfo), activity)
            }catch (e: Exception){
                LogUtil.e(LOG_TAG, e.message ?: "")
            }

        }

    }


    /**
     * Listener for SocialShareInterface user info results. It answers mWeChatLoginCallback and
     * clears it after either outcome.
     */
    private inner class UserInfoListener(
        val mActivity: FragmentActivity?
    ): SocialShareInterface.SocialGetUserInfoListener {


        override fun onGetUserInfoSuccess(userInfo: Any?) {
            // Success needs both an activity reference and an SSOUserSocialProfile; any other
            // result type gets error 404.
            if(mActivity != null && userInfo is SSOUserSocialProfile){
                val result = saveUserInfo(userInfo)

                RNUtil.invokeSuccessCallback(mWeChatLoginCallback, result)
            }else{
                RNUtil.invokeErrorCallback(mWeChatLoginCallback, 404)
            }
            mWeChatLoginCallback = null
        }

        override fun onGetUserInfoFailed(userInfo: Any?) {
            RNUtil.invokeErrorCallback(mWeChatLoginCallback, 404)
            mWeChatLoginCallback = null
        }


        /**
         * The response is built from the identity stored under code 2 in SocialDataManager, not
         * from the profile passed in, which is only checked for null. Missing identity fields
         * become empty strings, and requestDic stays unset if encoding throws.
         */
        private fun saveUserInfo(socialProfile: SSOUserSocialProfile?): ThirdLoginResponse{
            val result = ThirdLoginResponse()
            if(mActivity == null || socialProfile == null){
                return result
            }
            val userIdentity = SocialDataManager.readUserIdentity(mActivity.applicationContext, 2)
            val info = ThirdLoginInfo()
            info.sessionID = AppConfigLib.getSessionId()
            info.accessToken = userIdentity?.token ?: ""
            info.bindType = 9
            info.expireTime = userIdentity?.expiresTime ?: ""
            info.key = userIdentity?.uid ?: ""
            try{
                result.requestDic = JsonUtil.encode(info)
            }catch (e: Exception){
                LogUtil.e(LOG_TAG, e.message ?: "")
            }
            return result
        }
    }


    /**
     * Counts replies for weXinShareImages: each Message adds one entry, either a File or null, so
     * the list size equals the number of images that have reported back. Once the count reaches
     * totalImage, the non-null files are shared and the callback receives the share result.
     */
    class ShareImageHandler(target: Activity, private val callback: com.facebook.react.bridge.Callback?, private val totalImage: Int): TNHandler<Activity>(target) {

        private var imageFiles: ArrayList<File?>? = ArrayList()
        /**
         * Any msg.obj that is not a File, including null, is recorded as a failed image.
         */
        override fun handle(target: Activity?, msg: Message?) {
            if(msg != null){
                if(msg.obj is File){
                    imageFiles?.add(msg.obj as File)
                }else{
                    imageFiles?.add(null)
                }
                // share once every image has reported back
                if((imageFiles?.size?:0) >= totalImage){
                    // Failed images are dropped here. Of three images with one failure, two files
                    // are shared, and if every image fails, an empty list is passed to
                    // shareImageList.
                    val response = ShareUtils.shareImageList(target, ArrayList(imageFiles?.filterNotNull() ?: listOf()))
                    if(callback != null){
                        RNUtil.invokeSuccessCallback(callback, response)
                    }
                }
            }
        }


    }
}
